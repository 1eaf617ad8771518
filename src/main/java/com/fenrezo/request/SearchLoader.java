/*
 * Searches by keyword with a POST on every call, without touching the shared cache, and hands the
 * parsed SearchDataBean to the callback, or null if the request fails. The raw response is logged
 * before parsing.
 */
package com.fenrezo.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.SearchDataBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SearchLoader extends BaseLoader {
    /**
     * Needs at least one argument, the keyword sent as key_word; an empty call throws before the
     * request is made.
     */
    public void load(final ResultCallback<SearchDataBean> callback, String... s) {

        // Only logs; the keyword reaches the server as a POST form parameter, not in the URL.
        Log.e("excute", "http://www.portal.example/app.php?s=/Search/Index&key_word" + s[0]);
        OkHttpUtils.post()//
                .url("http://www.portal.example/app.php?s=/Search/Index&")
                .addParams("key_word", s[0])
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
                        Log.e("SearchGameEntity", response);
                        SearchDataBean searchDataBean = JSON.parseObject(response, SearchDataBean.class);
                        callback.onResult(searchDataBean);
                    }
                });
    }


}
