/*
 * Splash screen that reads channel values from the APK, saves them to preferences and posts them
 * with the device id to a boot endpoint whose JSON reply names a launch image and a game to
 * promote. The image reaches the view either straight from ImageLoader or through the Handler
 * below. A background CountDownThread updates the "关闭(n)" label each second and opens MainActivity
 * at zero. Tapping the image opens GameDetailActivity for the promoted game; tapping the counter,
 * pressing back or a failed request goes to MainActivity. The shared skipped flag stops the
 * countdown once the user has left by another path.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.channel.info.reader.ChannelUtils;
import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.bean.SplashCountDownBean;
import com.fenrezo.services.AppSessionManager;
import com.fenrezo.utils.ImageLoader;
import com.fenrezo.utils.SpUtils;
import com.fenrezo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseActivity implements View.OnClickListener {


    /***是否已离开启动页*/
    private boolean skipped = false;
    private TextView countDownText;
    Intent intent;
    ImageView splashImage;
    private String gameId, gamePath, gameName;
    /**
     * A Thread can be started only once, so a second start() throws IllegalThreadStateException;
     * showSplash must therefore run at most once per activity instance.
     */
    private CountDownThread countDownThread = new CountDownThread();
    private String userAgent;

    /**
     * 渠道id
     */
    private String promoteId = "";
    /**
     * 渠道account
     */
    private String promoteAccount = "";
    private SplashCountDownBean countDownBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_splash);
        initViews();
        // 请求后台启动项：
        requestBoot();
    }


    /**
     * Called with the parsed boot reply. A null bean or a null msg shows a toast and returns
     * before the countdown starts, so the screen then stays until the user taps the counter or
     * presses back.
     */
    public void showSplash(SplashCountDownBean splashCountDownBean) {
        if (splashCountDownBean == null) {
            ToastUtils.show(this, "SplashCountDownBean is not nulll !");
            return;
        }
        SplashCountDownBean.MsgBean msg = splashCountDownBean.getMsg();
        if (msg == null) {
            ToastUtils.show(this, "splashCountDownBean.getMsg is not nulll !");
            return;
        }
        String imageUrl = msg.getPath_new();
        gameId = msg.getGame_id();
        gamePath = msg.getGamePath();
        gameName = msg.getGame_name();
        // 获取启动图片
        Bitmap bitmap = imageLoader.loadBitmap(imageUrl);
        if (bitmap != null) {
            splashImage.setImageBitmap(bitmap);
        }
        // Traced: 3 gives labels 关闭(2), 关闭(1) and 关闭(0) after one, two and three seconds, and
        // MainActivity opens at the third tick.
        countDownThread.setSeconds(3);
        countDownThread.start();

        // This replaces the activity-level listener set in initViews; before the reply arrives, a
        // tap on the image reaches onClick(View), which has no case for it, so nothing happens.
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipped = true;
                intent = new Intent(SplashActivity.this, GameDetailActivity.class);
                intent.putExtra("id", gameId);
                intent.putExtra("flag", "1");
                intent.putExtra("gamePath", gamePath);
                intent.putExtra("gameName", gameName);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    private ImageLoader imageLoader;

    /**
     * Channel values are read under the keys "buildtime" and "hash". If either comes back null,
     * both become "" so they are always sent as a pair; an exception leaves whatever was already
     * assigned, starting from "".
     */
    private void requestBoot() {
        // 渠道值
        try {
            promoteId = ChannelUtils.readValue(this, "buildtime");
            promoteAccount = ChannelUtils.readValue(this, "hash");
            if (promoteId == null || promoteAccount == null) {
                promoteId = "";
                promoteAccount = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null device id becomes "", so the user_agent parameter always carries a string.
        userAgent = AppSessionManager.instance.getDeviceId();
        if (userAgent == null) {
            userAgent = "";
        }

        // 保存值
        SpUtils.put(this, "promote_id", promoteId);
        SpUtils.put(this, "promote_account", promoteAccount);
        String bootUrl = "http://www.app-host.example/app.php?s=index/boot";
        Log.e("SPrefUtils", System.currentTimeMillis() + "");
        OkHttpUtils.post().url(bootUrl)
                .addParams("user_agent", userAgent)
                .addParams("promote_id", promoteId)
                .addParams("promote_account", promoteAccount)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // A failed boot request skips the splash and countdown entirely and goes
                        // straight to MainActivity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        handleResponse(response, id);
                    }

                    void handleResponse(String response, int id) {

                        Log.e("onResponse", response);
                        // The parsed bean is kept in countDownBean and passed to showSplash, which
                        // handles a null bean or a null msg itself.
                        countDownBean = JSON.parseObject(response, SplashCountDownBean.class);
                        showSplash(countDownBean);
                        Log.e("SPrefUtils", System.currentTimeMillis() + "");
                    }
                });
    }

    private void initViews() {
        countDownText = (TextView) findViewById(R.id.tv_count_down);
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        imageLoader = new ImageLoader(handler);
        splashImage.setOnClickListener(this);
        countDownText.setOnClickListener(this);
    }

    /**
     * 获取网络图片
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    splashImage.setImageBitmap(bitmap);
                    Log.e("TAG", "请求图片成功==");
                    break;
                case 2:
                    Log.e("TAG", "请求图片失败==");
                    break;
            }

        }
    };

    /**
     * Only the countdown label is handled here; the image has no case because showSplash gives it
     * its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_count_down:
                skipped = true;
                intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                break;

        }
    }

    /**
     * super finishes this activity, and MainActivity is then started anyway, so back leads to the
     * main screen instead of leaving the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        skipped = true;
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    public int splashCount = 0;

    /**
     * Each pass sleeps one second, leaves if skipped is set, decrements seconds and posts a label
     * update to the UI thread; that runnable starts MainActivity once seconds reaches 0 or below.
     * An interrupted sleep is only logged, and the pass goes on as if a second had passed.
     */
    private class CountDownThread extends Thread {
        private int seconds = 3;

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {
            do {
                try {
                    Log.e("thread", " all time ------------->" + seconds);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                if (skipped) break;
                seconds--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownText.setText("关闭(" + seconds + ")");
                        if (seconds <= 0) {
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }
                });
            } while (seconds > 0);
        }
    }
}
