package com.dorvevo.musicstrip.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan: the remote device, its signal strength and its advertising data.
 */
public class BleDevice {

    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;
    private final int mRssi;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getMac() {
        return mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }
}
