/*
 * Looks up a bitmap by URL in a memory cache. On a miss it hands the URL to a NetworkImageLoader
 * built with that same cache and the caller's Handler, and returns null, so callers must treat
 * null as "requested, not yet available".
 */
package com.fenrezo.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

public class ImageLoader {

    private MemoryCache				memoryCache	= new MemoryCache();

    private NetworkImageLoader		networkLoader;

    public ImageLoader(Handler handler) {
        networkLoader = new NetworkImageLoader(handler, memoryCache);

    }
    
    public Bitmap loadBitmap(String url){
    	if(memoryCache!=null){
    		Bitmap bitmap = memoryCache.get(url);
    		if(bitmap!=null){
    			Log.e("TAG","从本地获取图片==");
    			return bitmap;
    		}
    	}
    	if(networkLoader!=null){
    		networkLoader.load(url);
    	}
    	return null;
    }

}
