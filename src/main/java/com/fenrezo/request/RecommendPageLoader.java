/*
 * Loads one page of recommended games for a status by POST and caches each status-and-page pair as
 * its own GamenAllBean in the shared static map. The joined pair sits in params because cacheKey
 * reads it; the request copies the key before sending, so a later load that changes params cannot
 * redirect where this response is stored. The callback gets the bean, or null when the request
 * fails.
 */
package com.fenrezo.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.GamenAllBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 分页推荐游戏
 */
public class RecommendPageLoader extends BaseLoader {
    String url = "http://www.portal.example/app.php?s=/Game/GameRecommend";
    private GamenAllBean recommend;
    String params = "";

    /**
     * Needs s[0] as recommend_status and s[1] as page. Status "1" and page "2" give the key url +
     * "1,2".
     */
    public void load(final ResultCallback<GamenAllBean> callback, String... s) {
        params = s[0] + "," + s[1];
        // A hit returns at once with no request, and a stored null also counts as a hit.
        if (cache.containsKey(cacheKey())) {
            recommend = (GamenAllBean) cache.get(cacheKey());
            callback.onResult(recommend);
        } else {
            final String key = cacheKey();//请求返回前params可能已变
            OkHttpUtils.post()//
                    .url(url)
                    .addParams("recommend_status", s[0])
                    .addParams("page", s[1])
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "onError----NewUrl----" + e.toString());
                            callback.onResult(null);
                        }

                        public void handleResponse(String response, int id) {
                            recommend = JSON.parseObject(response, GamenAllBean.class);
                            // Stores the parsed bean even when it is null, so that pair is
                            // answered from memory afterwards.
                            cache.put(key, recommend);
                            callback.onResult(recommend);
                        }
                    });
        }

    }

    @Override
    public String cacheKey() {
        return url + params;
    }
}
