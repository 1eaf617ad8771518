/*
 * Storage box screen with two tabs, red packets and gift packages, each a RecyclerView filled from
 * paged POST requests that carry the stored account. Red packets load page 1 on create. The tab
 * buttons restyle both tabs, swap which list is visible and reload page 1. Each list's scroll
 * listener asks for the next page once its last item is fully visible and the page counter is
 * below the total from the previous reply; replies for page 1 replace the data and later pages
 * append. A parse failure hides the list and shows the shared empty layout.
 */
package com.fenrezo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.adapter.PackageAdapter;
import com.fenrezo.adapter.RedPackageAdapter;
import com.fenrezo.bean.PackageBean;
import com.fenrezo.bean.RedPackageBean;
import com.fenrezo.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 存号箱
 */
public class StorageBoxActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private LinearLayout emptyLayout;
    private TextView rightText, titleText, redLine, packageLine;
    private Button redButton, packageButton;
    private String account;
    private RecyclerView redRecycler, packRecycler;
    private LinearLayoutManager redLayoutManager, packLayoutManager;
    private RedPackageAdapter redAdapter;
    private PackageAdapter packAdapter;
    /**
     * One page counter and total per list. The totals start at 0, so no next-page request can fire
     * until a reply has set them.
     */
    private int packPage = 1, packTotalPages, redPage = 1, redTotalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_box);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        initViews();
        loadRedPackets(redPage);
    }

    /**
     * Posts the account and the page number as a string. onError does nothing, so a failed request
     * leaves the list and the counters as they were.
     */
    private void loadRedPackets(int page) {
        String redPackUrl = "http://www.app-host.example/app.php?s=/RedPacket/MyRed";
        OkHttpUtils.post().url(redPackUrl)
                .addParams("account", account)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        handleResponse(response, id);
                    }

                    void handleResponse(String response, int id) {

                        try {
                            // The list is shown and the empty view hidden first; the catch below
                            // reverses both if parsing or reading the reply throws.
                            redRecycler.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // 解析json：
                            RedPackageBean redPackageBean = JSON.parseObject(response, RedPackageBean.class);
                            List<RedPackageBean.ContentBean> resultList = redPackageBean.getContent();
                            // Every reply overwrites redTotalPages, and the scroll listener's
                            // next-page check uses that value.
                            redTotalPages = redPackageBean.getTotal_page();
                            // 显示
                            if (page > 1) redAdapter.addData(resultList); else redAdapter.setData(resultList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            redRecycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);

                        }
                    }
                });

    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_No);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        rightText = (TextView) findViewById(R.id.tv_header_right);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        redButton = (Button) findViewById(R.id.bt_red);
        redLine = (TextView) findViewById(R.id.tv_line1);
        packageButton = (Button) findViewById(R.id.bt_Package);
        packageLine = (TextView) findViewById(R.id.tv_line2);
        redRecycler = (RecyclerView) findViewById(R.id.recycleView_red);
        packRecycler = (RecyclerView) findViewById(R.id.recycleView_pack);
        // When no account is stored, the default "No" is what gets sent as the account parameter.
        account = (String) SpUtils.get(this, "account", "No");

        backButton.setOnClickListener(this);
        titleText.setText("存号箱");
        rightText.setVisibility(View.GONE);
        redButton.setOnClickListener(this);
        packageButton.setOnClickListener(this);
        // 礼包
        packLayoutManager = new LinearLayoutManager(this);
        packRecycler.setLayoutManager(packLayoutManager);
        packAdapter = new PackageAdapter(this);
        packRecycler.setAdapter(packAdapter);

        packRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个完全显示的itemPosition
                int lastItemPosition = packLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = packAdapter.getItemCount();
                // packPage is advanced before the request, so the page sent is the new one: with
                // packPage 1 and packTotalPages 3, reaching the bottom sends page 2.
                if (lastItemPosition == (itemCount - 1) && packPage < packTotalPages) {
                    packPage++;
                    loadPackets(packPage);
                }
            }
        });

        // 红包
        redLayoutManager = new LinearLayoutManager(this);
        redRecycler.setLayoutManager(redLayoutManager);
        redAdapter = new RedPackageAdapter(this);
        redRecycler.setAdapter(redAdapter);

        redRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //获取最后一个完全显示的itemPosition
                int lastItemPosition = redLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = redAdapter.getItemCount();
                if (lastItemPosition == (itemCount - 1) && redPage < redTotalPages) {
                    redPage++;
                    loadRedPackets(redPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_red:
                // 点击设置字体颜色和线型
                redButton.setTextColor(Color.parseColor("#ff8c00"));
                packageButton.setTextColor(Color.parseColor("#666666"));
                redLine.setVisibility(View.VISIBLE);
                packageLine.setVisibility(View.GONE);
                redRecycler.setVisibility(View.VISIBLE);
                packRecycler.setVisibility(View.GONE);
                // Resetting redPage to 1 inside the call makes the reply replace the list instead
                // of appending; redTotalPages keeps its old value until that reply arrives.
                loadRedPackets(redPage = 1);

                break;
            case R.id.bt_Package:
                // 点击设置字体颜色和线型
                packageButton.setTextColor(Color.parseColor("#ff8c00"));
                redButton.setTextColor(Color.parseColor("#666666"));
                packageLine.setVisibility(View.VISIBLE);
                redLine.setVisibility(View.GONE);
                redRecycler.setVisibility(View.GONE);
                packRecycler.setVisibility(View.VISIBLE);
                // Resetting packPage to 1 likewise makes the gift reply replace the list; the
                // first tap on this tab is what fills it.
                loadPackets(packPage = 1);
                break;

            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    /**
     * Same flow as loadRedPackets against the gift endpoint, filling packAdapter through
     * setPackages or addPackages and updating packTotalPages.
     */
    private void loadPackets(int page) {
        String packageUrl = "http://www.app-host.example/app.php?s=/Gift/MyGift";
        OkHttpUtils.post().url(packageUrl)
                .addParams("account", account)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    void handleResponse(String response, int id) {

                        try {
                            packRecycler.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // 解析json：
                            PackageBean packageBean = JSON.parseObject(response, PackageBean.class);
                            List<PackageBean.ContentBean> resultList = packageBean.getContent();
                            // A null content list makes this toString throw, and the catch then
                            // shows the empty layout.
                            Log.e("TAG", "response---PackageUrl-----" + resultList.toString());
                            packTotalPages = packageBean.getTotal_page();
                            // 显示
                            if (page > 1) packAdapter.addPackages(resultList); else packAdapter.setPackages(resultList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            packRecycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
