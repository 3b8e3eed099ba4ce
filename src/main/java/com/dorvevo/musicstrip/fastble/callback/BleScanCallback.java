package com.dorvevo.musicstrip.fastble.callback;

import com.dorvevo.musicstrip.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan progress, delivered on the main thread except onScanStarted, which runs on the caller's.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * A device that matches the scan rule, reported once per scan.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
