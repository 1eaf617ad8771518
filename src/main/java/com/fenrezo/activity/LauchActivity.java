/*
 * Launch screen that waits one second, then sends first-time users to QuickDownLoadActivity and
 * everyone else to SplashActivity. It starts DownloadService either way and then finishes itself.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenrezo.dowload.DownloadService;
import com.fenrezo.utils.SpUtils;

public class LauchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNewUser()) {
                    // The flag is cleared before navigating, so the quick-download screen appears
                    // only on the first launch. isNewUser reads true when the flag has never been
                    // written.
                    SpUtils.put(LauchActivity.this, "isNewUser", false);
                    startActivity(new Intent(LauchActivity.this, QuickDownLoadActivity.class));
                } else {
                    startActivity(new Intent(LauchActivity.this, SplashActivity.class));
                }
                startDownloadService();
                // Finishing takes this screen off the back stack, so Back does not return to it.
                finish();
            }
        }, 1000);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("startMyService", "startMyService: " );
    }

    /**
     * 判断用户是否为第一次打开软件
     * @return
     */
    private boolean isNewUser() {
        return (boolean) SpUtils.get(this, "isNewUser", true);
    }

    /**
     * 开启下载服务
     */
    private void startDownloadService() {
        startService(new Intent(this, DownloadService.class));
    }
}
