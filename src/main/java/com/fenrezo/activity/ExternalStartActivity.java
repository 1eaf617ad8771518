/*
 * Entry point for launches from other apps, with no layout of its own. After an 800 ms delay on
 * the main looper, it starts DownloadService if it is not already running. It then forwards to
 * MainActivity, or to GiftAllActivity when a non-"0" "sign" extra is present. It finishes itself
 * after forwarding.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.fenrezo.Game2166App;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.utils.ServiceUtils;

/**
 * 第三方跳转到app
 */

public class ExternalStartActivity extends BaseActivity {
    private String sign;
    private Intent launchIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!ServiceUtils.isServiceRunning(Game2166App.getContext())) {
                            // activity is the self-reference set in BaseActivity.onCreate.
                            startService(new Intent(activity, DownloadService.class));
                        }
                        routeLaunch();
                    }
                },800);

    }

    private void routeLaunch() {
        launchIntent= getIntent();
        if (null != launchIntent) {
            sign = launchIntent.getStringExtra("sign");
            // A null or "0" sign opens the home screen and passes "data" through unchanged.
            if (sign == null || sign.equals("0")) {//没有sign时进入主页
                String data = launchIntent.getStringExtra("data");
                Intent intent = new Intent(ExternalStartActivity.this, MainActivity.class);
                intent.putExtra("data", data);

                startActivity(intent);
                finish();
            } else {

                // Any other sign value opens the gift screen for the game given by "id" and
                // "gameName".
                String gameId = launchIntent.getStringExtra("id");
                String gameName = launchIntent.getStringExtra("gameName");

                Intent intent = new Intent(ExternalStartActivity.this, GiftAllActivity.class);
                intent.putExtra("id", gameId);
                intent.putExtra("gameName", gameName);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back does not return to
                // it.
                finish();
            }
        }
    }
}
