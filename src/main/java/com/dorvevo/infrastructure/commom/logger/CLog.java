/*
 * Logs at info level through android.util.Log while a static debug flag is on; setIsDebug(false)
 * silences every later call to i.
 */
package com.dorvevo.infrastructure.commom.logger;

import android.util.Log;

/**
 * 日志工具，setIsDebug(false)后不再输出
 */
public class CLog {

    private static boolean sIsDebug = true;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void i(String tag, String msg) {
        if (sIsDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }
}
