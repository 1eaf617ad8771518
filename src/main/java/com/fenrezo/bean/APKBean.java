/*
 * Holds one APK entry for display: a file name, a size string, an icon bitmap and an installed
 * flag kept as a string. The download id and game name are filled in only through their setters.
 * The four-argument constructor derives the file name from a full path.
 */
package com.fenrezo.bean;

import android.graphics.Bitmap;

public class APKBean {
    private int downId;
    private String gameName;
    private String isApkInstalled;
    private Bitmap drawable;
    private String address;
    private String size;

    public int getDownId() {
        return downId;
    }

    public void setDownId(int downId) {
        this.downId = downId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public APKBean() {
    }

    public APKBean(String path, String size, Bitmap drawable, String isApkInstalled) {
        // Only the last path segment becomes the address. For example, "/sdcard/dl/game.apk" keeps
        // "game.apk". A trailing slash is dropped by split, so "/dl/game/" gives "game".
        String[] split = path.split("/");
        this.address=split[split.length-1];
        this.size=size;
        this.drawable=drawable;
        this.isApkInstalled=isApkInstalled;
    }

    public String isApkInstalled() {
        return isApkInstalled;
    }

    public void setApkInstalled(String apkInstalled) {
        isApkInstalled = apkInstalled;
    }

    public Bitmap getDrawable() {
        return drawable;
    }

    public void setDrawable(Bitmap drawable) {
        this.drawable = drawable;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
