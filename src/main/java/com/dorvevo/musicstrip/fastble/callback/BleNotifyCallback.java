/*
 * Receives the outcome of a notify setup and then each notification payload from BleManager.
 */
package com.dorvevo.musicstrip.fastble.callback;

import com.dorvevo.musicstrip.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /**
     * Each notification's payload, on the main thread.
     */
    public abstract void onCharacteristicChanged(byte[] data);
}
