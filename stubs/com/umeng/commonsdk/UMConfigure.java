/*
 * Stand-in for the Umeng analytics SDK (com.umeng.commonsdk.UMConfigure), an analytics service that
 * is not rebuilt: it only logs what the app gives it.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + context.getPackageName() + " appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
