/*
 * Shows one promoted game fetched from the server and drives its download from a splash-style
 * screen. onCreate makes the download directory, registers for EventBus and posts the channel
 * values and device id. A reply with status "1" is kept in splashData and fills gameId, gameName,
 * gameUrl and redId, which every later step reads. DownloadStatusChecker then calls back one of
 * the StatusListener methods, and that method sets up either the progress area or the single
 * action button. Each DownloadEvent for the same game re-runs the check, so the screen follows the
 * download as it advances.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.channel.info.reader.ChannelUtils;
import com.alibaba.fastjson.JSON;
import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.SplashDownLoad;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.services.AppSessionManager;
import com.fenrezo.utils.FileUtils;
import com.fenrezo.utils.PackageUtils;
import com.fenrezo.utils.SpUtils;
import com.fenrezo.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QuickDownLoadActivity extends BaseActivity  implements View.OnClickListener ,DownloadStatusChecker.StatusListener{
    private boolean jumped;
    private RelativeLayout firstLayout;
    private RelativeLayout progressLayout;
    private ImageView gotoMainButton;
    private ImageView gameButton;
    private ImageView adImage;
    private String  hash, buildTime ;
    /**
     * Used for the first check in showSplash and for every event check; it reports to this
     * activity once bindClickListeners has set the listener.
     */
    private DownloadStatusChecker statusChecker = new DownloadStatusChecker();
    private String gameId,gameName,gameUrl;
    private String deviceId;
    private String state;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView stateIcon;
    private String redId;
    /**
     * Null until a reply with status "1" is parsed. startDownload and the install and open buttons
     * read its msg directly, so they depend on showSplash having run first.
     */
    private SplashDownLoad splashData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_download);
        // The directory must exist before a task writes into it or an APK path under it is built.
        PackageUtils.createDir(DownloadService.downloadDir);
        // Registered here and unregistered in onDestroy; between the two, onEventMainThread
        // receives download events.
        EventBus.getDefault().register(this);
        bindViews();
        // The request runs asynchronously, so the checker listener set on the next line is already
        // in place when showSplash calls checkStatus from the reply.
        requestSplashData();
        bindClickListeners();
    }

    private void bindViews() {
        stateIcon = (ImageView) findViewById(R.id.iv_download_state);
        gameButton = (ImageView) findViewById(R.id.tv_download_game);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        firstLayout = (RelativeLayout) findViewById(R.id.rl_frist);
        progressText = (TextView) findViewById(R.id.tv_progress);
        adImage = (ImageView) findViewById(R.id.iv_ad_bg);
        gotoMainButton =(ImageView)findViewById(R.id.goto_main);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
    }

    private void bindClickListeners() {
        gotoMainButton.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        statusChecker.setListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The icon shows what the next tap will do: the pause icon while running and the start
            // icon while paused. A task that is neither paused nor downloading is left unchanged.
            case R.id.rl_progress:
                // toggles the download between paused and running
                if (DownloadService.instance.isPaused(gameId)) {
                    stateIcon.setImageResource(R.drawable.icon_pause_download);
                    DownloadService.instance.startTask(gameId);
                }else if(DownloadService.instance.isDownloading(gameId)){
                    stateIcon.setImageResource(R.drawable.icon_start_download);
                    DownloadService.instance.pauseTask(gameId);
                }

                break;
            case R.id.goto_main:
                jumped = true;
                // Passes redId and the game details to RedInfoActivity; these are still null if
                // the splash reply has not arrived.
                Intent intent = new Intent(this,RedInfoActivity.class);
                intent.putExtra("id", redId);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName", gameName);
                intent.putExtra("gamePath", gameUrl);
                intent.putExtra("flag", "1");
                startActivity(intent);
                // Zero resources turn off the enter and exit animations, so the switch shows no
                // transition before finish removes this screen.
                overridePendingTransition(0,0);
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent downloadEvent) {
        // Events can arrive before the splash reply or after a failed one. With no game to compare
        // against, the event is only logged.
        if (splashData == null || splashData.getMsg() == null){
            Log.e("error","ssplashDownLoadBean is null !");
        }else {
            // Only events for the promoted game count; progress for any other game id is ignored.
            // A match re-runs checkStatus so that the matching callback refreshes the text or the
            // button.
            if(downloadEvent.fileInfo.getGameId().equals(splashData.getMsg().getGame_id())){
                statusChecker.checkStatus(0, downloadEvent.fileInfo.getGameId(),downloadEvent.fileInfo.getGameName());
            }
        }
    }
    private void requestSplashData() {

        try {
            // If either channel value is missing, both are replaced by empty strings, so the pair
            // is always sent together.
            buildTime = ChannelUtils.readValue(QuickDownLoadActivity.this,"buildtime");
            hash = ChannelUtils.readValue(QuickDownLoadActivity.this,"hash");
            if (buildTime == null|| hash == null){
                buildTime = "";
                hash = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceId = AppSessionManager.instance.getDeviceId();
        Log.e("devid",deviceId);
        // Stored locally under the same keys that the request below uses as parameters.
        SpUtils.put(this, "promote_id",buildTime);
        SpUtils.put(this,"promote_account",hash);
        OkHttpUtils
                .post()
                .url("http://www.gamebox.example/app.php?s=Index/APP_download")
                .addParams("user_agent",deviceId)
                .addParams("promote_id",buildTime)
                .addParams("promote_account",hash)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(QuickDownLoadActivity.this, "请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            // Only status "1" shows the game, and any other status leaves the
                            // screen empty without a message. A malformed reply or a missing
                            // status key throws into the catch, which shows a parse-failure toast.
                            if ("1".equals(jsonObject.getString("status"))) {
                                splashData = JSON.parseObject(response, SplashDownLoad.class);
                                showSplash(splashData);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(QuickDownLoadActivity.this, "解析数据失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showSplash(SplashDownLoad splashDownLoadBean) {
        if (splashDownLoadBean == null) {
            ToastUtils.show(this, "SplashCountDownBean is not nulll !");
        } else if (splashDownLoadBean.getMsg()==null) {
            ToastUtils.show(this, "splashCountDownBean.getMsg is not nulll !");
        } else {
            gameId = splashDownLoadBean.getMsg().getGame_id();
            gameUrl = splashDownLoadBean.getMsg().getUrl();
            gameName = splashDownLoadBean.getMsg().getGame_name();
            redId = splashDownLoadBean.getMsg().getRed_id();
            // Loads through the application context. thumbnail(0.1f) first shows a copy at a tenth
            // of the size until the full image is ready.
            Glide.with(Game2166App.getAppContext())
                    .load(splashDownLoadBean.getMsg().getPath_new())
                    .thumbnail(0.1f)
                    .into(adImage);
            statusChecker.checkStatus(0, splashDownLoadBean.getMsg().getGame_id(),splashDownLoadBean.getMsg().getGame_name());
        }
    }


    @Override
    public void onIdle(int position) {
        // Idle means nothing is known yet for this game, so the download starts at once without a
        // tap.
        state = "to_download_game";
        gameButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        startDownload();
    }

    private void startDownload() {
        if (!TextUtils.isEmpty(gameUrl)) {
            // canAddTask caps the number of tasks; the toast tells the user the cap is three.
            if (!DownloadService.instance.canAddTask()) {
                ToastUtils.show(this, "下载任务不能超过三个");
            } else {
                String path = FileUtils.getSavePath(getApplicationContext(), gameUrl);
                // A new task starts with both trailing long values at 0L and carries game_path
                // from the reply.
                FileInfo1 fileInfo = new FileInfo1(gameUrl, path,gameId,gameName,splashData.getMsg().getGame_path(), 0L, 0L);
                DownloadService.instance.addTask(fileInfo);
            }
        } else {
            ToastUtils.show(this, "暂无下载链接");
        }
    }

    @Override
    public void onPaused(int position) {
        stateIcon.setImageResource(R.drawable.icon_start_download);
        // getProgress gives a Double percentage. The text keeps the decimals and the bar truncates
        // them: 23.7 shows as 23.7% with the bar at 23.
        Double progress = DownloadService.instance.getProgress(gameId);
        progressText.setText("暂停" + progress + "%");  //暂停23%
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onDownloading(int position) {
        // The button is hidden and the progress area shown on every call, because downloading can
        // follow any earlier state.
        gameButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.icon_pause_download);
        Double progress = DownloadService.instance.getProgress(gameId);
        progressText.setText("急速下载中" + progress + "%");
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onInstalled(int position) {
        // Installed: the button opens the game through the APK file named after game_name in the
        // download directory.
        progressBar.setVisibility(View.GONE);
        gameButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        state = "to_open_game";
        gameButton.setImageResource(R.drawable.bt_splash_open);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageUtils.openApk(QuickDownLoadActivity.this, DownloadService.downloadDir + splashData.getMsg().getGame_name() + ".apk");
            }
        });
    }

    @Override
    public void onApkFound(int position) {
        // The APK exists but is not installed, so the button installs that same file path.
        progressBar.setVisibility(View.GONE);
        gameButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        state = "to_install_game";
        gameButton.setImageResource(R.drawable.bt_splash_install);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageUtils.installApk(QuickDownLoadActivity.this, new File(DownloadService.downloadDir + splashData.getMsg().getGame_name() + ".apk"));
            }
        });
    }

    @Override
    public void onTaskRecorded(int position) {
        // The button launches the game by the package name that AppSessionManager returns for
        // gameName.
        progressBar.setVisibility(View.GONE);
        gameButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        state = "to_open_game";
        gameButton.setImageResource(R.drawable.bt_splash_open);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName =  AppSessionManager.instance.findGamePackage(gameName);
                PackageUtils.startPackageActivity(QuickDownLoadActivity.this, packageName);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default; MainActivity is then started so
        // that back leads to the main screen.
        super.onBackPressed();
        jumped = true;
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
