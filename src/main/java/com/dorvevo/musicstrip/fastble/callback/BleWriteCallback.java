package com.dorvevo.musicstrip.fastble.callback;

import com.dorvevo.musicstrip.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /**
     * Called once per packet; current counts from 1 to total.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
