/*
 * Wraps Android logging under one fixed tag. Each of the four level methods writes only while the
 * shared isPrint flag is on and the message is non-null, so a null message is dropped without
 * reaching Log.
 */
package com.dorvevo.musicstrip.fastble.utils;

import android.util.Log;

public final class BleLog {
    private static String defaultTag = "FastBle";
    /**
     * Public and mutable: setting it false silences all four methods at once.
     */
    public static boolean isPrint = true;

    public static void d(String msg) {
        if (isPrint) {
            if (msg != null) {
                Log.d(defaultTag, msg);
            }
        }
    }

    public static void i(String msg) {
        if (isPrint) {
            if (msg != null) {
                Log.i(defaultTag, msg);
            }
        }
    }

    public static void w(String msg) {
        if (isPrint) {
            if (msg != null) {
                Log.w(defaultTag, msg);
            }
        }
    }
    public static void e(String msg) {
        if (isPrint) {
            if (msg != null) {
                Log.e(defaultTag, msg);
            }
        }
    }
}
