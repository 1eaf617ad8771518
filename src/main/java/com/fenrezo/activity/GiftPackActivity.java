/*
 * Shows the details of one gift pack and lets the user claim it. onCreate binds the views first.
 * loadGiftData then reads pack_id and game_id from the launching Intent and posts the pack id to
 * the server. Its response callback parses the reply into giftBean, works out downloadState, and
 * fills the title, image, counts, description, end time and progress bar. Tapping the claim button
 * posts the stored account and the gift's id, and the status that comes back decides which dialog
 * opens. giftContent stays null until the first response arrives, so the click handlers check it
 * before using it.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.bean.AppInfo;
import com.fenrezo.bean.GiftItemBean;
import com.fenrezo.bean.GiftNumberBean;
import com.fenrezo.dialog.GiftCodeDialog;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dialog.PleaseLoginDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.utils.PackageUtils;
import com.fenrezo.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class GiftPackActivity extends BaseActivity implements View.OnClickListener{

    private String packId;
    private TextView titleText;
    private TextView getGiftButton;
    private TextView moreGiftButton;
    private TextView enterGameButton;
    private String gameId;
    private ImageView giftImage;
    private TextView giftNameText;
    private TextView totalNumText;
    private TextView leftNumText;
    private TextView contentText;
    private TextView endTimeText;
    private TextView userText;
    private ProgressBar progressBar;
    /**
     * Content of the parsed gift response. It is null until loadGiftData's callback runs, which is
     * why the enter-game and claim branches of onClick test it first.
     */
    private GiftItemBean.ContentBean giftContent;
    /**
     * Holds one of to_download_game, to_install_game, to_open_game or downloading_game. initViews
     * sets it to to_download_game and updateDownloadState recomputes it on each gift response.
     */
    private String downloadState;
    private GiftItemBean giftBean;
    private AppInfo appInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_pack);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // initViews must run before loadGiftData, because the response callback writes into the
        // view fields that initViews assigns.
        initViews();
        loadGiftData();
    }

    /**
     * 获取用户礼包大礼包详细数据
     */
    private void loadGiftData() {
        Intent intent = getIntent();
        packId = intent.getStringExtra("pack_id");
        gameId = intent.getStringExtra("game_id");
        OkHttpUtils
                .post()
                .url("http://www.gamesite.example/app.php?s=/Gift/GiftId/")
                .addParams("id", packId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged, so the screen keeps the placeholder
                        // title from initViews and its fields stay empty.
                        Log.e("GiftonError", e.toString());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        giftBean = JSON.parseObject(response, GiftItemBean.class);
                        // updateDownloadState runs before giftContent is assigned, so it reads the
                        // content through giftBean itself.
                        updateDownloadState(giftBean);
                        giftContent = giftBean.getContent();
                        String gameName = giftContent.getGame_name();
                        if (!TextUtils.isEmpty(gameName)) {
                            int nameEnd = gameName.length();
                            // Cuts the game name at the last '(' so a bracketed suffix is dropped.
                            // For "Hero(Android)", nameEnd becomes 4 and the title is "Hero礼包".
                            // With no '(' the whole name is kept, and with several, everything
                            // before the last one stays.
                            for (int i = 0; i < gameName.length(); i ++) {
                                if (TextUtils.equals(""+ gameName.charAt(i), "(")) {
                                    nameEnd = i;
                                }
                            }
                            String title = gameName.substring(0, nameEnd);
                            titleText.setText(title+ "礼包");
                        }
                        // The server returns a relative image path, which is appended to the image
                        // host.
                        Glide.with(GiftPackActivity.this).load( "http://www1.gamesite.example" + giftContent.getPath()).into(giftImage);
                        giftNameText.setText(""+ giftContent.getGiftbag_name());
                        totalNumText.setText(""+ giftContent.getTotal_num());
                        leftNumText.setText(""+ giftContent.getLeave_num());
                        contentText.setText(giftContent.getDesribe());
                        // end_time is a Unix time in seconds, and multiplying by 1000 gives the
                        // milliseconds Date expects, so "1500000000" becomes 1500000000000. A null
                        // or non-numeric value makes Long.parseLong throw. The default
                        // SimpleDateFormat constructor formats in the device's default time zone.
                        Long endMillis = Long.parseLong(giftContent.getEnd_time()) * 1000L;
                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endMillis));
                        endTimeText.setText(date);
                        userText.setText(giftContent.getDigest());
                        // Progress is the remaining share as a percentage: 25 left of 100 gives
                        // 25.0 and a bar value of 25. Because the division is done in floats, a
                        // zero total gives NaN or Infinity, which intValue turns into 0 or
                        // Integer.MAX_VALUE.
                        float max = giftContent.getTotal_num();
                        float current = giftContent.getLeave_num();
                        float progress = current / max * 100;
                        progressBar.setProgress(new Float(progress).intValue());
                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Default state until a response arrives and updateDownloadState replaces it.
        downloadState = "to_download_game";
        titleText = (TextView) findViewById(R.id.tv_header_title);
        // Placeholder title, replaced once a response with a non-empty game name arrives.
        titleText.setText("游戏礼包");
        TextView rightButton = (TextView) findViewById(R.id.tv_header_right);
        rightButton.setVisibility(View.GONE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_header_back);
        backButton.setOnClickListener(this);
        giftImage = (ImageView) findViewById(R.id.iv_game_gift_pic);
        giftNameText = (TextView) findViewById(R.id.tv_game_gift_name);
        totalNumText = (TextView) findViewById(R.id.tv_gift_red_pack_all);
        leftNumText = (TextView) findViewById(R.id.tv_gift_red_pack_have);
        getGiftButton = (TextView) findViewById(R.id.iv_gift_get);
        contentText = (TextView) findViewById(R.id.tv_gift_content);
        endTimeText = (TextView) findViewById(R.id.tv_gift_time);
        userText = (TextView) findViewById(R.id.tv_gift_user);
        progressBar = (ProgressBar) findViewById(R.id.pb_gift_progress);
        moreGiftButton = (TextView) findViewById(R.id.bt_much_gift_pack);
        enterGameButton = (TextView) findViewById(R.id.tv_gift_enter_game);
        moreGiftButton.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        getGiftButton.setOnClickListener(this);
    }

    /**
     * 设置下载状态
     *
     * @param giftBean
     */
    private void updateDownloadState(GiftItemBean giftBean) {
        String fileUrl = giftBean.getContent().getFile_url();
        String gameName = giftBean.getContent().getGame_name();
        // The APK is looked for at downloadDir + game name + ".apk". A missing file URL or a
        // missing file gives to_download_game. An existing file gives to_open_game if its package
        // is installed and to_install_game otherwise.
        if (!TextUtils.isEmpty(fileUrl)) {
            if (PackageUtils.fileExists(DownloadService.downloadDir + gameName + ".apk")) {
                if (PackageUtils.isPackageInstalled(this, DownloadService.downloadDir + gameName + ".apk")) {
                    downloadState = "to_open_game";
                } else {
                    downloadState = "to_install_game";
                }
            } else {
                downloadState = "to_download_game";
            }
        } else {
            downloadState = "to_download_game";
        }

        // The isLoading preference holds the game id of the download in progress, and a match with
        // this gift's game overrides the file checks above. With the empty default, the comparison
        // is skipped when nothing is recorded.
        String isLoading = String.valueOf(SpUtils.get(GiftPackActivity.this, "isLoading", ""));
        if (!TextUtils.isEmpty(isLoading)) {
            if (giftBean.getContent().getGame_id().equals(isLoading)) {
                downloadState = "downloading_game";
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            // The more-gifts button also just closes this screen, returning to whichever screen
            // started it.
            case R.id.bt_much_gift_pack:
                finish();
                break;
            case R.id.tv_gift_enter_game:
                if (giftContent == null) break;//礼包信息未加载
                Intent intent = new Intent(this, GameDetailActivity.class);
                // Passes the game's id, file URL and name under the keys id, gamePath and
                // gameName.
                intent.putExtra("id", giftContent.getGame_id());
                intent.putExtra("gamePath", giftContent.getFile_url());
                intent.putExtra("gameName", giftContent.getGame_name());
                this.startActivity(intent);
                break;
            case R.id.iv_gift_get:
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // "No" is the default that means no account is stored, so only logged-out users
                // get the login dialog.
                String account = (String) SpUtils.get(this, "account", "No");
                if (TextUtils.equals(account, "No")) {
                    final LoginDialog loginDialog = new LoginDialog(this, R.style.GetGiftDialog);
                    loginDialog.show();
                } else if (giftContent != null) {
                    OkHttpUtils
                            .post()
                            .url("http://www.gamesite.example/app.php?s=/Gift/GetGift/")
                            .addParams("account", account)
                            .addParams("gift_id", giftContent.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("UserAllGiftAdapter", response);
                                    GiftNumberBean giftNumBean = JSON.parseObject(response, GiftNumberBean.class);
                                    int status = giftNumBean.getStatus();
                                    String msg = giftNumBean.getMsg();
                                    GiftNumberBean.ContentBean content = giftNumBean.getContent();
                                    // Statuses 0 to 3 all show the same PleaseLoginDialog with the
                                    // server's message, and its action starts the package named by
                                    // appInfo. Status 4 shows the returned gift code in a
                                    // GiftCodeDialog. Any other status shows nothing.
                                    if (status == 0) {
                                        final PleaseLoginDialog pleaseDialog = new PleaseLoginDialog(GiftPackActivity.this, R.style.GetGiftDialog, msg, 10, 0);
                                        pleaseDialog.show();
                                        pleaseDialog.setActionListener(new PleaseLoginDialog.ActionListener() {
                                            @Override
                                            public void onAction() {
                                                PackageUtils.startPackageActivity(GiftPackActivity.this, appInfo.packageName);
                                            }
                                        });
                                    } else if (status == 1) {
                                        final PleaseLoginDialog pleaseDialog = new PleaseLoginDialog(GiftPackActivity.this, R.style.GetGiftDialog, msg, 10, 0);
                                        pleaseDialog.show();
                                        pleaseDialog.setActionListener(new PleaseLoginDialog.ActionListener() {
                                            @Override
                                            public void onAction() {
                                                PackageUtils.startPackageActivity(GiftPackActivity.this, appInfo.packageName);
                                            }
                                        });
                                    } else if(status == 2) {
                                        final PleaseLoginDialog pleaseDialog = new PleaseLoginDialog(GiftPackActivity.this, R.style.GetGiftDialog, msg, 10, 0);
                                        pleaseDialog.show();
                                        pleaseDialog.setActionListener(new PleaseLoginDialog.ActionListener() {
                                            @Override
                                            public void onAction() {
                                                PackageUtils.startPackageActivity(GiftPackActivity.this, appInfo.packageName);
                                            }
                                        });
                                    } else if (status == 3) {
                                        final PleaseLoginDialog pleaseDialog = new PleaseLoginDialog(GiftPackActivity.this, R.style.GetGiftDialog, msg, 10, 0);
                                        pleaseDialog.show();
                                        pleaseDialog.setActionListener(new PleaseLoginDialog.ActionListener() {
                                            @Override
                                            public void onAction() {
                                                PackageUtils.startPackageActivity(GiftPackActivity.this, appInfo.packageName);
                                            }
                                        });
                                    } else if (status == 4) {
                                        final GiftCodeDialog giftCodeDialog = new GiftCodeDialog(content, GiftPackActivity.this, R.style.GetGiftDialog);
                                        giftCodeDialog.show();
                                        giftCodeDialog.setCallback(new GiftCodeDialog.GiftCallback() {
                                        });
                                    }
                                }
                            });
                }
                break;
        }
    }
}
