/*
 * Shows search results for the name passed in the "game_name" extra, in two tabs: a vertical game
 * list and a three-column gift grid. init runs the first SearchLoader request, and the search icon
 * and the keyboard search action rerun it with the trimmed text. Each result replaces the game
 * list through showGames, which also indexes the games by id and stores their list positions, so
 * that download events arriving through EventBus redraw only the affected row. The game adapter
 * reports item clicks, which open GameDetailActivity, and download requests, which queue a
 * FileInfo1 on DownloadService.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.adapter.GameAdapter;
import com.fenrezo.adapter.SearchGiftAdapter;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.GamenAllBean;
import com.fenrezo.bean.SearchDataBean;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadTask;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.request.ResultCallback;
import com.fenrezo.request.SearchLoader;
import com.fenrezo.utils.FileUtils;
import com.fenrezo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qiu.niorgai.StatusBarCompat;

public class SearchRecordActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, GameAdapter.GameImageListener, GameAdapter.GameItemListener {

    private EditText searchEdit;
    private Button gameButton;
    private Button giftButton;
    private TextView gameTabText;
    private TextView giftTabText;
    private RecyclerView gameList;
    private RecyclerView giftList;
    private String keyword;//搜索的关键词
    private ImageView clearButton;
    private ImageView searchButton;
    /**
     * 0 while the games tab is selected and 1 for gifts; only the tab buttons change it.
     */
    private int currentTab = 0;
    private GameAdapter gameAdapter;
    /**
     * The same list instance is passed to gameAdapter on every result; showGames clears and
     * refills it.
     */
    private List<GamenAllBean.ContentBean> games = new ArrayList<>();
    /**
     * Rebuilt from games on every result. If two games share an id, the later one wins: ids "7" at
     * positions 2 and 5 map to position 5.
     */
    private Map<String,GamenAllBean.ContentBean> gamesById = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recode);

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,R.color.colorImmersive));
        // Registration lasts until onDestroy, so download events also reach this activity while it
        // is in the background.
        EventBus.getDefault().register(this);
        // bindViews must come before init, because init writes into searchEdit and its search
        // result needs the gameAdapter created in setupAdapters.
        bindViews();
        init();
    }
    /**
     * Converts each ContentGameBean into the GamenAllBean.ContentBean that GameAdapter shows, with
     * an empty last field. A null list leaves games empty.
     */
    private void showGames(List<SearchDataBean.ContentBean.ContentGameBean> foundGames) {
        List<GamenAllBean.ContentBean> datas = new ArrayList<>();
        games.clear();
        for (int i = 0; foundGames != null && i < foundGames.size(); i++) {
            SearchDataBean.ContentBean.ContentGameBean gameBean = foundGames.get(i);
            GamenAllBean.ContentBean data = new GamenAllBean.ContentBean
                    (gameBean.getGame_id(),
                            gameBean.getGame_name(),
                            gameBean.getGame_type_id(),
                            gameBean.getGame_type_name(),
                            gameBean.getFeatures(),
                            gameBean.getGame_score(),
                            gameBean.getPath(),
                            gameBean.getFile_name(),
                            gameBean.getFile_url(),
                            gameBean.getFile_size(),
                            gameBean.getFile_type(),
                            "");
            datas.add(data);
        }
        games.addAll(datas);
        gamesById.clear();
        for (int i = 0; i < games.size(); i++) {
            // Storing the index on each entry lets onEventMainThread turn a game id straight into
            // an adapter position.
            games.get(i).position = i;
            gamesById.put(games.get(i).getGame_id(),games.get(i));
        }
        gameAdapter.setGames(games);
        gameAdapter.notifyDataSetChanged();
        // Only the temporary list is cleared; games already holds the converted entries.
        datas.clear();
    }
    private void init() {
        // Null when the extra is missing; the field keeps this first keyword even after later
        // searches.
        keyword = getIntent().getStringExtra("game_name");
        // Set before the watcher is added, so the initial text does not run afterTextChanged and
        // the clear icon keeps its layout visibility.
        searchEdit.setText(keyword);
        searchGames(keyword);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * A null result shows a toast, status 1 refreshes both tabs, and any other status leaves the
     * current lists unchanged.
     */
    private void searchGames(String term) {
        new SearchLoader().load(new ResultCallback<SearchDataBean>() {
            @Override
            public void onResult(SearchDataBean datas) {
                if (datas == null) {
                    ToastUtils.showToast(SearchRecordActivity.this, "暂无搜索结果");
                } else {
                    if (datas.getStatus() == 1) {
                        List<SearchDataBean.ContentBean.ContentGameBean> foundGames = datas.getContent().getContent_game();
                        List<SearchDataBean.ContentBean.ContentGiftBean> gifts = datas.getContent().getContent_gift();
                        showGames(foundGames);
                        showGifts(gifts);
                        // A missing gift list gets a placeholder background, which a later list
                        // clears. The adapter is still created with null.
                        if (gifts == null) {
                            // Resource 0 removes any placeholder left from an earlier search.
                            giftList.setBackgroundResource(R.drawable.no_pack);
                        } else {
                            giftList.setBackgroundResource(0);
                        }
                    }
                }
            }
        }, term);
    }

    @Override
    protected void onResume() {
        Log.e("SPrefUtils", "onResume");
        super.onResume();
    }

    /**
     * Creates a new grid manager and a new adapter for every result instead of updating the old
     * ones.
     */
    private void showGifts(List<SearchDataBean.ContentBean.ContentGiftBean> datas) {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        giftList.setLayoutManager(manager);
        SearchGiftAdapter adapter = new SearchGiftAdapter(this, datas);
        giftList.setAdapter(adapter);
    }

    /**
     * gameAdapter is created once; later results only swap its data through setGames.
     */
    private void setupAdapters() {
        gameAdapter = new GameAdapter(this);
        gameAdapter.setItemListener(this);
        gameAdapter.setImageListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        gameList.setLayoutManager(manager);
        gameList.setAdapter(gameAdapter);
    }

    private void bindViews() {
        ImageView backButton = (ImageView) findViewById(R.id.iv_search_recode_back);
        searchEdit = (EditText) findViewById(R.id.et_search_recode);
        searchEdit.setOnEditorActionListener(this);
        clearButton = (ImageView) findViewById(R.id.iv_clear_edittext);
        searchButton = (ImageView) findViewById(R.id.iv_search_recode);
        gameButton = (Button) findViewById(R.id.bt_search_recode_game);
        giftButton = (Button) findViewById(R.id.bt_search_recode_gift);
        gameTabText = (TextView) findViewById(R.id.tv_search_recode_game);
        giftTabText = (TextView) findViewById(R.id.tv_search_recode_gift);
        gameList = (RecyclerView) findViewById(R.id.rv_search_recode);
        giftList = (RecyclerView) findViewById(R.id.rv_search_recode_gift);

        backButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        setupAdapters();
    }


    /**
     * 下载列表改变了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Events for games outside the current results are ignored. Downloading events pass the
        // payload "dowing" so that the adapter can update the row partially, and every other state
        // rebinds the whole row; ThreadMode.MAIN delivers the event on the UI thread.
        if (gamesById.containsKey(event.fileInfo.getGameId())) {

            if (event.state == DownloadTask.STATUS_DOWNLOADING) {
                gameAdapter.notifyItemChanged(gamesById.get(event.fileInfo.getGameId()).position, "dowing");
            } else {
                gameAdapter.notifyItemChanged(gamesById.get(event.fileInfo.getGameId()).position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_recode:
                break;
            case R.id.iv_clear_edittext:
                searchEdit.setText("");
                break;
            case R.id.iv_search_recode:
                // This local shadows the keyword field, so the field is not changed by new
                // searches.
                String keyword = searchEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(keyword)){
                    searchGames(keyword);
                    //隐藏虚拟键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The window token comes from the view that currently has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                break;
            // Switching tabs only changes colors and visibility; neither list is reloaded.
            case R.id.bt_search_recode_game://游戏按钮被点击
                gameButton.setTextColor(Color.parseColor("#ff8c00"));
                giftButton.setTextColor(Color.parseColor("#666666"));
                gameTabText.setVisibility(View.VISIBLE);
                giftTabText.setVisibility(View.GONE);
                currentTab = 0;
                giftList.setVisibility(View.GONE);
                gameList.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_search_recode_gift://礼包按钮被点击
                giftButton.setTextColor(Color.parseColor("#ff8c00"));
                gameButton.setTextColor(Color.parseColor("#666666"));
                gameTabText.setVisibility(View.GONE);
                giftTabText.setVisibility(View.VISIBLE);
                currentTab = 1;
                gameList.setVisibility(View.GONE);
                giftList.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_search_recode_back:
                finish();
                overridePendingTransition(0, 0);//禁用动画效果
                break;
        }
    }


    /**
     * Shows a toast when the URL is empty and stops when DownloadService refuses more tasks;
     * otherwise it builds the local path and file name from the URL and queues a FileInfo1 whose
     * last two fields start at 0.
     */
    private void downloadGame(int position, GamenAllBean.ContentBean game) {
        String url = game.getFile_url();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(SearchRecordActivity.this, "暂无下载链接");
        } else {
            //检查下载队列 - 控制同时下载数量
            if (!DownloadService.instance.canAddTask()) {
                ToastUtils.showToast(SearchRecordActivity.this, "下载任务不能超过三个");
                return;
            }
            String urlPath = game.getFile_url();
            Log.e("url_path", urlPath);
            //下载
            final String path = FileUtils.getUrlPath(Game2166App.getContext(), urlPath);
            Log.e("url_path", "url_path---" + path);
            String fileName = FileUtils.getFileName(Game2166App.getContext(), path);//对文件名的截取
            // 创建一个下载文件信息
            FileInfo1 fileInfo = new FileInfo1(path, fileName, game.getGame_id(), game.getGame_name(), game.getPath(),0L,0L);
            Log.i("addFile", "add File info :" + fileInfo.toString());
            DownloadService.instance.addTask(fileInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no further events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 修改回车键功能

            String keyword = searchEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(keyword)){
                searchGames(keyword);
                //隐藏虚拟键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returning false lets the editor's default handling run after the search.
        return false;
    }

    @Override
    public void onGameClick(String gameId, String gamePath,String gameName) {
        Intent intent = new Intent(SearchRecordActivity.this, GameDetailActivity.class);
        intent.putExtra("id",gameId);
        intent.putExtra("gamePath",gamePath);
        intent.putExtra("gameName",gameName);
        startActivity(intent);
    }

    /**
     * Delegates to downloadGame with the tapped game; the icon view is not used on this path.
     */
    @Override
    public void onDownloadRequest(int position, GamenAllBean.ContentBean game, ImageView iconView) {
        downloadGame(position, game);
    }
}
