package com.fenrezo.request;

/**
 * 请求回调函数
 * @param <T> 所要返回的数据类型
 */

public interface ResultCallback<T> {
    /**
     * Called synchronously from load on a cache hit, otherwise from the request callback. Several
     * loaders pass null on error.
     */
    void onResult(T object);
}
