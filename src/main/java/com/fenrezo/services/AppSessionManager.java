/*
 * Keeps one shared instance that answers questions about the device and the user's apps. It
 * searches text for the name of an installed app whose package contains "2166", supplies the
 * device identifier, and reads the stored account. The device identifier comes from SpUtils
 * storage first. Only when nothing is stored does it ask TelephonyManager, and it saves any
 * non-null answer so later calls skip the telephony lookup.
 */
package com.fenrezo.services;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenrezo.Game2166App;
import com.fenrezo.bean.AppInfo;
import com.fenrezo.bean.ImagePaper;
import com.fenrezo.cache.AppCache;
import com.fenrezo.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前应用形态管理
 */
public class AppSessionManager {

    /**
     * Created eagerly when the class loads; the field is public and not final, so callers share
     * whatever object it holds at the time.
     */
    public static AppSessionManager instance = new AppSessionManager();

    private Map<String, String> cache = new HashMap<String, String>();

    private List<ImagePaper.ContentBean> contentList = null;
    
    /**
     * 从文字中查找包含2166的游戏
     * */
    public String findGamePackage(String text) {
        String gamePackage = null;
        if (text != null) {
            ArrayList<AppInfo> installedApps = AppCache.installedApps;
            // Scans AppCache.installedApps in list order and takes the first app whose name
            // appears in the text and whose package name contains "2166". For example, the text
            // "play Foo now" matches an app named "Foo" with package "com.x.2166foo". The result
            // is null when the text is null or nothing matches.
            for (int i = 0; i < installedApps.size(); i++) {
                if (text.contains(installedApps.get(i).name)) {
                    AppInfo appInfo = new AppInfo(installedApps.get(i));
                    Log.e("mAppInfo", appInfo.name);
                    if(appInfo.packageName.contains("2166")){
                    gamePackage = appInfo.packageName;
                    break;}
                }
            }
        }
        return gamePackage;
    }
    /** 获取手机IMEI码 */
    public String getDeviceId(){
    	String deviceId = (String) SpUtils.get(Game2166App.getContext(), "devid", "");
    	// A null or empty stored value both count as not yet cached.
    	if(deviceId==null || deviceId.length()==0){
    		TelephonyManager tm = (TelephonyManager) Game2166App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    		deviceId = tm.getDeviceId();
    		// A null identifier is not stored, so the next call asks TelephonyManager again.
    		if(deviceId != null){
    			SpUtils.put(Game2166App.getContext(), "devid",deviceId);
    		}
    	}
    	
    	return deviceId;
    }
    /** 获取用户账号 */
    public String getAccount(){
    	// Passes "" as the default for an account that was never saved.
    	return (String) SpUtils.get(Game2166App.getContext(), "account", "");
    }
}
