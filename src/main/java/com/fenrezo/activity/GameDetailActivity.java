/*
 * Shows the details of one game chosen by the "id" intent extra and keeps a bottom action area in
 * step with that game's download and install state. The data comes from five POST requests run one
 * after another: detail, comments, category 42 articles, same-type recommendations, then category
 * 43 articles. Each success callback stores its result in a field and starts the next request, and
 * only the last one builds the adapter from all the stored results. The DownloadStatusChecker
 * reports state back through the StatusListener methods, which swap the action text for the
 * progress layout and rebind its click listener. Checks run on every onResume and on each EventBus
 * DownloadEvent for this game.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.adapter.GameDetailAdapter;
import com.fenrezo.bean.CommentBean;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.GameGLBean;
import com.fenrezo.bean.GameRecommendBean;
import com.fenrezo.bean.GamemDetailBean;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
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
 * Serves as the click listener for every tappable view and as the status listener of its own
 * checker, so every change to the action area goes through the methods below.
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener, DownloadStatusChecker.StatusListener {

    /***
     * 顶部
     **/
    private TextView headerTitle, headerRightText;
    private ImageView headerLeftImage, headerRightImage, backImage;
    /***
     * 头布局
     **/
    private ImageView gameImage, gameScoreImage;
    private TextView gameNameText, gameTypeText, detailText, packageText;
    private RecyclerView recycleView;
    private GameDetailAdapter adapter;
    private List<GameRecommendBean.ContentBean> recommendList;
    private List<GameGLBean.ContentBean> gameGuideList;
    /**
     * Stays null until the first detail response arrives; the gift-pack clicks and downloadGame
     * check it before using it.
     */
    private GamemDetailBean.ContentBean gameDetail;
    private CommentBean commentBean;
    // 游戏状态
    private TextView downloadGameText;
    // 游戏 ID
    private String gameId, gameTypeId, gamePath, downloadAction, gameName;
    private RelativeLayout progressLayout;
    private ProgressBar loadProgressBar;
    private TextView progressText;
    /**
     * Its listener is set to this in initViews, so it is ready before onResume triggers the first
     * check.
     */
    private DownloadStatusChecker statusChecker = new DownloadStatusChecker();
    private ImageView downloadStateImage;
    /**
     * The value "1" makes back navigation start MainActivity before this screen closes.
     */
    String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // Registered before any request so DownloadEvents arrive from the start; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Must run before loadGameDetail, which reads gameId from the intent; otherwise the
        // empty-id check would always stop the load.
        initViews();
        loadGameDetail();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        detailText.setOnClickListener(this);
        packageText.setOnClickListener(this);
    }


    /**
     * First step of the request chain. Tapping the detail tab runs it again, which restarts the
     * whole chain and builds a new adapter.
     */
    private void loadGameDetail() {
        if (gameId == null || gameId.length() == 0) {
            ToastUtils.showToast(this, "gameId is null ");
            return;
        }
        OkHttpUtils.post().url("http://www.gameportal.example/app.php?s=Game/GameId").addParams("id", gameId).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e("response", response);
                GamemDetailBean bean = JSON.parseObject(response, GamemDetailBean.class);
                gameDetail = bean.getContent();
                Log.e("TAG", "response----GamemDetailUrl----" + gameDetail.toString());
                String fullName = gameDetail.getGame_name();
                if (!TextUtils.isEmpty(fullName)) {
                    // Scans the whole name, so location ends at the last "(". For "Foo (HD) (CN)"
                    // location is 9, and the shown name becomes "Foo (HD) ". A name whose only "("
                    // is at index 0 keeps location 0 and is shown in full.
                    int location = 0;
                    for (int i = 0; i < fullName.length(); i++) {
                        if (TextUtils.equals("" + fullName.charAt(i), "(")) {
                            location = i;
                        }
                    }
                    if (location == 0) {
                        gameNameText.setText(fullName);
                        headerTitle.setText(fullName);
                    } else {
                        String shortName = fullName.substring(0, location);
                        gameNameText.setText(shortName);
                        headerTitle.setText(shortName);
                    }
                }
                // Kept for loadRecommendations, which runs three steps later in the chain.
                gameTypeId = gameDetail.getGame_type_id();
                gameTypeText.setText(gameDetail.getGame_type_name() + " | " + gameDetail.getGame_size());
                String gameScore = gameDetail.getGame_score();
                // Score strings "0" to "4" pick the matching star image; any other value,
                // including null or "5", falls back to three stars.
                if ("0".equals(gameScore)) {
                    gameScoreImage.setImageResource(R.drawable.star_zero);
                } else if ("1".equals(gameScore)) {
                    gameScoreImage.setImageResource(R.drawable.star_one);
                } else if ("2".equals(gameScore)) {
                    gameScoreImage.setImageResource(R.drawable.star_two);
                } else if ("3".equals(gameScore)) {
                    gameScoreImage.setImageResource(R.drawable.star_three);
                } else if ("4".equals(gameScore)) {
                    gameScoreImage.setImageResource(R.drawable.star_four);
                } else {
                    gameScoreImage.setImageResource(R.drawable.star_three);
                }
                // The response holds a relative image path, which is joined onto the image host
                // before Glide loads it.
                String picPath = "http://www1.gameportal.example" + gameDetail.getPath();
                Glide.with(Game2166App.getContext()).load(picPath).into(gameImage);
                // The comments request only starts after a successful detail response, so a failed
                // detail load stops the chain and no list is built.
                loadComments();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void loadComments() {
        // Asks for two comments (row) from page 0 (p) of this game.
        OkHttpUtils.post().url("http://www.gameportal.example/comment.php?s=/Comment/lists/").addParams("utoken", "YOUR_UTOKEN").addParams("row", "2").
                addParams("p", "0").addParams("game_id", gameId).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse----CommLUrl----" + response.toString());
                commentBean = JSON.parseObject(response, CommentBean.class);
                // Continues the chain. On error it stops here and the list stays empty.
                loadGameGuides();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError----CommLUrl----" + e.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent downloadEvent) {
        FileInfo1 fileInfo = downloadEvent.fileInfo;
        if (fileInfo.getGameId().equals(gameId)) {
            statusChecker.checkStatus(0, gameId, gameName);
        }

    }

    /**
     * Results for category 42 are kept in gameGuideList. The same endpoint with category 43
     * supplies the news list in the last step.
     */
    private void loadGameGuides() {
        OkHttpUtils.post().url("http://www.gameportal.example/app.php?s=/News/NewsMatch").addParams("category_id", "42").addParams("game_id", gameId).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse----GameGLUrl----" + response.toString());
                GameGLBean gameGLBean = JSON.parseObject(response, GameGLBean.class);
                gameGuideList = gameGLBean.getContent();
                loadRecommendations();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError----GameGLUrl----" + e.toString());
            }
        });
    }

    private void loadRecommendations() {
        // Requests up to four games (row) of this game's type. gameTypeId has a value here only
        // because this runs after the detail response set it.
        OkHttpUtils.post().url("http://www.gameportal.example/app.php?s=game/GameType/").addParams("type_id", gameTypeId).addParams("type_id", gameTypeId).addParams("game_id",
                gameId).addParams("row", "4").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "response----GameRcmUrl----" + response.toString());
                GameRecommendBean gameRecommendBean = JSON.parseObject(response, GameRecommendBean.class);
                recommendList = gameRecommendBean.getContent();
                loadGameNews();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError----GameRcmUrl----" + e.toString());
            }
        });
    }

    /**
     * Last step of the chain. The news list stays local and goes straight into the adapter,
     * together with the four results stored by the earlier steps.
     */
    private void loadGameNews() {
        OkHttpUtils.post().url("http://www.gameportal.example/app.php?s=/News/NewsMatch").addParams("category_id", "43").addParams("game_id", gameId).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse----GameNewUrl----" + response.toString());
                GameGLBean gameNew = JSON.parseObject(response, GameGLBean.class);
                List<GameGLBean.ContentBean> gameNews = gameNew.getContent();
                // The layout manager and adapter are replaced on every pass through the chain, so
                // reloading the detail rebuilds the list from fresh data.
                recycleView.setLayoutManager(new LinearLayoutManager(GameDetailActivity.this));
                adapter = new GameDetailAdapter(GameDetailActivity.this, gameDetail, gameGuideList,
                        gameNews, recommendList, commentBean);
                recycleView.setAdapter(adapter);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError----GameNewUrl----" + e.toString());
            }
        });
    }

    /**
     * Reads the intent extras and binds the views. It must run before any request or status check,
     * because those use gameId and gameName.
     */
    private void initViews() {
        Intent intent = getIntent();
        gameId = intent.getStringExtra("id");
        gamePath = intent.getStringExtra("gamePath");
        gameName = intent.getStringExtra("gameName");
        flag = intent.getStringExtra("flag");
        // Starting value; later status callbacks overwrite it.
        downloadAction = "to_download_game";
        downloadStateImage = (ImageView) findViewById(R.id.iv_download_state);
        headerLeftImage = (ImageView) findViewById(R.id.iv_header_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        // The progress area toggles pause and resume, and the package row opens the gift list.
        progressLayout.setOnClickListener(this);
        RelativeLayout packageLayout = (RelativeLayout) findViewById(R.id.rl_package);
        packageLayout.setOnClickListener(this);
        progressText = (TextView) findViewById(R.id.tv_progress);
        loadProgressBar = (ProgressBar) findViewById(R.id.pb_load);
        headerRightImage = (ImageView) findViewById(R.id.iv_header_right);
        headerRightText = (TextView) findViewById(R.id.tv_header_right);
        backImage = (ImageView) findViewById(R.id.iv_header_back);
        gameImage = (ImageView) findViewById(R.id.iv_game_img);
        gameNameText = (TextView) findViewById(R.id.tv_game_name);
        gameTypeText = (TextView) findViewById(R.id.tv_game_type);
        gameScoreImage = (ImageView) findViewById(R.id.iv_game_ms);
        detailText = (TextView) findViewById(R.id.tv_detail);
        packageText = (TextView) findViewById(R.id.tv_Package);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        downloadGameText = (TextView) findViewById(R.id.tv_download_game);
        // This first listener routes to onClick, which has no case for this view, so the button
        // does nothing until a status callback replaces the listener.
        downloadGameText.setOnClickListener(this);
        headerLeftImage.setVisibility(View.GONE);
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.drawable.icon_back);
        headerTitle.setVisibility(View.VISIBLE);
        headerRightImage.setVisibility(View.GONE);
        headerRightText.setVisibility(View.GONE);
        statusChecker.setListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_progress:
                // The icon shows what the next tap will do: after resuming, the pause icon; after
                // pausing, the start icon. A task that is neither paused nor downloading is left
                // unchanged.
                if (DownloadService.instance.isPaused(gameId)) {
                    downloadStateImage.setImageResource(R.drawable.icon_pause_download);
                    DownloadService.instance.startTask(gameId);
                } else if (DownloadService.instance.isDownloading(gameId)) {
                    downloadStateImage.setImageResource(R.drawable.icon_start_download);
                    DownloadService.instance.pauseTask(gameId);
                }
                break;
            case R.id.iv_header_back:
                // With flag "1", MainActivity is started before this screen closes.
                if (TextUtils.equals("1", flag)) {
                    startActivity(new Intent(GameDetailActivity.this, MainActivity.class));
                    finish();
                }
                finish();
                break;
            // Behaves the same as the tv_Package case. It always highlights the package tab, but
            // opens GiftAllActivity with the game id and full name only once the details have
            // loaded.
            case R.id.rl_package:
                packageText.setTextColor(Color.parseColor("#fd9620"));
                detailText.setTextColor(Color.parseColor("#666666"));
                if (gameDetail == null) break;//详情未加载
                Intent intent = new Intent(GameDetailActivity.this, GiftAllActivity.class);
                intent.putExtra("id", gameDetail.getId());
                intent.putExtra("gameName", gameDetail.getGame_name());
                startActivity(intent);
                // Passing 0, 0 turns off the enter and exit animations for this switch.
                overridePendingTransition(0, 0);
                break;
            case R.id.tv_detail:
                packageText.setTextColor(Color.parseColor("#666666"));
                detailText.setTextColor(Color.parseColor("#fd9620"));
                // Reloads the detail, which restarts the full five-request chain.
                loadGameDetail();
                break;
            case R.id.tv_Package:
                packageText.setTextColor(Color.parseColor("#fd9620"));
                detailText.setTextColor(Color.parseColor("#666666"));
                if (gameDetail == null) break;//详情未加载
                Intent giftIntent = new Intent(GameDetailActivity.this, GiftAllActivity.class);
                giftIntent.putExtra("id", gameDetail.getId());
                giftIntent.putExtra("gameName", gameDetail.getGame_name());
                startActivity(giftIntent);
                overridePendingTransition(0, 0);
                break;
            default:
                break;

        }
    }

    /**
     * Does nothing while the details have not loaded. Otherwise it queues a task keyed by the game
     * id, starting with two 0L values, unless DownloadService refuses more tasks; the toast
     * message gives the limit as three.
     */
    private void downloadGame() {
        if (gameDetail != null) {
            if (!TextUtils.isEmpty(gameDetail.getFile_url())) {
                if (!DownloadService.instance.canAddTask()) {
                    ToastUtils.showToast(this, "下载任务不能超过三个");
                } else {
                    String fileUrl = gameDetail.getFile_url();
                    String fileName = FileUtils.getFileName(this, fileUrl);
                    FileInfo1 fileInfo = new FileInfo1(fileUrl, fileName, gameDetail.getId(), gameDetail.getGame_name(), gameDetail.getPath(), 0L, 0L);
                    DownloadService.instance.addTask(fileInfo);
                }
            } else {
                ToastUtils.showToast(this, "暂无下载链接");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return resets the tabs so detail is highlighted, since the package tab leaves this
        // screen for GiftAllActivity.
        packageText.setTextColor(Color.parseColor("#666666"));
        detailText.setTextColor(Color.parseColor("#fd9620"));
        // Skips the check while the service instance does not exist, because every listener
        // callback reads DownloadService.instance.
        if (DownloadService.instance != null)
            statusChecker.checkStatus(0, gameId, gameName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Matches the header back button. With flag "1", MainActivity is started first, and super
        // still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals("1", flag)) {
                startActivity(new Intent(GameDetailActivity.this, MainActivity.class));
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onIdle(int position) {
        // Like the other non-progress callbacks, this acts only when the service holds no task for
        // this game, so it never hides the progress view of an active task.
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadGameText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadAction = "to_download_game";
            downloadGameText.setText("下载游戏领礼包");
            // Replaces the inert initial listener, so tapping now queues the download.
            downloadGameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadGame();
                }
            });
        }
    }

    @Override
    public void onPaused(int position) {
        downloadGameText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // The progress is a percentage held as a Double. The bar takes its truncated int, so 42.7
        // shows as 42 on the bar, while the text prints the raw value, "42.7%".
        Double progress = DownloadService.instance.getProgress(gameId);
        downloadStateImage.setImageResource(R.drawable.icon_start_download);
        progressText.setText("" + progress + "%");
        loadProgressBar.setProgress(progress.intValue());
    }

    @Override
    public void onDownloading(int position) {
        downloadGameText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        Double progress = DownloadService.instance.getProgress(gameId);
        downloadStateImage.setImageResource(R.drawable.icon_pause_download);
        // DecimalFormatUtils formats the text value only; the bar still uses intValue.
        progressText.setText(DecimalFormatUtils.format(String.valueOf(progress)) + "%");
        loadProgressBar.setProgress(progress.intValue());
    }

    @Override
    public void onInstalled(int position) {
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadGameText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadAction = "to_open_game";
            downloadGameText.setText("打开游戏");
            downloadGameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The APK path is built from downloadDir and the intent's gameName, so it
                    // matches only if the file was saved under that name.
                    PackageUtils.launchApp(GameDetailActivity.this, DownloadService.downloadDir + gameName + ".apk");
                }
            });

        }

    }

    @Override
    public void onApkFound(int position) {
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadGameText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // Offers to install the APK file, using the same downloadDir plus gameName path as
            // onInstalled.
            downloadAction = "to_install_game";
            downloadGameText.setText("安装游戏");
            downloadGameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtils.installApk(GameDetailActivity.this, new File(DownloadService.downloadDir + gameName + ".apk"));
                }
            });
        }
    }

    @Override
    public void onTaskRecorded(int position) {
        if (!DownloadService.instance.tasks.containsKey(gameId)) {
            downloadGameText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadAction = "to_open_game";
            downloadGameText.setText("打开游戏");
            downloadGameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike onInstalled, this looks up the package by gameName through
                    // AppSessionManager and starts it, rather than using an APK path.
                    String packageName = AppSessionManager.instance.findGamePackage(gameName);
                    PackageUtils.startPackageActivity(GameDetailActivity.this, packageName);
                }
            });
        }
    }
}
