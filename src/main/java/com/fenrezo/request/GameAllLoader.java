/*
 * Loads one page of the full game list by POST and caches each page separately in the shared
 * static map, keyed by url plus page. load stores the page in a field before the lookup, because
 * cacheKey reads that field.
 */
package com.fenrezo.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.GamenAllBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 所有游戏列表加载器
 */
public class GameAllLoader extends BaseLoader {
    String url ="http://www.portal.example/app.php?s=/Game/GameAll";
    private GamenAllBean gameAll;
    String page= "";

    public void load(final ResultCallback<GamenAllBean> callback, String... params) {
        // Needs at least one argument, the page; an empty call throws before any request is made.
        page=params[0];
        Log.e("key","getKey:--->" +cacheKey());
        if (cache.containsKey(cacheKey())){
            gameAll=(GamenAllBean)cache.get(cacheKey());
            Log.e("key","getKey:--->" +"hhhhhh"+(gameAll==null));
            callback.onResult(gameAll);
        }else {
        final String key = cacheKey();//请求返回前page可能已变
        OkHttpUtils.post()//
                .url(url)
                .addParams("page",params[0])
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "onError----gameAllUrl----" + e.toString());
                        // Passes whatever gameAll last held, which can be another page's data or
                        // null.
                        callback.onResult(gameAll);
                    }
                    public void handleResponse(String response, int id) {
                        gameAll= JSON.parseObject(response, GamenAllBean.class);
                        // A null parse result is stored too, so containsKey succeeds and later
                        // calls for that page get null without a request.
                        cache.put(key,gameAll);
                        Log.e("key","putKey:--->" +key);
                        callback.onResult(gameAll);
                    }
                });
    }
       }

    @Override
    public String cacheKey() {
        return url+page;
    }
}
