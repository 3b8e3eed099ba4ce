package com.dorvevo.musicstrip.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.dorvevo.musicstrip.fastble.data.BleDevice;
import com.dorvevo.musicstrip.fastble.exception.BleException;

/**
 * Connection events of one device, delivered on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * @param isActiveDisConnected true when the app asked for the disconnect, false when the link dropped
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
