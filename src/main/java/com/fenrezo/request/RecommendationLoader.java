/*
 * Fetches the recommendation data by GET once and caches the parsed Recommendation in the shared
 * static map under this class name. Subsequent load calls answer from memory, and the extra
 * arguments are ignored.
 */
package com.fenrezo.request;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.Recommendation;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 推荐游戏
 */

public class RecommendationLoader extends BaseLoader {

    public void load(final ResultCallback<Recommendation> callback, String... s) {
        if (cache.containsKey(cacheKey())) {
            Recommendation result = (Recommendation) cache.get(cacheKey());
            callback.onResult(result);
        } else {
            OkHttpUtils.get().url("http://www.portal.example/app.php?s=Game/GameRecommendId").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    handleResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Nothing is cached on failure, so the next load retries the request.
                    callback.onResult(null);
                }

                public void handleResponse(String response, int id) {
                    Recommendation recommendation = JSON.parseObject(response, Recommendation.class);
                    // A null parse result is cached too, and later calls then get null without a
                    // request.
                    cache.put(cacheKey(), recommendation);
                    callback.onResult(recommendation);
                }
            });
        }
    }

    @Override
    public String cacheKey() {
        return RecommendationLoader.class.getName();
    }
}
