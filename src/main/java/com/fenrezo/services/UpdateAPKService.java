/*
 * Downloads an installer from the intent's "url" extra on its own thread and writes it to
 * update.apk in the app's external files dir. It posts progress to EventBus and then opens the
 * package installer. onStartCommand sends the "data" broadcast before starting the worker.
 * onDestroy sets stopped, which ends the read loop early. After the file is closed, the install
 * intent and stopSelf run on the main looper.
 */
package com.fenrezo.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.fenrezo.bean.DownLoadApkEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面。开始时发送广播"data"（MainActivity显示下载进度弹窗），
 * 进度以 DownLoadApkEvent(0..100, 100) 发到EventBus。
 */
public class UpdateAPKService extends Service {
    /**
     * Volatile because onDestroy writes it on the main thread while download reads it on the
     * worker.
     */
    private volatile boolean stopped = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra("url");
        sendBroadcast(new Intent("data"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        // If the process is killed, the service is not restarted, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            // Returns -1 when the size is unknown; then every percent below stays 0.
            long length = connection.getContentLength();
            // Opened without append, so each run overwrites the previous file.
            final File file = new File(getExternalFilesDir(null), "update.apk");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long done = 0;
            long lastPercent = 0;
            EventBus.getDefault().post(new DownLoadApkEvent(0, 100));
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked once per chunk; a stopped download leaves its partial file on disk.
                if (stopped) {
                    out.close();
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                // Multiplying before dividing keeps integer precision: 1,000,000 of 2,000,000
                // bytes gives 50.
                long percent = length > 0 ? done * 100 / length : 0;
                // Posts only when the value changes and is below 100, so 100 is sent once, after
                // the loop.
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    EventBus.getDefault().post(new DownLoadApkEvent(percent, 100));
                }
            }
            out.close();
            EventBus.getDefault().post(new DownLoadApkEvent(100, 100));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // Needed because the activity is started from a Service context rather than an
                    // Activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                    stopSelf();
                }
            });
        } catch (Exception e) {
            Log.e("UpdateAPKService", "download failed: " + url, e);
            stopSelf();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
    }
}
