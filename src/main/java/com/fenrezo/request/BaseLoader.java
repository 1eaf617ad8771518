/*
 * Holds the process-wide response cache that every loader shares, keyed by each subclass's
 * cacheKey.
 */
package com.fenrezo.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求内存使用
 */
public class BaseLoader {
    //hashmap允许为null  hashtable不允许
    protected static    Map<String, Object> cache = new HashMap<>();

    public  String cacheKey() {
        return "";
    }
}
