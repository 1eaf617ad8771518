/*
 * Keeps the running Application in a static field, starts LitePal at launch and loads installed
 * apps into AppCache.installedApps via PackageUtils; all three static getters return that
 * instance, which is null before onCreate runs.
 */
package com.fenrezo;

import android.app.Application;
import android.content.Context;

import com.fenrezo.cache.AppCache;
import com.fenrezo.utils.PackageUtils;

import org.litepal.LitePal;

import java.util.ArrayList;

public class Game2166App extends Application {
    private static Game2166App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: refreshInstalledApps passes this field to PackageUtils.
        instance = this;
        LitePal.initialize(this);
        refreshInstalledApps();
    }

    public static Game2166App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * 每次回到界面时刷新已安装应用列表（用户可能刚装了游戏）
     */
    public static void refreshInstalledApps() {
        ArrayList<com.fenrezo.bean.AppInfo> apps = PackageUtils.getInstalledApps(instance);
        // A null result keeps the old cache instead of clearing it.
        if (apps != null) {
            AppCache.installedApps = apps;
        }
    }
}
