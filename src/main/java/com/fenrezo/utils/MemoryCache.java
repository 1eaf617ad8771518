/*
 * Wraps an LruCache of bitmaps keyed by url, evicting the least recently used once the total
 * exceeds the limit.
 */
package com.fenrezo.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** 图片内存缓存，占用不超过最大内存的 1/8 */
public class MemoryCache {

    /**
     * The limit and sizeOf are both in bytes: a 256 MB max heap gives a 32 MB limit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
