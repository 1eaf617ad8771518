/*
 * Lists a user's income or expenditure records in one RecyclerView, with two tab buttons and
 * paging as the list is scrolled to its end. Each tab keeps its own current page and total page
 * count, while isLoading blocks new page requests until the last request answers or fails. Both
 * loaders post the stored userId and page number, parse a PaymentBean and either replace the
 * adapter's records for page 1 or append them for later pages.
 */
package com.fenrezo.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import com.fenrezo.adapter.IncomeAdapter;
import com.fenrezo.bean.PaymentBean;
import com.fenrezo.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout emptyView;
    private TextView incomeLine, expenditureLine, sourceLabel;
    private RecyclerView recordList;
    private Button incomeButton, expenditureButton;

    /**
     * Total pages reported by the last response of each tab; paging stops once the current page
     * reaches it.
     */
    private int incomePageCount, expenditurePageCount;
    /**
     * Next page numbers start at 1, and a tab switch resets that tab's page to 1.
     */
    private int incomePage = 1, expenditurePage = 1;
    /**
     * Chooses which loader the scroll listener pages and is passed to the adapter when records are
     * replaced.
     */
    private boolean isIncome = true;
    private boolean isLoading;//下一页请求未返回时不再翻页
    private String userId;
    private IncomeAdapter recordAdapter;
    private LinearLayoutManager layoutManager;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        initViews();

        // Loads the first income page at once, since income is the initially selected tab.
        loadIncome(incomePage);
        layoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordAdapter = new IncomeAdapter(this);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only when the adapter's last item is fully visible.
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (!isLoading && lastVisiblePosition == recordAdapter.getItemCount() - 1) {
                    if (isIncome) {
                        // E.g. with 3 total pages, scrolling to the end on page 1 requests page 2,
                        // then page 3, then nothing more.
                        if (incomePage < incomePageCount) {
                            incomePage++;
                            // Set before the request so further scroll events cannot send a second
                            // request for the same page.
                            isLoading = true;
                            loadIncome(incomePage);
                        }
                    } else {
                        if (expenditurePage < expenditurePageCount) {
                            expenditurePage++;
                            isLoading = true;
                            loadExpenditure(expenditurePage);
                        }
                    }
                }
            }
        });
    }

    /**
     * The page number is captured by the callback, so the response knows whether it is the first
     * page or a later one.
     */
    private void loadIncome(int page) {
        OkHttpUtils.post().url("http://www.gamebox.example/app.php?s=/User/Income")
                .addParams("id", userId)
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError----InComeUrl----" + e.toString());
                isLoading = false;
            }

            public void handleResponse(String response, int id) {
                // Cleared first so the next page can be requested even if parsing below fails.
                isLoading = false;
                try {
                    recordList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    PaymentBean bean = JSON.parseObject(response, PaymentBean.class);
                    // A null content list throws in the log line, which sends control to the catch
                    // and the empty view.
                    List content = bean.getContent();
                    Log.e("TAG", "response---InComeUrl-----" + content.toString());
                    // Refreshed on every response, so the server's latest total decides how far
                    // paging goes.
                    incomePageCount = bean.getTotal_page();
                    recordList.setAdapter(recordAdapter);
                    // Page 1 replaces the list and tells the adapter it holds income or
                    // expenditure; later pages are appended to what is shown.
                    if (page > 1) recordAdapter.addPayments(content); else recordAdapter.setPayments(content, isIncome);
                } catch (Exception e) {
                    e.printStackTrace();
                    recordList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.ll_No);
        TextView titleRight = (TextView) findViewById(R.id.tv_header_right);
        ImageView backImage = (ImageView) findViewById(R.id.iv_header_back);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("收支明细");
        backImage.setOnClickListener(this);
        titleRight.setVisibility(View.GONE);
        // Falls back to the string "No" when no user id is stored, and that value is then sent as
        // the id parameter.
        userId = (String) SpUtils.get(this, "userId", "No");
        emptyView = (LinearLayout) findViewById(R.id.ll_No);
        incomeButton = (Button) findViewById(R.id.btn_income);
        incomeLine = (TextView) findViewById(R.id.tv_line1);
        expenditureButton = (Button) findViewById(R.id.btn_pay);
        expenditureLine = (TextView) findViewById(R.id.tv_line2);
        sourceLabel = (TextView) findViewById(R.id.tv_source);
        recordList = (RecyclerView) findViewById(R.id.recycleView);
        incomeButton.setOnClickListener(this);
        expenditureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_income:
                incomeButton.setTextColor(Color.parseColor("#ff8c00"));
                expenditureButton.setTextColor(Color.parseColor("#666666"));
                incomeLine.setVisibility(View.VISIBLE);
                expenditureLine.setVisibility(View.GONE);
                sourceLabel.setText("来源");
                isIncome = true;
                // Resets the income page to 1 so the response replaces the list instead of
                // appending; the expenditure page counter is left as it was.
                loadIncome(incomePage = 1);
                break;
            case R.id.btn_pay:
                expenditureButton.setTextColor(Color.parseColor("#ff8c00"));
                incomeButton.setTextColor(Color.parseColor("#666666"));
                incomeLine.setVisibility(View.GONE);
                expenditureLine.setVisibility(View.VISIBLE);
                sourceLabel.setText("游戏");
                isIncome = false;
                // Same reset for expenditure; the assignment inside the call passes 1 and stores
                // it.
                loadExpenditure(expenditurePage = 1);
                break;
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    /**
     * Mirrors loadIncome against the expenditure endpoint, writing expenditurePageCount instead.
     */
    private void loadExpenditure(int page) {
        OkHttpUtils.post().url("http://www.gamebox.example/app.php?s=/User/Expenditure")
                .addParams("id", userId)
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError----ExpenditureUrl----" + e.toString());
                isLoading = false;
            }

            public void handleResponse(String response, int id) {
                // Cleared before parsing, like the income loader, so a bad response does not stop
                // later paging.
                isLoading = false;
                try {
                    recordList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    PaymentBean bean = JSON.parseObject(response, PaymentBean.class);
                    List content = bean.getContent();
                    Log.e("TAG", "response---ExpenditureUrl-----" + content.toString());
                    expenditurePageCount = bean.getTotal_page();
                    recordList.setAdapter(recordAdapter);
                    // As with income, page 1 replaces the records and later pages are appended.
                    if (page > 1) recordAdapter.addPayments(content); else recordAdapter.setPayments(content, isIncome);
                } catch (Exception e) {
                    e.printStackTrace();
                    recordList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
