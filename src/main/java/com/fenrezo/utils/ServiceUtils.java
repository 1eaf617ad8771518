/*
 * Walks the system's list of running services and reports whether one of them has the class name
 * of DownloadService.
 */
package com.fenrezo.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.fenrezo.dowload.DownloadService;

public class ServiceUtils {

    /** 下载服务 DownloadService 是否在运行 */
    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, so the limit
        // never cuts the list short.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
