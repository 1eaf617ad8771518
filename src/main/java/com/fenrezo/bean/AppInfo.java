/*
 * Serializable record of an application's display name, file path and package name. The fixed
 * serialVersionUID keeps saved instances readable while the fields stay compatible.
 */
package com.fenrezo.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private static final long serialVersionUID = -6660233212727684115L;
    public String name;
    public String path;
    public String packageName;

    public AppInfo() {
    }

    /**
     * The Drawable argument is not stored, so instances carry only the three strings.
     */
    public AppInfo(String name, String path, Drawable drawable, String packageName) {
        this.name = name;
        this.path = path;
        this.packageName = packageName;
    }

    /**
     * Copies the three fields from another instance, sharing the same String references.
     */
    public AppInfo(AppInfo appInfo) {
        this.name = appInfo.name;
        this.path = appInfo.path;
        this.packageName = appInfo.packageName;
    }
}
