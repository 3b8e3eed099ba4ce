package com.dorvevo.musicstrip.fastble.utils;

import android.util.Log;

/**
 * Static logger that writes each message under the fixed tag defaultTag. Nothing is logged when
 * isPrint is false or when the argument is null.
 */
public final class BleLog {
    private static String defaultTag = "FastBle";
    public static boolean isPrint = true;

    public static void d(String tag) {
        if (isPrint) {
            if (tag != null) {
                Log.d(defaultTag, tag);
            }
        }
    }

    public static void i(String tag) {
        if (isPrint) {
            if (tag != null) {
                Log.i(defaultTag, tag);
            }
        }
    }

    public static void w(String tag) {
        if (isPrint) {
            if (tag != null) {
                Log.w(defaultTag, tag);
            }
        }
    }
    public static void e(String tag) {
        if (isPrint) {
            if (tag != null) {
                Log.e(defaultTag, tag);
            }
        }
    }
}
