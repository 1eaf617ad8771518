/*
 * Loads the carousel image list by GET, parses it into ImagePaper and caches only its content list
 * in the shared static map under this class name. Failed or unparseable responses leave the cache
 * without an entry, so the next load tries the network again.
 */
package com.fenrezo.request;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.ImagePaper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 轮播图数据
 */

public class BannerLoader extends BaseLoader {
    /**
     * Starts as an empty list, so the failure paths hand the callback an empty list rather than
     * null until a request succeeds.
     */
    private List<ImagePaper.ContentBean> banners=new ArrayList<>();

    public void load(final ResultCallback<List<ImagePaper.ContentBean>> callback, String... s) {
        if (cache.containsKey(cacheKey())) {
            banners = (List<ImagePaper.ContentBean>) cache.get(cacheKey());
            callback.onResult(banners);
        } else {
            OkHttpUtils.get().url("http://www.portal.example/app.php?s=Index/Banner").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    handleResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Reached only when nothing is cached for this key, so this is normally still
                    // the initial empty list.
                    callback.onResult(banners);
                }

                public void handleResponse(String response, int id) {
                    ImagePaper imagePaper = JSON.parseObject(response, ImagePaper.class);
                    if (imagePaper == null) {//空的或无法解析的返回，同onError
                        callback.onResult(banners);
                        return;
                    }
                    banners = imagePaper.getContent();
                    cache.put(cacheKey(), banners);
                    callback.onResult(banners);
                }
            });
        }
    }

    @Override
    public String cacheKey() {
        return BannerLoader.class.getName();
    }

}
