/*
 * Shows one game's gift packs or red packets, picked by the "flag" intent extra, and runs a
 * download, install or open button for that game. onCreate registers on EventBus, reads the extras
 * and binds views in bindViews, then initList posts to one of two server endpoints. Each response
 * is parsed into a UserGiftPackBean kept in giftPack, which fills the header, star image and list,
 * and later feeds startDownload and the install and open actions. Download state comes from
 * DownloadStatusChecker: onResume and each DownloadEvent for this game ask it to check again, and
 * its StatusListener callbacks swap between the plain button and the progress row.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.adapter.GiftAllAdapter;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.UserGiftPackBean;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.services.AppSessionManager;
import com.fenrezo.utils.DecimalFormatUtils;
import com.fenrezo.utils.FileUtils;
import com.fenrezo.utils.PackageUtils;
import com.fenrezo.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

/**
 * 游戏礼包领取以及礼包列表查看
 */


public class GiftAllActivity extends BaseActivity implements View.OnClickListener, DownloadStatusChecker.StatusListener {
    private RelativeLayout recycleLayout;
    private TextView emptyText;
    private LinearLayout emptyLayout;

    private ImageView stateIcon;
    private RelativeLayout progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;

    private TextView headerTitle;
    private Button giftTabButton;
    private Button redPackTabButton;
    private RecyclerView giftRecycler;
    private GiftAllAdapter adapter;
    /**
     * Created with the activity, but its listener is only set at the end of onCreate, after
     * bindViews, so every status callback finds its views already assigned.
     */
    private DownloadStatusChecker statusChecker = new DownloadStatusChecker();


    private ImageView gameIcon;
    private TextView giftName;
    private TextView gameTypeText;
    private ImageView starImage;
    private TextView downloadButton;
    /**
     * Filled from the "id" extra; it is the game_id request parameter, the key passed to
     * DownloadService, and the filter for incoming DownloadEvents.
     */
    private String gameId;
    private String gameName;
    /**
     * Records which action the download button currently performs: "to_download_game",
     * "to_install_game" or "to_open_game", set alongside each listener change.
     */
    private String actionTag;

    /**
     * Only the exact value "1" starts on the gift-pack list; any other value, null included,
     * starts on red packets.
     */
    private String flag;

