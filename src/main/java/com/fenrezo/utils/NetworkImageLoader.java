/*
 * Each load starts a new thread, which fetches the url with 5-second timeouts and decodes the
 * body. On success it caches the bitmap by url and reports to the handler. Results arrive on the
 * handler's own thread, never on the caller's.
 */
package com.fenrezo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 子线程下载图片，存入 MemoryCache；成功发 what=1 obj=Bitmap，失败发 what=2 */
public class NetworkImageLoader {

    private final Handler handler;
    private final MemoryCache memoryCache;

    public NetworkImageLoader(Handler handler, MemoryCache memoryCache) {
        this.handler = handler;
        this.memoryCache = memoryCache;
    }

    public void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Any status other than 200 leaves bitmap null and is reported as a failure.
                    if (connection.getResponseCode() == 200) {
                        InputStream in = connection.getInputStream();
                        // Returns null for data it cannot decode, which also becomes what=2.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                    handler.obtainMessage(1, bitmap).sendToTarget();
                } else {
                    // Carries no url, so with several loads in flight the receiver cannot tell
                    // which one failed.
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
}
