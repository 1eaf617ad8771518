/*
 * Fetches the first page of three match news items for category_id 44 by POST and caches the
 * extracted content list in the shared static map under this class name. Later load calls return
 * the cached list; the callback gets null when the request fails.
 */
package com.fenrezo.request;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.HotEventBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 赛事列表
 */
public class HotEventLoader extends BaseLoader {
    /**
     * Starts empty, but on success it is replaced by the cached or parsed list before any
     * callback.
     */
    private List<HotEventBean.ContentBean> events=new ArrayList<>();

    public void load(final ResultCallback<List<HotEventBean.ContentBean>> callback, String... s) {
        // The request parameters are fixed, so one cached list serves every caller regardless of
        // the arguments passed.
        if (cache.containsKey(cacheKey())) {
            events = (List<HotEventBean.ContentBean>) cache.get(cacheKey());
            callback.onResult(events);
        } else {
            OkHttpUtils.post()//
                    .url("http://www.portal.example/app.php?s=/News/NewsMatch")
                    .addParams("category_id", "44")
                    .addParams("row", "3")
                    .addParams("page", "1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onResult(null);
                        }

                        public void handleResponse(String response, int id) {
                            HotEventBean hotEventBean = JSON.parseObject(response, HotEventBean.class);
                            events = hotEventBean.getContent();
                            // Stores the content list rather than the whole HotEventBean, which is
                            // why the cache path casts to List.
                            cache.put(cacheKey(), events);
                            callback.onResult(events);
                        }
                    });
        }
    }

    @Override
    public String cacheKey() {
        return HotEventLoader.class.getName();
    }
}