    //游戏礼包数据bean
    private UserGiftPackBean giftPack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_gift);
        // Paired with unregister in onDestroy so the bus stops delivering events to this activity
        // once it is finished.
        EventBus.getDefault().register(this);



        //状态栏颜色修改成沉浸式
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // Must run before initList, because initList reads flag and gameId and uses giftRecycler,
        // all of which bindViews assigns.
        bindViews();
        initList();
        statusChecker.setListener(this);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked only when the service exists, because every status callback dereferences
        // DownloadService.instance; position 0 is passed since this screen tracks a single game.
        if (DownloadService.instance != null) {
            statusChecker.checkStatus(0, gameId, gameName);
        }
    }

    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        giftRecycler.setLayoutManager(manager);
        // One adapter lives for the whole activity; each successful load swaps its rows through
        // setGifts instead of creating a new adapter.
        adapter = new GiftAllAdapter(this);
        giftRecycler.setAdapter(adapter);
        //请求服务器获取游戏礼包信息
        if (TextUtils.equals(flag, "1")) {

            loadGiftPack(gameId);
        } else {

            loadRedPack(gameId);
        }
    }


    /**
     * Posts game_id to the gift-pack endpoint; a failed request leaves the screen as it was, and a
     * success fills the game header and the list.
     */
    private void loadGiftPack(String gameId) {
        //请求服务器获取游戏礼包信息
        OkHttpUtils.post()
                .url("http://www.gamecenter.example/app.php?s=/Gift/GiftGame/")
                .addParams("game_id", gameId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleGiftResponse(response, id);
                    }

                    public void handleGiftResponse(String response, int id) {
                        Log.e("Strinresponse", response);
                        // The response can arrive after the user has left; Glide.with rejects a
                        // destroyed activity, so the handler stops here before touching views.
                        if (isDestroyed()) return;//页面已关闭
                        //将后台返回的json数据解析成实体类
                        UserGiftPackBean bean = JSON.parseObject(response, UserGiftPackBean.class);
                        // Stored so startDownload and the install and open click handlers can read
                        // the game's file URL and name later.
                        giftPack = bean;
                        List<UserGiftPackBean.ContentBean.ContentGiftBean> giftLists = bean.getContent().getContent_gift();

                        //更新游戏的基本信息
                        Glide.with(GiftAllActivity.this).load("http://www1.gamecenter.example" + bean.getContent().getContent_game().getPath()).into(gameIcon);

                        String fullName = bean.getContent().getContent_game().getGame_name();
                        //去掉有圆括号的文字
                        int bracketIndex = fullName.indexOf("(");
                        // Keeps only the text before the first "(", e.g. "Hero(Test)" becomes
                        // "Hero"; an index of -1 (no bracket) or 0 (name starts with one) keeps
                        // the full name, so the title is never emptied.
                        if (bracketIndex > 0) {
                            String name = fullName.substring(0, bracketIndex);
                            headerTitle.setText(name);
                            giftName.setText(name);

                        } else {
                            headerTitle.setText(fullName);
                            giftName.setText(fullName);
                        }

                        Log.e("uoqoude   ", bracketIndex + "");

                        //将游戏类型和游戏id合并
                        gameTypeText.setText(bean.getContent().getContent_game().getGame_type_name() + "|" + bean.getContent().getContent_game().getGame_id());


                        // Scores "0" to "4" pick matching images; any other value, including null
                        // or "5", falls to the three-star image, and equals on the literal keeps
                        // null from throwing.
                        String star = bean.getContent().getContent_game().getGame_score();
                        //游戏星级
                        if ("0".equals(star)) {
                            starImage.setImageResource(R.drawable.star_zero);
                        } else if ("1".equals(star)) {
                            starImage.setImageResource(R.drawable.star_one);
                        } else if ("2".equals(star)) {
                            starImage.setImageResource(R.drawable.star_two);
                        } else if ("3".equals(star)) {
                            starImage.setImageResource(R.drawable.star_three);
                        } else if ("4".equals(star)) {
                            starImage.setImageResource(R.drawable.star_four);
                        } else {
                            starImage.setImageResource(R.drawable.star_three);
                        }
                        // On an empty list the adapter is not cleared; its previous rows are only
                        // hidden by collapsing recycleLayout behind the empty message.
                        if (giftLists == null || giftLists.size() == 0) {

                            emptyLayout.setVisibility(View.VISIBLE);
                            recycleLayout.setVisibility(View.GONE);
                            emptyText.setText("亲: 该游戏没有礼包哦!");

                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recycleLayout.setVisibility(View.VISIBLE);
                            // The second argument is 2 for gift packs and 1 in loadRedPack,
                            // telling the adapter which kind of list it now holds.
                            adapter.setGifts(giftLists, 2);
                            // The tabs are restyled here as well as on click, so the highlighted
                            // tab matches the data actually shown.
                            giftTabButton.setBackgroundColor(Color.parseColor("#ff8c00"));
                            giftTabButton.setTextColor(Color.parseColor("#ffffff"));
                            redPackTabButton.setTextColor(Color.parseColor("#ff8c00"));
                            redPackTabButton.setBackgroundResource(R.drawable.bt_background);
                        }

                    }
                });
    }

    /**
     * Mirrors loadGiftPack with the red-packet endpoint, its own empty message, adapter type 1 and
     * the red-pack tab highlighted.
     */
    public void loadRedPack(String gameId) {
        //请求服务器获取游戏红包信息
        OkHttpUtils.post()
                .url("http://www.gamecenter.example/app.php?s=/RedPacket/RedGame/")
                .addParams("game_id", gameId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleRedResponse(response,id);
                    }
                    public void handleRedResponse(String response,int id){
                        Log.e("success++++", response);
                        if (isDestroyed()) return;//页面已关闭
                        //将后台返回的json数据解析成实体类
                        giftPack = JSON.parseObject(response, UserGiftPackBean.class);
                        List<UserGiftPackBean.ContentBean.ContentGiftBean> giftLists = giftPack.getContent().getContent_gift();

                        //更新游戏的基本信息
                        Glide.with(GiftAllActivity.this).load("http://www1.gamecenter.example" + giftPack.getContent().getContent_game()
                                .getPath()).into(gameIcon);
                        String fullName = giftPack.getContent().getContent_game().getGame_name();
                        //去掉有圆括号的文字
                        int bracketIndex = fullName.indexOf("(");
                        if (bracketIndex > 0) {
                            String name = fullName.substring(0, bracketIndex);
                            headerTitle.setText(name);
                            giftName.setText(name);
                        } else {
                            headerTitle.setText(fullName);
                            giftName.setText(fullName);
                        }

                        //将游戏类型和游戏id合并
                        gameTypeText.setText(giftPack.getContent().getContent_game().getGame_type_name() + "|" + giftPack.getContent().getContent_game().getGame_id());


                        String star = giftPack.getContent().getContent_game().getGame_score();
                        //游戏星级
                        if ("0".equals(star)) {
                            starImage.setImageResource(R.drawable.star_zero);
                        } else if ("1".equals(star)) {
                            starImage.setImageResource(R.drawable.star_one);
                        } else if ("2".equals(star)) {
                            starImage.setImageResource(R.drawable.star_two);
                        } else if ("3".equals(star)) {
                            starImage.setImageResource(R.drawable.star_three);
                        } else if ("4".equals(star)) {
                            starImage.setImageResource(R.drawable.star_four);
                        } else {
                            starImage.setImageResource(R.drawable.star_three);
                        }

                        // Same empty handling as the gift list: old rows stay in the adapter but
                        // are hidden.
                        if (giftLists == null || giftLists.size() == 0) {

                            emptyLayout.setVisibility(View.VISIBLE);
                            recycleLayout.setVisibility(View.GONE);
                            emptyText.setText("亲: 该游戏没有红包哦!");

                        } else {

                            emptyLayout.setVisibility(View.GONE);
                            recycleLayout.setVisibility(View.VISIBLE);
                            // Type 1 marks red packets for the adapter, against 2 for gift packs.
                            adapter.setGifts(giftLists, 1);
                            redPackTabButton.setBackgroundColor(Color.parseColor("#ff8c00"));
                            redPackTabButton.setTextColor(Color.parseColor("#ffffff"));
                            giftTabButton.setTextColor(Color.parseColor("#ff8c00"));
                            giftTabButton.setBackgroundResource(R.drawable.bt_background);
                        }


                    }
                });
    }


    /**
     * 查找控件
     */
    private void bindViews() {

        // Extras are read first because flag decides the tab styling at the end of this method and
        // which request initList sends.
        Intent intent = getIntent();
        gameId = intent.getStringExtra("id");
        gameName = intent.getStringExtra("gameName");
        flag = intent.getStringExtra("flag");
        recycleLayout = (RelativeLayout) findViewById(R.id.rl_recycleview);
        emptyText = (TextView) findViewById(R.id.tv_content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_No);
        // Default action until a status callback sets the real one.
        actionTag = "to_download_game";
        stateIcon = (ImageView) findViewById(R.id.iv_download_state);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        // Clicks on the progress row pause or resume the task in onClick.
        progressLayout.setOnClickListener(this);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);


        ImageView backImage;
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        // Placeholder title, replaced by the game name once a response arrives.
        headerTitle.setText("游戏礼包");

        TextView rightButton = (TextView) findViewById(R.id.tv_header_right);
        rightButton.setVisibility(View.GONE);

        backImage = (ImageView) findViewById(R.id.iv_header_back);
        backImage.setOnClickListener(this);

        giftTabButton = (Button) findViewById(R.id.bt_giftpack);
        redPackTabButton = (Button) findViewById(R.id.bt_redpack);
        giftTabButton.setOnClickListener(this);
        redPackTabButton.setOnClickListener(this);
        giftRecycler = (RecyclerView) findViewById(R.id.recycleView_user_gift);
        gameIcon = (ImageView) findViewById(R.id.iv_gift_img);
        giftName = (TextView) findViewById(R.id.tv_gift_name);
        gameTypeText = (TextView) findViewById(R.id.tv_game_type);
        starImage = (ImageView) findViewById(R.id.iv_gift_ms);
        downloadButton = (TextView) findViewById(R.id.tv_download_game);
        // onIdle, onApkFound, onInstalled and onTaskRecorded each replace this listener with one
        // that performs the action for the current state.
        downloadButton.setOnClickListener(this);

        // Only the gift tab is pre-highlighted; with any other flag the red-pack tab gets its
        // styling when loadRedPack returns a non-empty list.
        if (TextUtils.equals(flag, "1")) {
            giftTabButton.setBackgroundColor(Color.parseColor("#ff8c00"));
            giftTabButton.setTextColor(Color.parseColor("#ffffff"));
            redPackTabButton.setTextColor(Color.parseColor("#ff8c00"));
            redPackTabButton.setBackgroundResource(R.drawable.bt_background);
        }
    }

    /**
     * MAIN mode runs this on the UI thread so callbacks may touch views; events for other games
     * are ignored by comparing game ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        if (event.fileInfo.getGameId().equals(gameId)) {
            statusChecker.checkStatus(0, gameId, gameName);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        //返回按钮
        if (id == R.id.iv_header_back) {
            finish();
        } else if (id == R.id.bt_giftpack) {
            giftTabButton.setBackgroundColor(Color.parseColor("#ff8c00"));
            giftTabButton.setTextColor(Color.parseColor("#ffffff"));
            redPackTabButton.setTextColor(Color.parseColor("#ff8c00"));
            redPackTabButton.setBackgroundResource(R.drawable.bt_background);
            // Clears the current rows before the request; adapter data is replaced only if the new
            // response has items.
            giftRecycler.removeAllViews();
            //请求服务器获取游戏礼包信息
            loadGiftPack(gameId);
        } else if (id == R.id.bt_redpack) {
            redPackTabButton.setBackgroundColor(Color.parseColor("#ff8c00"));
            redPackTabButton.setTextColor(Color.parseColor("#ffffff"));
            giftTabButton.setTextColor(Color.parseColor("#ff8c00"));
            giftTabButton.setBackgroundResource(R.drawable.bt_background);
            giftRecycler.removeAllViews();

            //请求服务器获取游戏红包信息
            loadRedPack(gameId);

        } else if (id == R.id.rl_progress) {
            // Toggles the task: a paused one resumes and shows the pause icon, a running one
            // pauses and shows the start icon, matching what onDownloading and onPaused draw; in
            // any other state the click does nothing.
            if (DownloadService.instance.isPaused(gameId)) {
                stateIcon.setImageResource(R.drawable.icon_pause_download);
                DownloadService.instance.startTask(gameId);
            } else if (DownloadService.instance.isDownloading(gameId)) {
                stateIcon.setImageResource(R.drawable.icon_start_download);
                DownloadService.instance.pauseTask(gameId);
            }
        }
    }

    /**
     * 下载游戏
     */
    private void startDownload() {
        // The button can appear through onIdle before the response arrives, so without loaded data
        // the click is ignored.
        if (giftPack == null) return;//礼包信息未加载

        UserGiftPackBean.ContentBean.ContentGameBean game = giftPack.getContent().getContent_game();
        String url = game.getFile_url();

        // A null or empty file URL only shows a toast.
        if (!TextUtils.isEmpty(url)) {

            // When the service refuses another task a toast is shown and nothing is queued.
            if (DownloadService.instance.canAddTask()) {

                String fileName = FileUtils.getFileName(this, url);
                FileInfo1 fileInfo = new FileInfo1(url, fileName, game.getGame_id(), game.getGame_name(),game.getPath(), 0L, 0L);
                // After queueing, DownloadEvents for this game id reach onEventMainThread, which
                // rechecks status and moves the UI to the progress row.
                DownloadService.instance.addTask(fileInfo);

            } else {
                ToastUtils.show(this, "下载任务不能超过三个");
            }
        } else {
            ToastUtils.show(this, "暂无下载链接");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onIdle(int position) {
        // Acts only when the service holds no task for this game; the button then starts the
        // download through startDownload.
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

            actionTag = "to_download_game";
            downloadButton.setText("下载游戏领礼包");
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload();
                }
            });
        }
    }

    @Override
    public void onPaused(int position) {
        downloadButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // The raw Double is shown, e.g. 42.5 gives "42.5%", while intValue truncates it to 42 for
        // the bar.
        Double progress = DownloadService.instance.getProgress(gameId);
        stateIcon.setImageResource(R.drawable.icon_start_download);
        progressText.setText(progress + "%");
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onDownloading(int position) {
        downloadButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Same as onPaused but the text goes through DecimalFormatUtils before "%" is added, and
        // the icon offers pausing.
        Double progress = DownloadService.instance.getProgress(gameId);
        stateIcon.setImageResource(R.drawable.icon_pause_download);
        progressText.setText(DecimalFormatUtils.format(String.valueOf(progress)) + "%");
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onInstalled(int position) {
        // Shown only when no task is recorded for the game; the click builds the path from
        // downloadDir, the game name and ".apk", so it needs giftPack loaded by then.
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            actionTag = "to_open_game";
            downloadButton.setText("打开游戏");
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtils.launchApp(GiftAllActivity.this, DownloadService.downloadDir + giftPack.getContent().getContent_game().getGame_name() + ".apk");
                }
            });
        }
    }


    @Override
    public void onApkFound(int position) {
        // Same guard; the button installs the APK at downloadDir plus the game name plus ".apk",
        // again read from giftPack at click time.
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            actionTag = "to_install_game";
            downloadButton.setText("安装游戏");
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtils.installApk(GiftAllActivity.this, new File(DownloadService.downloadDir + giftPack.getContent().getContent_game().getGame_name() + ".apk"));
                }
            });
        }
    }

    @Override
    public void onTaskRecorded(int position) {
        // Unlike onInstalled, the package is found from gameName taken from the intent, so this
        // button works even before the server response.
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            actionTag = "to_open_game";
            downloadButton.setText("打开游戏");
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = AppSessionManager.instance.findGamePackage(gameName);
                    PackageUtils.startPackageActivity(GiftAllActivity.this, packageName);
                }
            });
        }
    }


}
