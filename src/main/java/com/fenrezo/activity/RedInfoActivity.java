/*
 * Shows one game red packet. onCreate reads the packet id, game id, game path, game name and flag
 * from the launching Intent, binds the views, and posts the id to the server, then fills the page
 * from the JSON reply or shows the empty layout. A DownloadStatusChecker is queried on every
 * onResume and reports the game's download state through callbacks that overwrite actionState. The
 * action button and the claim flow branch on that string to download, install or open the game. A
 * claim needs a logged-in account and a matching entry in AppCache.installedApps before the claim
 * request is sent.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.bean.AppInfo;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.RedGetDialogBean;
import com.fenrezo.bean.RedInfoBean;
import com.fenrezo.cache.AppCache;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dialog.PleaseLoginDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
import com.fenrezo.services.AppSessionManager;
import com.fenrezo.utils.FileUtils;
import com.fenrezo.utils.PackageUtils;
import com.fenrezo.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 游戏礼包
 */
public class RedInfoActivity extends BaseActivity implements View.OnClickListener,DownloadStatusChecker.StatusListener{
    private TextView getGiftButton;//点击领取礼包的按钮
    private TextView titleText;//标题中间文字
    private TextView moreGiftButton;//查看更多礼包按钮
    private TextView enterGameButton;//进入游戏
    private TextView contentText;//红包金额
    private TextView timeText;//有效期文字
    private TextView userText;//使用说明文字
    private TextView progressText;
    private ProgressBar loadProgress;//加载进度条
    private ProgressBar redProgress;//领取礼包进度条
    private LinearLayout noDataLayout;
    private RelativeLayout contentLayout;
    private ImageView giftImage;//礼包图片
    private TextView giftNameText;//礼包名字
    private TextView totalNumText;//礼包总数
    private TextView leaveNumText;//剩余礼包数
    private String redId;//红包Id
    private String gameId;//游戏Id
    private String gameName;//游戏名字
    private String gamePath;//游戏路径
    /**
     * Holds one of "to_download_game", "to_install_game", "to_open_game" or "downloading_game".
     * initViews sets it to to_download_game, and after that only the DownloadStatusChecker
     * callbacks at the end of the class change it.
     */
    private String actionState;//动作状态
    private LinearLayout redPacketLayout;
    private RelativeLayout progressLayout;
    /**
     * Stays null until loadRedInfo parses a reply that has content. The claim and action-button
     * handlers check it first, and installGame, openGame and downloadGame are reached only through
     * those checks.
     */
    private RedInfoBean.ContentBean content;//内容
    private TextView changeButton;
    private ImageView downloadStateIcon;
    /**
     * getGift resets this to null on every claim attempt, then sets it to a copy of the last
     * installed app whose name occurs in the packet's game name. The claim-result dialog launches
     * this app's package.
     */
    private AppInfo matchedApp;//匹配的App
    /**
     * Created with the activity. initViews registers this activity as its listener before onResume
     * first calls checkStatus.
     */
    private DownloadStatusChecker downloadHelper = new DownloadStatusChecker();
     /**
      * When this is "1", leaving by the back arrow or the back key also starts MainActivity. The
      * "more gifts" page is always started with "1".
      */
     String  flag;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_pack);
        StatusBarCompat.setStatusBarColor(
                RedInfoActivity.this,
                ContextCompat.getColor(RedInfoActivity.this, R.color.colorImmersive)
        );
        // initViews binds views with findViewById, reads the extras and starts the network load,
        // so it has to run after setContentView.
        initViews();
    }





    /**
     * 礼包信息
     */
    private void loadRedInfo() {
        Log.e("11---------", redId);
        // The reply arrives asynchronously. Until then content stays null and the page shows the
        // layout's initial state, with the title set in initViews.
        OkHttpUtils
                .post()
                .url("http://www.gamehub.example/app.php?s=/RedPacket/RedId/")
                .addParams("id", redId)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onResponse(String response, int id) {
                        parseRedInfo(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("GiftonError", e.toString());
                    }

                    public void parseRedInfo(String response, int id) {
                        try {
                            // A parse failure, a missing content field, or a non-numeric end_time
                            // or total_num throws into the catch below, which leaves the views
                            // partly filled.
                            RedInfoBean redInfoBean = JSON.parseObject(response, RedInfoBean.class);
                            content = redInfoBean.getContent();
                            // A reply without content switches to the no-data layout and leaves
                            // content null, so later taps on the claim and action buttons are
                            // ignored.
                            if (content == null) {
                                contentLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                String fullName = content.getGame_name();
                                if (!TextUtils.isEmpty(fullName)) {
                                    // 取最后一个"("之前的部分作为标题
                                    int bracketIndex=fullName.length();
                                    for (int i = 0; i < fullName.length(); i++) {
                                        String letter = "" + fullName.charAt(i);
                                        if(TextUtils.equals(letter,"(")){
                                            bracketIndex=i;
                                        }
                                    }
                                    String title = fullName.substring(0, bracketIndex);
                                    titleText.setText(title+"红包");
                                }
                                // The image path from the reply is appended to a fixed base
                                // address.
                                Glide.with(RedInfoActivity.this).load("http://www1.gamehub.example"+content.getPath()).into(giftImage);
                                giftNameText.setText("" + content.getPacket_name());
                                totalNumText.setText("" + content.getTotal_num());
                                leaveNumText.setText("" + content.getLeave_num());
                                contentText.setText("" + content.getMoney() + "元");
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                                // end_time is in seconds and is multiplied by 1000 into the
                                // milliseconds Date expects, so 60 becomes 60000. SimpleDateFormat
                                // formats it in the device's default time zone.
                                String date = df.format(new Date(Long.parseLong(content.getEnd_time()) * 1000));
                                timeText.setText(date);
                                userText.setText(content.getDescribe());
                                // The bar shows the remaining share as a whole percent. With 25
                                // left of a total of 200 the value is 12.5, which intValue
                                // truncates to 12. With a total of "0", float division gives NaN
                                // or Infinity instead of throwing, and intValue turns these into 0
                                // and Integer.MAX_VALUE.
                                float total = Float.parseFloat(content.getTotal_num());
                                float percent = content.getLeave_num() / total * 100;
                                int progress = new Float(percent).intValue();
                                redProgress.setProgress(progress);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        Intent intent = getIntent();//获取数据
        // Any of these extras may be absent and then stays null. gameId and gameName go to
        // checkStatus on every resume and to the activities started from onClick.
        redId = intent.getStringExtra("id");
        gameId = intent.getStringExtra("gameId");
       gamePath = intent.getStringExtra("gamePath");
         gameName = intent.getStringExtra("gameName");
         flag= intent.getStringExtra("flag");
        // Holds until the first status callback arrives.
        actionState = "to_download_game";//默认动作状态
        redPacketLayout = (LinearLayout) findViewById(R.id.ll_redpacke);
        redPacketLayout.setOnClickListener(this);
        changeButton = (TextView) findViewById(R.id.tv_change_good);
        downloadStateIcon = (ImageView) findViewById(R.id.iv_download_state);
        changeButton.setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressLayout.setOnClickListener(this);
        loadProgress = (ProgressBar) findViewById(R.id.pb_load);
        progressText = (TextView) findViewById(R.id.tv_progress);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("游戏礼包");
        /**
         * 右侧图标不显示
         */
        TextView rightText = (TextView) findViewById(R.id.tv_header_right);
        rightText.setVisibility(View.GONE);
        /**
         * 返回键
         */
        ImageView backButton = (ImageView) findViewById(R.id.iv_header_back);
        /**
         * 给控件绑定点击事件
         */
        backButton.setOnClickListener(this);
        giftImage = (ImageView) findViewById(R.id.iv_game_gift_pic);
        giftNameText = (TextView) findViewById(R.id.tv_game_gift_name);
        totalNumText = (TextView) findViewById(R.id.tv_gift_red_pack_all);
        leaveNumText = (TextView) findViewById(R.id.tv_gift_red_pack_have);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no);
        getGiftButton = (TextView) findViewById(R.id.iv_gift_get);
        contentText = (TextView) findViewById(R.id.tv_gift_content);
        timeText = (TextView) findViewById(R.id.tv_gift_time);
        userText = (TextView) findViewById(R.id.tv_gift_user);
        redProgress = (ProgressBar) findViewById(R.id.pb_red_progress);
        moreGiftButton = (TextView) findViewById(R.id.bt_much_gift_pack);
        enterGameButton = (TextView) findViewById(R.id.tv_gift_enter_game);
        moreGiftButton.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        getGiftButton.setOnClickListener(this);
        TextView lookMessageText = (TextView) findViewById(R.id.tv_look_message);
        lookMessageText.setOnClickListener(this);
        // The listener has to be in place before onResume first calls checkStatus, which happens
        // after onCreate returns.
        downloadHelper.setListener(this);
        // Runs last so that every view the reply callback writes is already bound.
        loadRedInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the status check each time the page returns to the foreground, for example after
        // leaving to install the game, so actionState matches the current state. Position 0 is
        // passed for this single item.
        downloadHelper.checkStatus(0, gameId, gameName);
    }

    /**
     * 控件的点击事件
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                // With flag "1", MainActivity is started before this page finishes.
                if (TextUtils.equals("1",flag)){
                    Intent intent = new Intent(RedInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                finish();
                break;
            case R.id.bt_much_gift_pack://跳到多个礼包的页面
                Intent moreIntent = new Intent(RedInfoActivity.this, GiftAllActivity.class);
                moreIntent.putExtra("id", gameId);
                moreIntent.putExtra("gameName", gameName);
                moreIntent.putExtra("flag", "1");
                startActivity(moreIntent);
                break;
            case R.id.tv_gift_enter_game://进入游戏
                Intent intent = new Intent(RedInfoActivity.this, GameDetailActivity.class);
                intent.putExtra("id", gameId);
                intent.putExtra("gamePath", gamePath);
                intent.putExtra("gameName", gameName);
                startActivity(intent);
                break;
            case R.id.iv_gift_get://领取礼包
                // Before content has loaded there is no packet id to claim, so the tap does
                // nothing.
                if(content!=null){
                    getGift();
                }
                break;
            case R.id.tv_look_message://查看礼包说明
                startActivity(new Intent(RedInfoActivity.this, RedGuideActivity.class));

                break;
            case R.id.ll_redpacke:
                startActivity(new Intent(RedInfoActivity.this, RedGuideActivity.class));

                break;
            case R.id.tv_change_good:
                // Without loaded content there is no game name or download address, so the tap is
                // ignored. "downloading_game" and any other unmatched state fall through to
                // downloadGame.
                if (content == null) {//红包信息未加载
                    break;
                } else if (actionState.equals("to_open_game")) {//打开
                    openGame();
                } else if (actionState.equals("to_install_game")) {//安装
                    installGame();
                } else {//下载
                    downloadGame();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 领取礼包的dialog
     */
    public void  getGift(){
        // Both values are read once. The listeners below capture these copies, so a login that
        // happens while a dialog is open does not change the captured account.
        final String deviceId= AppSessionManager.instance.getDeviceId();
        final String account= AppSessionManager.instance.getAccount();
        // An empty account only opens the login dialog. Nothing else happens until the user taps
        // again.
        if(TextUtils.isEmpty(account)){//没有用户名
            LoginDialog loginDialog = new LoginDialog(RedInfoActivity.this, R.style.GetGiftDialog);
            loginDialog.show();
        }else {
            String packetGameName=content.getGame_name();
            // Cleared first so a match from an earlier tap cannot carry over.
            matchedApp = null;
            ArrayList<AppInfo> installedApps = AppCache.installedApps;
            try {
                // Matching is by substring: the packet's game name must contain the installed
                // app's name, so "Foo(A)" matches an app named "Foo". When several apps match, the
                // last one in the list is kept. A null list throws into the catch below.
                for (int i=0;i< installedApps.size();i++) {
                    Log.e("gameName",packetGameName);
                    if (packetGameName.contains(installedApps.get(i).name)) {
                        matchedApp = new AppInfo(installedApps.get(i));
                    }
                }
                // When no installed app matches, a dialog is shown whose third constructor
                // argument depends on actionState. Its action performs the same step as the page's
                // action button.
                if (matchedApp == null) {
                    String message = "GameHub玩家专属礼包,领取请先下载安装GameHub版" + content.getGame_name();
                    PleaseLoginDialog pleaseLoginDialog = null;
                    if (actionState.equals("to_open_game")) {//打开
                        pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, message, 10, 1);
                    } else if (actionState.equals("to_install_game")) {//安装
                        pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, message, 11, 1);
                    } else if (actionState.equals("to_download_game")) {//下载
                        pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, message, 12, 1);
                    } else {
                        pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, message, 13, 1);
                    }
                    pleaseLoginDialog.setActionListener(new PleaseLoginDialog.ActionListener() {
                        @Override
                        public void onAction() {
                            if (actionState.equals("to_open_game")) {//打开
                                // account is the value read when getGift started, not the current
                                // session value.
                                if (TextUtils.equals(account, "No")) {
                                    LoginDialog loginDialog = new LoginDialog(RedInfoActivity.this, R.style.GetGiftDialog);
                                    loginDialog.show();
                                } else {
                                    openGame();
                                }
                            } else if (actionState.equals("to_install_game")) {//安装
                                installGame();
                            } else if (actionState.equals("to_download_game")) {//下载
                                downloadGame();
                            } else if (actionState.equals("downloading_game")) {//下载中
                                // While a download is running, the action opens LoadActivity
                                // instead of adding another task.
                                startActivity(new Intent(RedInfoActivity.this, LoadActivity.class));
                            }
                        }
                    });
                    pleaseLoginDialog.show();
                } else {
                    // Reads the account from AppSessionManager again instead of using the captured
                    // copy.
                    if (TextUtils.isEmpty(AppSessionManager.instance.getAccount())) {
                        LoginDialog loginDialog = new LoginDialog(RedInfoActivity.this, R.style.GetGiftDialog);
                        loginDialog.show();
                    } else {
                        // The claim request sends the account, the packet id and the device id. A
                        // failed request reaches the empty onError and shows nothing.
                        OkHttpUtils
                                .post()
                                .url("http://www.gamehub.example/app.php?s=/RedPacket/GetRed")
                                .addParams("account", account)
                                .addParams("packet_id", content.getId())
                                .addParams("user_agent", deviceId)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        parseGetResult(response, id);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                    }

                                    public void parseGetResult(String response, int id) {
                                        RedGetDialogBean redGetDialogBean = JSON.parseObject(response, RedGetDialogBean.class);
                                        PleaseLoginDialog pleaseLoginDialog;
                                        String msg = redGetDialogBean.getMsg();
                                        // Statuses 0 through 5 all build the same dialog around
                                        // the server's msg. Any other status shows nothing.
                                        if (redGetDialogBean.getStatus() == 0) {
                                             pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, msg, 10, 1);
                                        } else if (redGetDialogBean.getStatus() == 1) {
                                            pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, msg, 10, 1);
                                        } else if (redGetDialogBean.getStatus() == 2) {
                                            pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, msg, 10, 1);
                                        }   else if (redGetDialogBean.getStatus() == 3) {
                                            pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, msg, 10, 1);
                                        }   else if (redGetDialogBean.getStatus() == 4) {
                                            pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, msg, 10, 1);
                                        } else if (redGetDialogBean.getStatus() == 5) {
                                            pleaseLoginDialog = new PleaseLoginDialog(RedInfoActivity.this, R.style.GetGiftDialog, msg, 10, 1);
                                        } else {
                                            pleaseLoginDialog=null;
                                        }
                                        if (pleaseLoginDialog == null) return;//未知状态不弹框
                                        pleaseLoginDialog.show();
                                        // The listener is attached after show. Its action launches
                                        // the package of the app matched earlier in this same
                                        // getGift call.
                                        pleaseLoginDialog.setActionListener(new PleaseLoginDialog.ActionListener() {
                                            @Override
                                            public void onAction() {
                                                PackageUtils.startPackageActivity(RedInfoActivity.this, matchedApp.packageName);
                                            }
                                        });
                                    }
                                });
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装游戏
     */
    private void installGame() {
        // Returns early when the name resolves outside the download directory, so only files
        // inside it are handed to the installer.
        String apkPath = resolveApkPath(content.getGame_name());
        if (apkPath == null) {
            return;
        }
        File file = new File(apkPath);
        PackageUtils.installApk(this, file);
    }

    /**
     * 取得下载目录中游戏安装包的路径，不在下载目录内时返回null
     */
    private String resolveApkPath(String name) {
        String baseDir = String.valueOf(DownloadService.downloadDir);
        // The name is appended directly to the directory string plus ".apk", so the form of
        // downloadDir decides whether a separator falls between them.
        String apkPath = baseDir + name + ".apk";
        try {
            // Canonical forms resolve ".", ".." and links. A name such as "../x" therefore ends up
            // outside the directory, and the method returns null.
            String basePath = new File(baseDir).getCanonicalPath();
            String filePath = new File(apkPath).getCanonicalPath();
            // Adding a trailing separator stops a sibling such as "/dl2/x.apk" from passing a
            // startsWith check against "/dl".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (filePath.startsWith(prefix)) {
                // Returns the path string built above, not its canonical form.
                return apkPath;
            }
        } catch (IOException e) {
            // An IOException during canonicalisation falls through to the null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开游戏
     */
    private void openGame() {
        // Uses the same directory check as installGame. A name that resolves elsewhere makes the
        // tap do nothing.
        String apkPath = resolveApkPath(content.getGame_name());
        if (apkPath == null) {
            return;
        }
        // Passes the apk path, not a package name, to PackageUtils.launchApp.
        PackageUtils.launchApp(RedInfoActivity.this, apkPath);
    }

    /**
     * 下载游戏
     */
    private void downloadGame() {
        // A null or empty download address only shows a toast.
        if (!TextUtils.isEmpty(content.getGame_address())) {
            // DownloadService.instance decides whether another task may be added. The toast text
            // names a limit of three.
            if (!DownloadService.instance.canAddTask()) {
                ToastUtils.show(RedInfoActivity.this, "下载任务不能超过三个");
            } else {
                String gameAddress = content.getGame_address();
                String fileName = FileUtils.getFileName(RedInfoActivity.this, gameAddress);
                FileInfo1 fileInfo = new FileInfo1(gameAddress, fileName, content.getGame_id(), content.getGame_name(), content.getPath(), 0, 0);
                // actionState is not changed here. It changes only when DownloadStatusChecker
                // reports back.
                DownloadService.instance.addTask(fileInfo);//开始下载
                ToastUtils.show(RedInfoActivity.this, "添加下载成功！");
            }
        } else {
            ToastUtils.show(RedInfoActivity.this, "暂无下载链接");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                // When the back key is released with flag "1", MainActivity is started and this
                // page finishes. In every case the event still goes to super.onKeyUp.
                if (TextUtils.equals("1",flag)){
                    Intent intent = new Intent(RedInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onIdle(int position) {
        // Each callback maps a reported state to actionState and ignores position.
        actionState = "to_download_game";
    }

    @Override
    public void onPaused(int position) {
        // A paused task counts as downloading, so the claim dialog sends it to LoadActivity
        // instead of starting a new download.
        actionState = "downloading_game";
    }

    @Override
    public void onDownloading(int position) {
        actionState = "downloading_game";
    }

    @Override
    public void onInstalled(int position) {
        actionState = "to_open_game";
    }

    @Override
    public void onApkFound(int position) {
        actionState = "to_install_game";
    }

    @Override
    public void onTaskRecorded(int position) {
        // A recorded task is treated like having no download, so downloading is offered again.
        actionState = "to_download_game";
    }
}
