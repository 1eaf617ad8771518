/*
 * Process-wide static state shared by every caller: a pending path that starts empty, a download
 * state that starts at End, and a list of installed apps.
 */
package com.fenrezo.cache;

import com.fenrezo.bean.AppInfo;
import com.fenrezo.view.CustomCircleProgress;

import java.util.ArrayList;

public class AppCache {


    public static String pendingPath = "";
    public static CustomCircleProgress.ProgressState downloadState = CustomCircleProgress.ProgressState.End;

    public static ArrayList<AppInfo> installedApps = new ArrayList<>();

}
