/*
 * Shows a paged game list in a RecyclerView in one of three modes held in sortMode: ALL, NEW and
 * TYPE. Each mode keeps its own page and total-page counters. Every load goes through a loader
 * whose callback passes the page to showGames, which replaces or appends gameList and rebuilds
 * gameMap so download events can find a row by game id. A download tap queues a task in
 * DownloadService and flies a copy of the icon to the download badge. EventBus events and a local
 * "refresh" broadcast redraw the rows.
 */
package com.fenrezo.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.adapter.GameAdapter;
import com.fenrezo.adapter.GameTypeAdapter;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.LoadActivity;
import com.fenrezo.activity.SearchActivity;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.GameTypeBean;
import com.fenrezo.bean.GamenAllBean;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadTask;
import com.fenrezo.request.GameAllLoader;
import com.fenrezo.request.GameTypeLoader;
import com.fenrezo.request.RecommendPageLoader;
import com.fenrezo.request.ResultCallback;
import com.fenrezo.utils.FileStorage;
import com.fenrezo.utils.FileUtils;
import com.fenrezo.utils.ToastUtils;
import com.cjj.MaterialRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameFragment extends BaseFragment implements View.OnClickListener, GameAdapter.GameImageListener {

    private RecyclerView recyclerView;

    private RelativeLayout rootLayout;

    /**
     * Chooses which loader and page counter the refresh and scroll handlers use. The new tab sets
     * it to "NEW", a category pick sets "TYPE", and the all-types entry sets it back to "ALL".
     */
    private String sortMode = "ALL"; //全部,新游 或者 类型
    /**
     * Rows currently shown, in order. Page 1 replaces the list and later pages append to it; each
     * item's position field is its index here.
     */
    private List<GamenAllBean.ContentBean> gameList = new ArrayList<>();
    /**
     * Last page requested in ALL mode. It is compared with allTotalPage before the next page is
     * requested, so at page 3 of 3 the no-more-data toast shows instead.
     */
    private int allPage = 1;
    /**
     * Every loader callback clears this, even when the bean is null, so the next bottom scroll can
     * request again.
     */
    private boolean isLoading;//下一页请求未返回
    private int newPage = 1;
    private int typePage = 1;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Total page counts from the last response of each mode. They are zero until the first
     * response, so page 1 < 0 fails and no next page is requested before then.
     */
    private int allTotalPage;
    private int newTotalPage;
    private int typeTotalPage;
    /**
     * Category id picked in the popup grid, reused by refresh and next-page loads in TYPE mode.
     */
    private String typeId;
    /**
     * Serves both as the category request URL and as the FileStorage cache key for the category
     * response.
     */
    private String typeUrl;
    private GameAdapter gameAdapter;
    /**
     * Maps a game id to its item in gameList so onEventMainThread can find the adapter position
     * for a download event. showGames rebuilds it in full.
     */
    private Map<String, GamenAllBean.ContentBean> gameMap = new HashMap<>();

    private LocalBroadcastManager localBroadcastManager;

    private GridView gridView;
    private TextView allTypeView;
    private List<GameTypeBean.ContentBean> typeList;
    private PopupWindow popupWindow;

    private ImageView arrowImage;
    private TextView newTab;
    private TextView allTab;
    private View divider;
    private LinearLayout allSortLayout;


    private ImageView downloadIcon;
    private TextView downloadCountView;
    /**
     * Reused buffer that PathMeasure.getPosTan fills with the x,y of the current point on the
     * flight path each frame.
     */
    private float[] tempPosition = new float[2];
    private PathMeasure pathMeasure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.game_fragment, null);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout);
        downloadIcon = (ImageView) rootView.findViewById(R.id.iv_download);
        downloadIcon.setVisibility(View.VISIBLE);
        LinearLayout searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_soso);
        searchLayout.setVisibility(View.VISIBLE);
        downloadIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        downloadCountView = (TextView) rootView.findViewById(R.id.tv_num);
        allSortLayout = (LinearLayout) rootView.findViewById(R.id.rl_allSort);
        divider = rootView.findViewById(R.id.view);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow);
        newTab = (TextView) rootView.findViewById(R.id.tv_new);
        allTab = (TextView) rootView.findViewById(R.id.tv_all);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        // Registered here and unregistered in onDestroyView, so DownloadEvent delivery follows the
        // view's lifetime.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        gameAdapter = new GameAdapter(context);
        gameAdapter.setImageListener(this);
        recyclerView.setAdapter(gameAdapter);

        allSortLayout.setOnClickListener(this);
        newTab.setOnClickListener(this);

        gameAdapter.setItemListener(new GameAdapter.GameItemListener() {
            @Override
            public void onGameClick(String gameId, String icon, String name) {
                // Opens the detail screen with the game's id, icon path and name as extras.
                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("id", gameId);
                intent.putExtra("gamePath", icon);
                intent.putExtra("gameName", name);
                startActivity(intent);

            }
        });
        //刷新
        refreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Waits 500 ms, then reloads page 1 of the current mode, resetting that mode's
                // counter inside the call. finishRefresh runs as soon as the request starts, not
                // when its result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sortMode.equals("ALL")) {
                            loadAllGames(allPage = 1);
                            refreshLayout.finishRefresh();
                        } else if (sortMode.equals("NEW")) {
                            loadNewGames("3", newPage = 1);
                            refreshLayout.finishRefresh();
                        } else {
                            loadTypeGames(typeId, typePage = 1);
                            refreshLayout.finishRefresh();
                        }


                    }
                }, 500);
            }
        });
        //加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //如果是最后一个完成的view等于总view数量
                if (!isLoading && layoutManager.findLastCompletelyVisibleItemPosition() == gameAdapter.getItemCount() - 1) {
                    if (sortMode.equals("ALL")) {
                        if (allPage < allTotalPage) {
                            // The counter is advanced before the request, so the callback hands
                            // showGames the new page number and the rows are appended rather than
                            // replaced.
                            allPage++;
                            isLoading = true;//这一页返回前不再翻页
                            loadAllGames(allPage);
                        } else {
                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
                        }
                        refreshLayout.finishRefreshLoadMore();
                    } else if (sortMode.equals("NEW")) {
                        if (newPage < newTotalPage) {
                            newPage++;
                            isLoading = true;//这一页返回前不再翻页
                            loadNewGames("3", newPage);
                        } else {
                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
                        }
                        refreshLayout.finishRefreshLoadMore();
                    } else {
                        if (typePage < typeTotalPage) {
                            typePage++;
                            isLoading = true;//这一页返回前不再翻页
                            loadTypeGames(typeId, typePage);
                        } else {
                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_LONG).show();
                        }
                        refreshLayout.finishRefreshLoadMore();
                    }
                }
            }

        });
        // The first load always uses ALL mode with allPage, which starts at 1.
        loadAllGames(allPage);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy. Any local broadcast with action "refresh"
        // redraws all rows through ReceiveBroadCast.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        receiver = new ReceiveBroadCast();
        localBroadcastManager.registerReceiver(receiver, filter);
        // Must be set before showTypePopup runs, since the popup reads the cache and requests
        // categories with it.
        typeUrl = "http://www.gamesite.example/app.php?s=Game/GameTypeAll";

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows so download state changed elsewhere shows, then sets the badge to the task
        // count or hides it at zero. Any exception, such as DownloadService.instance not being
        // set, is swallowed and the badge is left as it was.
        gameAdapter.notifyDataSetChanged();
        try {
            if (DownloadService.instance.getTaskCount() > 0) {
                downloadCountView.setVisibility(View.VISIBLE);
                downloadCountView.setText(String.valueOf(DownloadService.instance.getTaskCount()));
            } else {
                downloadCountView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_soso:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
                break;
            case R.id.iv_download:
                startActivity(new Intent(context, LoadActivity.class));
                break;
            case R.id.rl_allSort:
                // Turns the arrow 180 degrees about its center and holds it there. The popup's
                // dismiss listener turns it from 180 to 360, back to the start.
                RotateAnimation anim = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                anim.setFillAfter(true);
                arrowImage.startAnimation(anim);
                showTypePopup();
                break;
            case R.id.tv_new:
                // Switching to the new tab resets newPage to 1 so showGames replaces the list. The
                // tab colors mark "new" as selected.
                recyclerView.clearAnimation();
                recyclerView.removeAllViews();
                sortMode = "NEW";
                loadNewGames("3", newPage = 1);
                allTab.setTextColor(Color.parseColor("#666666"));
                newTab.setTextColor(Color.parseColor("#fd9620"));
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before onCreateView, while gameAdapter and downloadCountView are still
        // null; the catch turns that into a printed stack trace.
        if (isVisibleToUser) {
            try {
                gameAdapter.notifyDataSetChanged();
                if (DownloadService.instance.getTaskCount() > 0) {
                    downloadCountView.setVisibility(View.VISIBLE);
                    downloadCountView.setText(String.valueOf(DownloadService.instance.getTaskCount()));
                } else {
                    downloadCountView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 分类
     */

    private void showTypePopup() {
        // The popup and its views are built once and then reused. So categories load only on the
        // first open: from the FileStorage cache under typeUrl if present, otherwise from the
        // network.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popupwindow, null);
            gridView = (GridView) contentView.findViewById(R.id.gridView);
            allTypeView = (TextView) contentView.findViewById(R.id.tv_allType);
            String resultCache = FileStorage.loadString(getActivity(), typeUrl);
            if (!TextUtils.isEmpty(resultCache)) {
                showTypes(resultCache);
            } else {
                loadTypes();
            }
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // Being focusable and outside-touchable with a background drawable lets a touch outside
        // dismiss the popup and fire the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(divider, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RotateAnimation anim = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                anim.setFillAfter(true);
                arrowImage.startAnimation(anim);
            }
        });
        // These listeners are set again on every open, replacing the previous ones.
        allTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.removeAllViews();
                recyclerView.clearAnimation();
                allTab.setTextColor(Color.parseColor("#fd9620"));
                newTab.setTextColor(Color.parseColor("#666666"));
                sortMode = "ALL";
                // Picking all types returns to ALL mode and reloads from page 1; allPage is reset
                // inside the argument.
                loadAllGames(allPage = 1);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                recyclerView.removeAllViews();
                recyclerView.clearAnimation();
                sortMode = "TYPE";
                allTab.setTextColor(Color.parseColor("#fd9620"));
                newTab.setTextColor(Color.parseColor("#666666"));
                // The grid position indexes typeList directly because GameTypeAdapter was built
                // from that same list in showTypes.
                typeId = typeList.get(position).getId();
                loadTypeGames(typeId, typePage = 1);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    private void loadTypes() {

        // Fetches the categories with a POST. On success the raw response is cached under typeUrl
        // before parsing. Errors are only logged, which leaves the grid empty.
        OkHttpUtils
                .post()//
                .url(typeUrl)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("TAG", "onError----typeUrl----" + e.toString());
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        //缓存
                        FileStorage.saveString(getActivity(), typeUrl, response);
                        showTypes(response);
                    }
                });
    }

    private void showTypes(String response) {
        // Parses the category JSON with fastjson into GameTypeBean and fills the grid. Both the
        // cache path and the network path use it.
        GameTypeBean gameTypeBean = JSON.parseObject(response, GameTypeBean.class);
        typeList = gameTypeBean.getContent();
        Log.e("TAG", "response---typeUrl-----" + typeList.toString());
        GameTypeAdapter typeAdapter = new GameTypeAdapter(getActivity(), typeList);
        gridView.setAdapter(typeAdapter);
    }

    //显示内容
    private void showGames(List<GamenAllBean.ContentBean> contents, int pageNum) {
        // Example: page 1 with 10 items replaces the list with positions 0 to 9. Page 2 with 10
        // more appends them as positions 10 to 19.
        if (pageNum == 1) gameList.clear();
        gameList.addAll(contents);
        // The map is cleared and rebuilt from the whole list so every entry carries its current
        // index. If two items share a game id, the later one wins.
        gameMap.clear();
        for (int i = 0; i < gameList.size(); i++) {
            gameList.get(i).position = i;
            gameMap.put(gameList.get(i).getGame_id(), gameList.get(i));
        }

        if (gameList != null && gameAdapter != null) {
            gameAdapter.setGames(gameList);
            gameAdapter.notifyDataSetChanged();
        } else {
            Log.e("adapterData", "adapterData is nulll");
        }
    }

    /**
     * 按类型加载游戏
     *
     * @param typeId
     * @param pageNum
     */
    private void loadTypeGames(final String typeId, int pageNum) {
        GameTypeLoader loader = new GameTypeLoader();
        loader.load(new ResultCallback<GamenAllBean>() {
            @Override
            public void onResult(GamenAllBean bean) {
                // Each loader callback works the same way: clear isLoading, record the mode's
                // total page count, and pass the page number it was called with through to
                // showGames.
                isLoading = false;
                if (bean == null) {
                    Log.e("NewstGameEntity", "数据为空!");
                } else {
                    typeTotalPage = bean.getTotal_page();
                    showGames(bean.getContent(), pageNum);
                    recyclerView.setAdapter(gameAdapter);
                }
            }
        }, typeId, String.valueOf(pageNum));
    }

    /**
     * 加载新游
     *
     * @param sortType
     * @param pageNum
     */
    private void loadNewGames(String sortType, int pageNum) {
        RecommendPageLoader loader = new RecommendPageLoader();
        loader.load(new ResultCallback<GamenAllBean>() {
            @Override
            public void onResult(GamenAllBean bean) {
                isLoading = false;
                if (bean == null) {
                    Log.e("NewstGameEntity", "数据为空!");
                } else {
                    newTotalPage = bean.getTotal_page();
                    showGames(bean.getContent(), pageNum);

                }
            }
        }, sortType, String.valueOf(pageNum));
    }

    /**
     * 加载全部游戏
     *
     * @param pageNum
     */
    private void loadAllGames(int pageNum) {
        GameAllLoader loader = new GameAllLoader();
        loader.load(new ResultCallback<GamenAllBean>() {
            @Override
            public void onResult(GamenAllBean bean) {
                isLoading = false;
                if (bean == null) {
                    Log.e("NewstGameEntity", "数据为空!");
                } else {
                    allTotalPage = bean.getTotal_page();
                    showGames(bean.getContent(), pageNum);
                }
            }
        }, String.valueOf(pageNum));
    }


    @Override
    public void onDownloadRequest(int id, GamenAllBean.ContentBean contentBean, ImageView downloadImageView) {
        // Queues the download first, then animates the tapped image toward the download badge. The
        // badge count is updated only when the animation ends.
        addDownloadTask(id, contentBean);
        flyToDownloadIcon(downloadImageView);
    }

    private void addDownloadTask(int id, GamenAllBean.ContentBean bean) {
        // A game with an empty or null file URL gets a toast and no task. Otherwise FileUtils
        // derives the file name from the URL, and the task carries the game's id, name and path.
        if (!TextUtils.isEmpty(bean.getFile_url())) {
            String url = bean.getFile_url();
            String fileName = FileUtils.getFileName(context, url);
            FileInfo1 fileInfo = new FileInfo1(url, fileName, bean.getGame_id(), bean.getGame_name(), bean.getPath(), 0, 0);
            Log.i("addFile", "add File info :" + fileInfo.toString());
            DownloadService.instance.addTask(fileInfo);// from here to enable download
        } else {
            ToastUtils.showToast(getActivity(), "暂无下载链接");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Only games in the current list are redrawn. A DOWNLOADING state passes the "dowing"
        // payload so the adapter can do a partial bind; any other state rebinds the whole row.
        if (gameMap.containsKey(event.fileInfo.getGameId())) {
            if (event.state == DownloadTask.STATUS_DOWNLOADING) {
                gameAdapter.notifyItemChanged(gameMap.get(event.fileInfo.getGameId()).position,"dowing");
            } else {
                gameAdapter.notifyItemChanged(gameMap.get(event.fileInfo.getGameId()).position);
            }
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "到了GameFragment里面的监听了");
            // Redraws every row on any "refresh" broadcast.
            gameAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private ReceiveBroadCast receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    private void flyToDownloadIcon(final ImageView imageView) {
        // 1、创建出执行动画的主体，这里是一个ImageView
        final ImageView flyingImage = new ImageView(getActivity());
        flyingImage.setImageDrawable(imageView.getDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        rootLayout.addView(flyingImage, params);

        // 3、父布局的坐标
        int[] parentLocation = new int[2];
        // All three locations are in window coordinates. Subtracting the parent's location turns
        // them into rootLayout coordinates.
        rootLayout.getLocationInWindow(parentLocation);

        //4、起始点：点击的图片所在View的坐标
        int startLoc[] = new int[2];
        imageView.getLocationInWindow(startLoc);

        //5、终点：下载图标的坐标
        int endLoc[] = new int[2];
        downloadIcon.getLocationInWindow(endLoc);


        //6、设置贝塞尔曲线的向量坐标
        float startX = startLoc[0] - parentLocation[0] + imageView.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + imageView.getHeight() / 2;
        float endX = endLoc[0] - parentLocation[0] + downloadIcon.getWidth() / 5;
        float endY = endLoc[1] - parentLocation[1];


        // 7、计算中间动画的插值坐标（贝塞尔曲线）（其实就是用贝塞尔曲线来完成起终点的过程）
        Path path = new Path();
        path.moveTo(startX, startY);
        // 使用二次贝塞尔曲线
        path.quadTo((startX + endX) / 2, 0, endX, endY);
        // pathMeasure用来计算贝塞尔曲线的曲线长度和贝塞尔曲线中间插值的坐标，
        // 如果是true，path会形成一个闭环
        pathMeasure = new PathMeasure(path, false);

        // ★★★属性动画实现（从0到贝塞尔曲线的长度之间进行插值计算，获取中间过程的距离值）
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(1000);
        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        //  ★★★属性动画的更新事件
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当插值计算进行时，获取中间的每个值， 这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
                float value = (Float) animation.getAnimatedValue();
                // ★★★★★获取当前点坐标封装到tempPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                // tempPosition此时就是中间距离点的坐标值
                pathMeasure.getPosTan(value, tempPosition, null);
                // 移动的图片（动画图片）的坐标设置为该中间点的坐标
                flyingImage.setTranslationX(tempPosition[0]);
                flyingImage.setTranslationY(tempPosition[1]);
            }
        });
        // 开始执行动画
        valueAnimator.start();

        // 动画结束后的处理
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // 把移动的图片imageview从父布局里移除
                rootLayout.removeView(flyingImage);
                // 更新下载数量
                downloadCountView.setText(String.valueOf(DownloadService.instance.getTaskCount()));
                downloadCountView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }
}
