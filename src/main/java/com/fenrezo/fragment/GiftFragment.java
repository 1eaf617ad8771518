/*
 * Shows a pull-to-refresh list of red-pack gift content fetched from the server, a badge with the
 * number of download tasks, and tabs that open search, downloads and the storage box. onCreateView
 * binds the views in initViews and then starts loadGiftData. Each later pull repeats that request
 * after a one-second delay, and the response either fills the RecyclerView with a fresh adapter
 * or, on network error, just ends the refresh. The badge is re-read from DownloadService.instance
 * whenever the fragment resumes or becomes visible. The stored account decides both the request
 * parameter and whether the storage-box tab needs a login first.
 */
package com.fenrezo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.activity.LoadActivity;
import com.fenrezo.activity.SearchActivity;
import com.fenrezo.activity.StorageBoxActivity;
import com.fenrezo.adapter.GiftRedPackAdapter;
import com.fenrezo.bean.Gift2166RedPackBean;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.Call;

public class GiftFragment extends BaseFragment implements View.OnClickListener {
    private PtrFrameLayout refreshLayout;
    private TextView downloadCount;
    private Button redPackButton;
    private Button storageBoxButton;
    private RecyclerView giftList;
    private TextView redPackLine;
    private TextView storageBoxLine;
    View rootView;
    /**
     * Account sent with the last gift request; empty string when no login is stored.
     */
    String account;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_gift, container, false);
        // initViews must run before loadGiftData, because the request callbacks use refreshLayout
        // and giftList.
        initViews();
        loadGiftData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            refreshDownloadBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView has bound downloadCount; the catch absorbs the
        // exception that would follow.
        if (isVisibleToUser) {
            try {
                refreshDownloadBadge();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshDownloadBadge() {
         // The count is read twice. For example, 3 tasks shows the badge with "3", and 0 hides it
         // entirely.
         if (DownloadService.instance.getTaskCount() > 0) {
            downloadCount.setVisibility(View.VISIBLE);
            downloadCount.setText(String.valueOf(DownloadService.instance.getTaskCount()));
        } else {
            downloadCount.setVisibility(View.GONE);
        }
    }

    private void loadGiftData() {
        String storedAccount = (String) SpUtils.get(getContext(), "account", "No");
        // The code treats the default "No" passed to SpUtils.get as no login, and then sends an
        // empty account rather than the literal "No".
        account = TextUtils.equals(storedAccount, "No") ? "" : storedAccount;
        OkHttpUtils.post()
                .url("http://www.gamesite.example/app.php?s=/RedPacket/RedIndex")
                .addParams("account", account)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onerror", e.toString());
                        // Ends the pull indicator so that a failed request does not leave it
                        // showing a refresh in progress.
                        refreshLayout.refreshComplete();
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            Gift2166RedPackBean gift2166RedPackBean = JSON.parseObject(response, Gift2166RedPackBean.class);
                            Gift2166RedPackBean.ContentBean content = gift2166RedPackBean.getContent();
                            // A new layout manager and a new adapter are built on every load, so
                            // each refresh fully replaces the previous list contents.
                            layoutManager = new LinearLayoutManager(getActivity()) {
                                @Override
                                public boolean canScrollVertically() {
                                    return true;
                                }
                            };
                            giftList.setLayoutManager(layoutManager);
                            giftList.setAdapter(new GiftRedPackAdapter(getActivity(), content));
                            refreshLayout.refreshComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initViews() {
        LinearLayout llSearch = (LinearLayout) rootView.findViewById(R.id.ll_soso);
        ImageView ivDownload = (ImageView) rootView.findViewById(R.id.iv_download);
        refreshLayout=(PtrFrameLayout)rootView.findViewById(R.id.main_frame);
        ivDownload.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        downloadCount = (TextView) rootView.findViewById(R.id.tv_num);
        redPackButton=(Button)rootView.findViewById(R.id.bt_gift_2166_redpack);
        redPackLine=(TextView)rootView.findViewById(R.id.tv_line1);
        storageBoxButton=(Button)rootView.findViewById(R.id.bt_gift_save_box);
        storageBoxLine=(TextView)rootView.findViewById(R.id.tv_line2);
        storageBoxButton.setOnClickListener(this);
        redPackButton.setOnClickListener(this);
        giftList=(RecyclerView)rootView.findViewById(R.id.rv_gift);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload is posted one second later. refreshComplete is not called here but
                // from loadGiftData's callbacks once the request finishes.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGiftData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_soso:
                Intent intent = new Intent(context, SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_download:
                startActivity(new Intent(context, LoadActivity.class));
                break;
            case R.id.bt_gift_2166_redpack:
                // Red-pack tab: highlights its own button, sets the other button to the second
                // colour, and shows only the red-pack underline.
                redPackButton.setTextColor(Color.parseColor("#ff8c00"));
                storageBoxButton.setTextColor(Color.parseColor("#666666"));
                redPackLine.setVisibility(View.VISIBLE);
                storageBoxLine.setVisibility(View.GONE);
                break;
            case R.id.bt_gift_save_box:
                String account = (String) SpUtils.get(getActivity(), "account", "No");
                // Without a stored account the storage box is not opened; a login dialog that
                // cannot be dismissed by tapping outside is shown instead.
                if ("No".equals(account)) {
                    LoginDialog loginDialog = new LoginDialog(getActivity(), R.style.GetGiftDialog);
                    loginDialog.setCanceledOnTouchOutside(false);
                    loginDialog.show();
                } else {
                    // The storage-box highlight is applied, the activity is started with no
                    // transition animation, and then the red-pack highlight is restored at once.
                    // Returning to this fragment therefore shows the red-pack tab selected.
                    redPackButton.setTextColor(Color.parseColor("#666666"));
                    storageBoxButton.setTextColor(Color.parseColor("#ff8c00"));
                    redPackLine.setVisibility(View.GONE);
                    storageBoxLine.setVisibility(View.VISIBLE);
                    Intent boxIntent = new Intent(getActivity(), StorageBoxActivity.class);
                    getActivity().startActivity(boxIntent);
                    getActivity().overridePendingTransition(0,0);
                    redPackButton.setTextColor(Color.parseColor("#ff8c00"));
                    storageBoxButton.setTextColor(Color.parseColor("#666666"));
                    redPackLine.setVisibility(View.VISIBLE);
                    storageBoxLine.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
