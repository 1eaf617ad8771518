/*
 * Loads one page of games for a type by POST, caching each type-and-page pair separately in the
 * shared static map. load writes the joined pair into params before the lookup, since cacheKey
 * builds the key from it, and the request copies the key first so the response lands under the
 * pair it asked for. The callback gets the GamenAllBean, or null on a failed request.
 */
package com.fenrezo.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.GamenAllBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GameTypeLoader extends BaseLoader {
    String url = "http://www.portal.example/app.php?s=/Game/GameType";
    private GamenAllBean gameType;
    String params = "";

    /**
     * Needs at least two arguments, type then page; fewer throws before any request is made.
     */
    public void load(final ResultCallback<GamenAllBean> callback, String... s) {
        // The two values are joined with a comma: type "3" and page "1" give the key url + "3,1".
        params = s[0] + "," + s[1];
        if (cache.containsKey(cacheKey())) {
            gameType = (GamenAllBean) cache.get(cacheKey());
            callback.onResult(gameType);
        } else {
            final String key = cacheKey();//请求返回前params可能已变
            OkHttpUtils.post()//
                    .url(url)
                    .addParams("type_id", s[0])
                    .addParams("page", s[1])
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "onError----GameTypeUrl----" + e.toString());
                            callback.onResult(null);
                        }

                        public void handleResponse(String response, int id) {
                            gameType = JSON.parseObject(response, GamenAllBean.class);
                            // A null parse result is cached as well, and later calls for that pair
                            // then receive null without a request.
                            cache.put(key, gameType);
                            callback.onResult(gameType);
                        }
                    });
        }
    }

    @Override
    public String cacheKey() {
        return url + params;
    }
}
