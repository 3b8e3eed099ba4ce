/*
 * Returns the device's Android release string, brand and model straight from android.os.Build;
 * AppCrashHandler writes these into crash files.
 */
package com.dorvevo.infrastructure.commom.tools;

import android.os.Build;

public class SystemUtils {

    /**
     * @return 系统版本号，如 "10"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * @return 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
