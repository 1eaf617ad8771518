/*
 * Requests the recommended game list for a given status by POST and stores its content list in the
 * shared static map, keyed by url plus status. load saves the status into a field before using
 * cacheKey, which reads that field. The callback receives the list, or on failure whatever list
 * the field last held.
 */
package com.fenrezo.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.GamenAllBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecommendListLoader extends BaseLoader {
    String url = "http://www.portal.example/app.php?s=/Game/GameRecommend";
    /**
     * Starts empty, so a failure before any success hands the callback an empty list.
     */
    private List<GamenAllBean.ContentBean> recommends=new ArrayList<>();
    String status = "";

    public void load(final ResultCallback<List<GamenAllBean.ContentBean>> callback, String... s) {
        // Needs at least one argument, the recommend status.
        status = s[0];
        if (cache.containsKey(cacheKey())) {
            recommends = (List<GamenAllBean.ContentBean>) cache.get(cacheKey());
            callback.onResult(recommends);
        }
            OkHttpUtils.post()//
                    .url(url)
                    .addParams("recommend_status", s[0])
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("Call", "----------------孔");
                            callback.onResult(recommends);
                        }
                        public void handleResponse(String response, int id) {
                            GamenAllBean gamenAllBean = JSON.parseObject(response, GamenAllBean.class);
                            recommends=gamenAllBean .getContent();
                            // cacheKey is read when the response arrives, so it uses whatever
                            // status the latest load call set.
                            cache.put(cacheKey(), recommends);
                            callback.onResult(recommends);
                        }
                    });

    }

    @Override
    public String cacheKey() {
        return url + status;
    }
}
