package com.fenrezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrezo.Game2166App;

public class NetworkUtils {

    /** 是否有可用的网络连接 */
    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Game2166App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
