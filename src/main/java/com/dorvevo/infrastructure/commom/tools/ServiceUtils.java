/*
 * Reports whether a service with a given fully qualified class name is running, by scanning
 * ActivityManager's list of running services.
 */
package com.dorvevo.infrastructure.commom.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    /**
     * @param className 服务的完整类名
     * @return 该服务是否正在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. On newer Android versions, getRunningServices
        // returns only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matches on the class name alone, as an exact, case-sensitive comparison.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
