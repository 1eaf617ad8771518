/*
 * Download manager screen with two tabs: running downloads and finished APK files. Running tasks
 * are copied once from DownloadService.instance into taskList. From then on they are kept current
 * by DownloadEvent messages, which EventBus delivers on the main thread between register in
 * onCreate and unregister in onDestroy. Finished files come from DownedBean1 records and are
 * rebuilt by loadApks on every onResume and every switch to that tab. They appear in a swipe list
 * whose delete item removes both the file and its record, and tapping a row installs or launches
 * the APK.
 */
package com.fenrezo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrezo.R;
import com.fenrezo.adapter.ApkListAdapter;
import com.fenrezo.adapter.DownloadAdapter;
import com.fenrezo.bean.APKBean;
import com.fenrezo.bean.DownedBean1;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadTask;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.utils.IconUtils;
import com.fenrezo.utils.PackageUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class LoadActivity extends BaseActivity implements View.OnClickListener, ApkListAdapter.ApkClickListener {

    private boolean isLoaded = true;
    private List<String> pendingNames;
    /**
     * Rows of the finished tab, in DownedBean1 order. Swipe positions index into this list, so it
     * must match what apkAdapter shows.
     */
    private ArrayList<APKBean> apkList;
    private ApkListAdapter apkAdapter;
    private ImageView backButton;
    private SwipeMenuRecyclerView appListView;
    private TextView line1Text;
    private TextView line2Text;
    private Button startGameButton;
    private Button updateButton;
    private ImageView gameIcon;
    private TextView progressText;
    private TextView gameNameText;
    private ProgressBar progressBar;
    private RecyclerView taskRecycler;
    /**
     * FileInfo1 of each running download. This same list object is handed to taskAdapter, so
     * removing an entry here and then notifying updates the rows.
     */
    private List<FileInfo1> taskList;
    private DownloadAdapter taskAdapter;
    private LinearLayout downloadedLayout;
    private TextView sizeText;


    /**
     * 创建SwipeRecyItem
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);

            // 各种文字和图标属性设置。
            SwipeMenuItem deleteItem = new SwipeMenuItem(LoadActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // Registered before initViews takes the task snapshot, so events posted afterwards reach
        // this screen. The unregister in onDestroy is its matching call.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files that were finished, deleted or installed while
        // the screen was hidden.
        loadApks();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        taskList = new ArrayList<>();
        TextView centerTitleText = (TextView) findViewById(R.id.tv_header_title);
        taskRecycler = (RecyclerView) findViewById(R.id.ry_loading_task);
        taskRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        downloadedLayout = (LinearLayout) findViewById(R.id.ll_already_downlod);
        taskRecycler.setHasFixedSize(false);
        taskAdapter = new DownloadAdapter(this);
        sizeText = (TextView) findViewById(R.id.tv_size);
        appListView = (SwipeMenuRecyclerView) findViewById(R.id.recyler_apks);
        appListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appListView.setHasFixedSize(true);
        appListView.setSwipeMenuCreator(swipeMenuCreator);
        appListView.setSwipeMenuItemClickListener(swipeItemClickListener);
        centerTitleText.setText("下载更新");
        TextView rightText = (TextView) findViewById(R.id.tv_header_right);
        rightText.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        startGameButton = (Button) findViewById(R.id.bt_home_load_game);
        updateButton = (Button) findViewById(R.id.bt_home_updata_game);
        gameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        progressText = (TextView) findViewById(R.id.tv_progress);
        gameNameText = (TextView) findViewById(R.id.game_name);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        line1Text = (TextView) findViewById(R.id.tv_line1);
        line2Text = (TextView) findViewById(R.id.tv_line2);
        startGameButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        pendingNames = new ArrayList<>();
        apkList = new ArrayList<>();
        apkAdapter = new ApkListAdapter();
        apkAdapter.setOnItemClickListener(this);
        appListView.setAdapter(apkAdapter);
        // The running-downloads tab is the one shown first.
        taskRecycler.setVisibility(View.VISIBLE);
        downloadedLayout.setVisibility(View.GONE);

        loadTasks();
    }

    /**
     * Snapshots the service's task map in its iteration order. With no service instance the list
     * stays empty. Afterwards, events only remove or refresh entries.
     */
    private void loadTasks() {
        taskList.clear();
        if (DownloadService.instance != null) {
            for (Map.Entry<String, DownloadTask> entry : DownloadService.instance.tasks.entrySet()) {
                DownloadTask task = entry.getValue();
                FileInfo1 fileInfo = task.getFileInfo();
                taskList.add(fileInfo);
            }
        }
        taskAdapter.setFileList(taskList);
        taskRecycler.setAdapter(taskAdapter);
    }

    private void loadApks() {
        apkList.clear();
        List<DownedBean1> downedBeanList = DownedBean1.findAll(DownedBean1.class);
        // Records whose file no longer exists are deleted from storage and dropped from the list.
        // The i-- makes the loop recheck the same index, because removing index 2 of 5 moves the
        // old index 3 down to 2.
        for (int i = 0; i < downedBeanList.size(); i++) {
            String url = downedBeanList.get(i).getUrl();
            File downloadFile = new File(url);
            if (!downloadFile.exists()) {
                downedBeanList.get(i).delete();
                downedBeanList.remove(i);
                i--;
            }
        }
        for (DownedBean1 downedBean : downedBeanList) {
            APKBean apkBean = new APKBean();
            apkBean.setAddress(downedBean.getUrl());
            String fileSize = PackageUtils.getFileSize(downedBean.getUrl());
            // The labels 已安装 and 未安装 are compared literally in onItemClick, so both places must
            // use the same text.
            apkBean.setApkInstalled(PackageUtils.isPackageInstalled(this, downedBean.getUrl()) ? "已安装" : "未安装");
            apkBean.setSize(fileSize);
            apkBean.setDrawable(IconUtils.convertIcon(PackageUtils.loadApkIcon(this, downedBean.getUrl())));
            apkBean.setGameName(downedBean.getGameName());
            apkList.add(apkBean);
        }
        apkAdapter.setApkList(apkList);
        apkAdapter.notifyDataSetChanged();
    }

    /**
     * RecyItem的Item点击监听。
     */
    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // position is the row in apkList and menuPosition is the item within its menu; the
            // delete item is the only one, at 0.
            int position = menuBridge.getAdapterPosition(), menuPosition = menuBridge.getPosition();
            menuBridge.closeMenu(); // 关闭被点击的菜单。
            if (menuPosition == 0) {
                // The file is deleted first, then its record by URL, then the row. Any exception
                // shows a failure toast, and nothing already deleted is restored.
                try {
                    final APKBean apkBean = apkList.get(position);
                    PackageUtils.deleteFile(apkList.get(position).getAddress());
                    DownedBean1.deleteByUrl(apkBean.getAddress());
                    apkList.remove(position);
                    apkAdapter.setApkList(apkList);
                    apkAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(LoadActivity.this, "删除失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Linear search by game id. It returns -1 when no running task has that id, which callers
     * treat as nothing to update.
     */
    public int indexOfTask(String gameId) {
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getGameId().equals(gameId)) return i;
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Cancelled or completed downloads leave the running list. A downloading update notifies
        // only that row with the "down" payload. Any other state rebinds the whole list.
        if (event.state == DownloadTask.STATUS_CANCELLED || event.state == DownloadTask.STATUS_COMPLETE) {
            int index = indexOfTask(event.fileInfo.getGameId());
            if (index >= 0) {
                taskList.remove(index);
                taskAdapter.setFileList(taskList);
                Log.e("data", taskList.toString());
                taskAdapter.notifyDataSetChanged();
            }
        } else {
            int index = indexOfTask(event.fileInfo.getGameId());
            if (index >= 0) {
                if (event.state == DownloadTask.STATUS_DOWNLOADING) {
                    taskAdapter.notifyItemChanged(index,"down");
                } else {
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.bt_home_load_game:
                // Tab switch: the active tab gets the orange text and the visible underline, and
                // the other tab's list is hidden.
                updateButton.setTextColor(Color.parseColor("#666666"));
                startGameButton.setTextColor(Color.parseColor("#ff8c00"));
                line1Text.setVisibility(View.VISIBLE);
                line2Text.setVisibility(View.INVISIBLE);
                taskRecycler.setVisibility(View.VISIBLE);
                downloadedLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_home_updata_game:
                startGameButton.setTextColor(Color.parseColor("#666666"));
                updateButton.setTextColor(Color.parseColor("#ff8c00"));
                line2Text.setVisibility(View.VISIBLE);
                line1Text.setVisibility(View.INVISIBLE);
                taskRecycler.setVisibility(View.GONE);
                downloadedLayout.setVisibility(View.VISIBLE);
                // Refreshes the finished list each time this tab is opened.
                loadApks();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(String downloadPath, String installState) {
        Log.e("path", "点击安装APK：" + downloadPath);
        if (downloadPath.endsWith(".apk") && installState.equals("未安装")) {
            PackageUtils.installApk(this, new File(downloadPath));
        } else if (downloadPath.endsWith(".apk") && installState.equals("已安装")) {
            PackageUtils.launchApp(this, downloadPath);
        }
    }
}
