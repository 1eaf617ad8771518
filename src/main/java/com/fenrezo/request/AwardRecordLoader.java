/*
 * Fetches the award record once with a POST and keeps the parsed UpViewBean in the shared static
 * cache under this class name, so later load calls answer from memory without a request. The
 * callback receives the bean, or null when the request fails.
 */
package com.fenrezo.request;

import com.alibaba.fastjson.JSON;
import com.fenrezo.bean.UpViewBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 中奖记录
 */

public class AwardRecordLoader extends BaseLoader {

    private UpViewBean upView;

    public void load(final ResultCallback<UpViewBean> callback, String... s) {
        // Extra arguments are ignored and the key is fixed, so one cached result serves every
        // call.
        if (cache.containsKey(cacheKey())) {
            upView = (UpViewBean) cache.get(cacheKey());
            callback.onResult(upView);
        } else {
            OkHttpUtils.post().url("http://www.portal.example/app.php?s=/Award/awardRecord").build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    handleResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    callback.onResult(null);
                }

                public void handleResponse(String response, int id) {
                    upView = JSON.parseObject(response, UpViewBean.class);
                    cache.put(cacheKey(), upView);
                    callback.onResult(upView);
                }
            });
        }
    }

    @Override
    public String cacheKey() {
        return AwardRecordLoader.class.getName();
    }
}
