/*
 * Builds the home screen: a banner carousel whose selected page is blurred into the toolbar
 * background, a recommended-game card, a hot-event list, a scrolling award ticker, and a game list
 * with new and hot tabs. Each section is filled from a loader callback. The first load runs from
 * onActivityCreated once the game adapter exists. A pull-down gesture on the scroll view reruns
 * three of the loaders, and their callbacks report to refreshHandler, which collapses the pull
 * header only after all three have answered. Download state reaches the recommendation card
 * through DownloadStatusChecker callbacks and reaches list rows through EventBus DownloadEvents,
 * which are matched to rows via gameIndexById.
 */
package com.fenrezo.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.LoadActivity;
import com.fenrezo.activity.LuckyDrawActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.NewsActivity;
import com.fenrezo.activity.SearchActivity;
import com.fenrezo.adapter.GameAdapter;
import com.fenrezo.adapter.HotEventAdapter;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.GamenAllBean;
import com.fenrezo.bean.HotEventBean;
import com.fenrezo.bean.ImagePaper;
import com.fenrezo.bean.Recommendation;
import com.fenrezo.bean.UpViewBean;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
import com.fenrezo.dowload.DownloadTask;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.request.AwardRecordLoader;
import com.fenrezo.request.BannerLoader;
import com.fenrezo.request.HotEventLoader;
import com.fenrezo.request.RecommendListLoader;
import com.fenrezo.request.RecommendationLoader;
import com.fenrezo.request.ResultCallback;
import com.fenrezo.utils.BlurUtils;
import com.fenrezo.utils.FileUtils;
import com.fenrezo.utils.GlideBannerLoader;
import com.fenrezo.utils.UiThreadUtils;
import com.fenrezo.utils.BackgroundExecutor;
import com.fenrezo.utils.ToastUtils;
import com.fenrezo.view.ImageTransformation;
import com.fenrezo.view.ObservaScrollView;
import com.fenrezo.view.UpView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 *
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, GameAdapter.GameImageListener, DownloadStatusChecker.StatusListener {
    /**
     * Inflated in onCreateView; every findViewById in bindViews goes through it, so bindViews can
     * only run after inflation.
     */
    private View rootView;
    ObservaScrollView scrollView;
    /**
     * Re-read from the banner on each global layout pass and used by the scroll listener as the
     * range over which the toolbar tint fades in.
     */
    private int bannerHeight;
    //控件
    private RelativeLayout rootLayout; //用于贝塞尔动画的根布局
    /**
     * Its background is set on two paths: a blurred banner image from bannerPageListener while
     * toolbarTinted is false, and a solid tint from the scroll listener once the page is scrolled
     * down.
     */
    private FrameLayout toolbar;
    private LinearLayout hottestIndicator;
    private ImageView  downloadIcon;  //下载中心
    private TextView  downloadCountText;  //下载任务数量
    private Banner banner;   //轮播图
    private RecyclerView hotEventList;   //活动
    private RecyclerView gameRecyclerView; //游戏列表
    private Button newGameTab, hotGameTab;//最新游戏、热门游戏
    private TextView newGameLine, hotGameLine;//最新游戏线 ， 热门游戏线
    private LinearLayout goodRecommendLayout;//精品推荐布局
    private ImageView goodRedIcon; //小红点
    private UpView shufflingView;
    private ImageView recommendPic, recommendActionIcon;  //推荐:游戏图标、下载按钮
    private TextView recommendNameText, recommendSizeText, recommendDescText;//游戏名、游戏大小、描述
    /**
     * Set true only when a pull is released far enough. Loader callbacks message refreshHandler
     * only while it is true, and refreshHandler clears it after all three have reported.
     */
    private boolean pullRefreshing;//下拉
    /**
     * The header frame whose height follows the drag. pullLayoutParams is its own params object,
     * which is changed and then set back so the frame lays itself out again.
     */
    private FrameLayout pullLayout;
    private LinearLayout.LayoutParams pullLayoutParams;
    private ViewTreeObserver layoutObserver;


    //util
    private Intent detailIntent;
    LinearLayoutManager linearLayoutManager;


    /**
     * The last RecommendationLoader response, which may be null. onResume re-checks the card's
     * download state only when it is non-null.
     */
    private Recommendation recommendation;
    /**
     * Built in setupBanner with one full url per banner item, in item order. bannerPageListener
     * maps page positions onto this list.
     */
    private List<String> bannerUrls;
    private GameAdapter gameListAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private ReceiveBroadCast refreshReceiver;
    /**
     * Vertical drag in raw pixels, measured from touchPoint, positive when dragging downward. It
     * is reset to 0 at the end of every gesture.
     */
    int pullDistance;
    /**
     * Rebuilt by each flyToDownloadIcon call and read by that call's animator. pathPosition is the
     * two-slot buffer that getPosTan fills with x and y.
     */
    private PathMeasure pathMeasure;
    private float[] pathPosition = new float[2];
    /**
     * Award rows inflated by loadUpViews and handed to shufflingView. The list is cleared at the
     * start of each load.
     */
    List<View> upViewItems = new ArrayList<>();
    /**
     * True once the scroll offset passes a third of the banner height. While it is true, banner
     * page changes skip the blur so the scroll tint is not replaced.
     */
    private boolean toolbarTinted;

    /**
     * The adapter's backing list. showGameList replaces its contents in place, so the adapter
     * keeps the same list object.
     */
    private List<GamenAllBean.ContentBean> gameItems = new ArrayList<>();
    private DownloadStatusChecker downloadHelper = new DownloadStatusChecker();
    /**
     * Maps a game id to its item in gameItems; the item's position field gives the adapter row for
     * download events. With duplicate ids, the later item wins.
     */
    private Map<String, GamenAllBean.ContentBean> gameIndexById = new HashMap<>();
    /**
     * Raw coordinates of the first MOVE of the current gesture. If either coordinate is 0 the
     * point counts as unset, and the next MOVE captures it again.
     */
    Point touchPoint = new Point();
    /**
     * Runs on the main looper and keeps one flag per refresh source: what 1 is the recommendation,
     * 2 the hot events, 3 the game list. The flags live inside this anonymous handler and persist
     * between messages until all three are set.
     */
    Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        boolean recommendReady = false;
        boolean eventsReady = false;
        boolean gamesReady = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    recommendReady = (boolean) msg.obj;
                    break;
                case 2:
                    eventsReady = (boolean) msg.obj;
                    break;
                case 3:
                    gamesReady = (boolean) msg.obj;
                    break;
            }
            // Arrival order does not matter: messages 3, 1, 2 set gamesReady, then recommendReady,
            // then eventsReady, and only the third message starts the collapse.
            if (recommendReady && eventsReady && gamesReady) {
                // Animates a factor from 1 to 0 over 500 ms, and each frame sets the header height
                // to 60dp in pixels times that factor. At density 3 this is 180px, so halfway the
                // header is 90px.
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                animator.setDuration(500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                        pullLayoutParams.height = (int) (px * value);
                        pullLayout.setLayoutParams(pullLayoutParams);
                    }
                });
                animator.start();
                // The flags are reset right after the animation starts, not when it ends, so a new
                // pull can begin collecting while the header is still shrinking.
                recommendReady = eventsReady = gamesReady = false;
                pullRefreshing = false;
            }
        }
    };


    /**
     * The last banner loader response; it is null until the loader answers. The banner click
     * handler indexes into it.
     */
    private List<ImagePaper.ContentBean> bannerItems = null;
    /**
     * One blurred bitmap per banner page position, filled lazily on the background executor.
     * setupBanner reallocates it with item count plus 2 slots.
     */
    Bitmap[] blurCache = new Bitmap[10];
    /**
     * Written on the background executor and then read by the UI-thread runnable that sets the
     * toolbar background.
     */
    private Bitmap currentBlur;
    private BitmapDrawable blurredBackground;
    /**
     * For each selected page, loads that page's image through Glide as a 0.1 thumbnail, blurs it
     * off the UI thread, caches it by page position, and sets it as the toolbar background back on
     * the UI thread.
     */
    ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            // 这里才是背景渐变效果的间接实现
            Log.e("position", "onPageSelected: --" + position);
            // The page position is mapped to a url index. Position 1 gives 0, position 0 gives 1,
            // and the page after the last image (count + 1) gives 0.
            Glide.with(Game2166App.getContext()).load(bannerUrls.get(Math.abs(position - 1) % bannerUrls.size())).thumbnail(0.1f).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    // Once the scroll tint has taken over the toolbar, a newly loaded image is
                    // ignored and no blur is made.
                    if (toolbarTinted)
                        return;
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The cache is keyed by page position, not by url index. With 3
                            // images, positions 1 and 4 both show url 0 but fill slots 1 and 4
                            // separately.
                            currentBlur = blurCache[position];
                            if (currentBlur == null) {
                                // The drawable's current frame is first turned into a bitmap and
                                // then blurred with radius 25; the result is stored so the same
                                // position is not blurred again.
                                currentBlur = BlurUtils.blurBitmap(Game2166App.getContext(),
                                        com.fenrezo.utils.BitmapUtils.drawableToBitmap(resource.getCurrent()), 25);
                                blurCache[position] = currentBlur;
                            }
                            blurredBackground = new BitmapDrawable(currentBlur);
                            // Views may only be changed on the UI thread, so the finished drawable
                            // is handed back there.
                            UiThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toolbar.setBackground(blurredBackground);
                                }
                            });
                        }
                    });
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_home, container, false);
        // Must run before anything reads the view fields; onActivityCreated relies on
        // gameRecyclerView being set here.
        bindViews();
        // Paired with the unregister in onDestroyView, so DownloadEvents arrive only while the
        // view exists.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: search, download center, two jumps in the main activity's pager,
        // lucky draw, a placeholder toast, and the two game-list tabs.
        switch (v.getId()) {
            case R.id.ll_soso:
                final Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_download:
                detailIntent = new Intent(context, LoadActivity.class);
                startActivity(detailIntent);
                break;
            // Assumes the host is MainActivity. It switches that activity's pager to page 2
            // without animation and sets the indicator alphas so page 2 shows fully and page 0 is
            // hidden.
            case R.id.iv_get_baby:
                ((MainActivity) getActivity()).indicators.get(2).setIconAlpha(1.0f);
                ((MainActivity) getActivity()).indicators.get(0).setIconAlpha(0);
                ((MainActivity) getActivity()).viewPager.setCurrentItem(2, false);
                break;
            case R.id.uv_shuffling:
                startActivity(new Intent(context, LuckyDrawActivity.class));
                break;
            // Only shows a "coming soon" toast; nothing is opened.
            case R.id.iv_first_money:
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            // Same as the page-2 case but for page 3 of MainActivity's pager.
            case R.id.iv_get_reward:
                ((MainActivity) getActivity()).indicators.get(3).setIconAlpha(1.0f);
                ((MainActivity) getActivity()).indicators.get(0).setIconAlpha(0);
                ((MainActivity) getActivity()).viewPager.setCurrentItem(3, false);
                break;
            //最新游戏
            case R.id.tv_home_new_game:
                // New-games tab: swaps text colors and underlines between the tabs, clears the
                // current rows, and loads order type "2", the same list the first load shows.
                hotGameTab.setTextColor(Color.parseColor("#666666"));
                newGameTab.setTextColor(Color.parseColor("#ff8c00"));
                newGameLine.setVisibility(View.VISIBLE);
                hotGameLine.setVisibility(View.GONE);
                // Removes the current row views right away; rows come back when showGameList
                // notifies the adapter with the new response.
                gameRecyclerView.removeAllViews();
                loadGameList("2");
                break;
            //热门游戏
            case R.id.tv_home_hot_game:
                // The hot underline's visibility set here is what a pull refresh reads to decide
                // which list to reload.
                newGameLine.setVisibility(View.GONE);
                hotGameLine.setVisibility(View.VISIBLE);
                gameRecyclerView.removeAllViews();
                hotGameTab.setTextColor(Color.parseColor("#ff8c00"));
                newGameTab.setTextColor(Color.parseColor("#666666"));
                // Order type "3" is the hot-games list.
                loadGameList("3");
                break;
        }
    }

    /**
     * Copies the response into the adapter's list, writes each item's index into its position
     * field, rebuilds the id map, then tells the adapter everything changed. Positions stay valid
     * until the next call.
     */
    private void showGameList(List<GamenAllBean.ContentBean> items) {
        gameItems.clear();
        gameItems.addAll(items);
        gameIndexById.clear();
        for (int i = 0; i < gameItems.size(); i++) {
            // This index is what onEventMainThread later passes to notifyItemChanged for the item.
            gameItems.get(i).position = i;
            gameIndexById.put(gameItems.get(i).getGame_id(), gameItems.get(i));
        }
        gameListAdapter.setGames(gameItems);
        gameListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化 view
     */
    private void bindViews() {
        LinearLayout llSearch = (LinearLayout) rootView.findViewById(R.id.ll_soso);
        scrollView = (ObservaScrollView) rootView.findViewById(R.id.observa_scroll);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        pullLayout = frameLayout;
        // The cast requires the frame's parent in the layout to be a LinearLayout; any other
        // parent would throw a ClassCastException here.
        pullLayoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // Pull-to-refresh lives in this touch listener. It always returns false, so the scroll
        // view still handles every event and scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("GifHeaderParser", "onTouch: observa_scroll " + scrollView.getScrollY() + "    >>> " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first MOVE only records the start point. Later MOVEs count as a pull
                        // only when the view is scrolled to the top and the drag is more vertical
                        // than horizontal.
                        if (touchPoint.x != 0 && touchPoint.y != 0) {
                            if (scrollView.getScrollY() == 0) {
                                int deltaX = (int) (event.getRawX() - touchPoint.x);
                                pullDistance = (int) (event.getRawY() - touchPoint.y);
                                if (Math.abs(pullDistance) > Math.abs(deltaX)) {
                                    if (pullDistance > 0) {
                                        // The header grows at 1/2.5 of the drag, so a 250px
                                        // downward drag gives a 100px header.
                                        pullLayoutParams.height = (int) (pullDistance / 2.5);
                                       pullLayout.setLayoutParams(pullLayoutParams);
                                    }
                                }
                            }
                        } else {
                            touchPoint.set((int) event.getRawX(), (int) event.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // On release, cancel or outside touch: with integer division, pullDistance
                        // / 5 > 100 needs a drag of at least 505px (504 / 5 is 100, 505 / 5 is
                        // 101). Such a drag fixes the header at 60dp and reloads after 1000 ms; a
                        // shorter drag snaps the header back to 0.
                        if (pullDistance > 0) {
                            if (pullDistance / 5 > 100) {
                                pullRefreshing = true;
                                pullLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                                        getResources().getDisplayMetrics());
                                pullLayout.setLayoutParams(pullLayoutParams);
                                pullLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Banner data and the award ticker are not reloaded, which
                                        // is why refreshHandler waits for exactly these three
                                        // messages.
                                        loadRecommendation();
                                        loadHotEvents();
                                        // The current tab is read from the hot underline: visible
                                        // means "3", otherwise "2".
                                        loadGameList(hotGameLine.getVisibility() == View.VISIBLE ? "3" : "2");//当前的标签
                                    }
                                }, 1000);
                            } else {
                                pullLayoutParams.height = 0;
                                pullLayout.setLayoutParams(pullLayoutParams);

                            }
                        }
                        // Clearing the start point makes the next gesture's first MOVE capture a
                        // fresh one.
                        touchPoint.set(0, 0);
                        if (pullDistance != 0) {
                            pullDistance = 0;
                        }
                        break;
                }
                return false;
            }
        });
        // The listener goes on the scroll view's observer and is removed in onDestroyView.
        layoutObserver = scrollView.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(this);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.home_fragment);
        toolbar = (FrameLayout) rootView.findViewById(R.id.toolbar);
        downloadIcon = (ImageView) rootView.findViewById(R.id.iv_download);
        downloadCountText = (TextView) rootView.findViewById(R.id.tv_num);
        //设置可见
        llSearch.setVisibility(View.VISIBLE);
        downloadIcon.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        goodRedIcon = (ImageView) rootView.findViewById(R.id.iv_good_red);
        hottestIndicator = (LinearLayout) rootView.findViewById(R.id.ll_hottest_indicator);
        ImageView getBaby = (ImageView) rootView.findViewById(R.id.iv_get_baby);
        getBaby.setOnClickListener(this);
        ImageView firstMoney = (ImageView) rootView.findViewById(R.id.iv_first_money);
        firstMoney.setOnClickListener(this);
        ImageView getReward = (ImageView) rootView.findViewById(R.id.iv_get_reward);
        getReward.setOnClickListener(this);
        banner = (Banner) rootView.findViewById(R.id.banner);
        gameRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_passion_events);
        recommendPic = (ImageView) rootView.findViewById(R.id.iv_game_pic);
        recommendNameText = (TextView) rootView.findViewById(R.id.tv_home_game_name);
        recommendSizeText = (TextView) rootView.findViewById(R.id.tv_home_game_size);
        recommendDescText = (TextView) rootView.findViewById(R.id.tv_home_game_desc);
        recommendActionIcon = (ImageView) rootView.findViewById(R.id.iv_home_game_load);
        hotEventList = (RecyclerView) rootView.findViewById(R.id.rv_hot_event);
        newGameTab = (Button) rootView.findViewById(R.id.tv_home_new_game);
        hotGameTab = (Button) rootView.findViewById(R.id.tv_home_hot_game);
        newGameLine = (TextView) rootView.findViewById(R.id.tv_line1);
        hotGameLine = (TextView) rootView.findViewById(R.id.tv_line2);
        newGameTab.setOnClickListener(this);
        hotGameTab.setOnClickListener(this);
        goodRecommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_good_recommend);
        // The award ticker; clicking it opens the lucky draw screen.
        shufflingView = (UpView) rootView.findViewById(R.id.uv_shuffling);
        shufflingView.setOnClickListener(this);
    }

    /**
     * 加载中奖滚动列表
     */
    private void loadUpViews() {
        // Clears the rows, then requests award records. For status 1, one row is inflated per
        // record. Any non-null response then passes the list to the ticker, even an empty one when
        // the status is not 1. A null response only logs.
        upViewItems.clear();
        new AwardRecordLoader().load(new ResultCallback<UpViewBean>() {
            @Override
            public void onResult(UpViewBean response) {
                if (response == null) {
                    Log.e("GifHeaderParser", "暂无数据");
                } else {
                    int status = response.getStatus();
                    if (1 == status) {
                        List<UpViewBean.ContentBean> content = response.getContent();
                        for (int i = 0; i < content.size(); i++) {
                            LinearLayout upView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_up_view, null);
                            TextView hotPerson = (TextView) upView.findViewById(R.id.tv_game_player);
                            TextView coinNumber = (TextView) upView.findViewById(R.id.tv_ptb_number);
                            String user_nickname = content.get(i).getUser_nickname();
                            // An empty nickname shows a fixed placeholder. Over 7 characters, the
                            // first 6 plus "**" are kept, so "abcdefgh" becomes "abcdef**". Seven
                            // or fewer characters are shown whole.
                            if (TextUtils.isEmpty(user_nickname)) {
                                hotPerson.setText("user0001");
                            } else if (user_nickname.length() > 7) {
                                hotPerson.setText(user_nickname.substring(0, 6) + "**");
                            } else {
                                hotPerson.setText(user_nickname);
                            }
                            String awards_money = content.get(i).getAwards_money();
                            // An empty award amount is shown as "5".
                            if (TextUtils.isEmpty(awards_money)) {
                                coinNumber.setText("5");
                            } else {
                                coinNumber.setText(awards_money);
                            }
                            upViewItems.add(upView);
                        }
                    }
                    shufflingView.setViews(upViewItems);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        refreshReceiver = new ReceiveBroadCast();
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);


        // Vertical scrolling is turned off so the list does not scroll itself; the outer scroll
        // view moves the whole page, rows included.
        linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gameRecyclerView.setLayoutManager(linearLayoutManager);
        gameRecyclerView.setHasFixedSize(true);
        gameListAdapter = new GameAdapter(getActivity());
        gameRecyclerView.setAdapter(gameListAdapter);
        loadInitialData();//列表适配器建好后再加载：缓存中的数据会同步回调
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The ticker's rows are dropped while paused; onResume reloads them through
        // refreshUpViews.
        if (shufflingView != null) {
            shufflingView.removeAllViews();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also clears the ticker when stopped; like onPause, this relies on shufflingView already
        // being bound.
        shufflingView.removeAllViews();
    }

    /**
     * The first load covers the banner, the recommendation, hot events and the "2" list.
     * pullRefreshing is still false, so none of these callbacks message refreshHandler.
     */
    private void loadInitialData() {
        loadBannerData();
        loadRecommendation();
        loadHotEvents();
        loadGameList("2");
    }

    //当应用返回或进入页面时时机加载
    private void refreshUpViews() {
        loadUpViews();
    }

    /**
     * ordertype "2" is the new-games list and "3" the hot list, matching the tabs. A null response
     * only logs; any other response refills the list and reattaches both adapter listeners.
     */
    private void loadGameList(final String ordertype) {
        new RecommendListLoader().load(new ResultCallback<List<GamenAllBean.ContentBean>>() {
            @Override
            public void onResult(List<GamenAllBean.ContentBean> response) {
                if (response == null) {
                    Log.e("response", "response is null");
                } else {
                    showGameList(response);
                    // With this fragment as image listener, the adapter's download requests come
                    // back through onDownloadRequest, which queues the download and runs the fly
                    // animation.
                    gameListAdapter.setImageListener(HomeFragment.this);
                    //recycleview 点击跳转事件监听
                    gameListAdapter.setItemListener(new GameAdapter.GameItemListener() {
                        @Override
                        public void onGameClick(String id, String url, String gameName) {
                            detailIntent = new Intent(getActivity(), GameDetailActivity.class);
                            detailIntent.putExtra("id", id);
                            detailIntent.putExtra("gamePath", url);
                            detailIntent.putExtra("gameName", gameName);
                            startActivity(detailIntent);
                        }
                    });
                }
                if (pullRefreshing)//null 时刷新也要结束
                    refreshHandler.sendMessage(Message.obtain(refreshHandler, 3, true));
            }
        }, ordertype);
    }

    /**
     * 动画飞向 下载中心
     *
     * @param image 开始执行动画的 imageView
     */
    private void flyToDownloadIcon(final ImageView image) {
        // A 100x100px copy of the tapped icon is added to rootLayout. It is then moved along a
        // quadratic curve from the icon's centre to a point one fifth across the top edge of the
        // download icon.
        final ImageView imageView = new ImageView(getActivity());
        imageView.setImageDrawable(image.getDrawable());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        rootLayout.addView(imageView, layoutParams);

        int[] rootLocation = new int[2];
        rootLayout.getLocationInWindow(rootLocation);

        int[] startLoc = new int[2];
        image.getLocationInWindow(startLoc);
        int[] endLoc = new int[2];
        downloadIcon.getLocationInWindow(endLoc);

        // Window coordinates are made relative to rootLayout. For example, root at (0,100) and an
        // 80x80 icon at window (40,600) give a start of (80,540).
        float startX = startLoc[0] - rootLocation[0] + image.getWidth() / 2;
        float startY = startLoc[1] - rootLocation[1] + image.getHeight() / 2;

        float endX = endLoc[0] - rootLocation[0] + downloadIcon.getWidth() / 5;
        float endY = endLoc[1] - rootLocation[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits midway in x at y 0, the top of rootLayout, so the copy arcs
        // upward before dropping onto the download icon.
        path.quadTo((startX + endX) / 2, 0, endX, endY);

        pathMeasure = new PathMeasure(path, false);

        // Animates the distance along the path from 0 to its full length, linearly over 500 ms.
        // Each frame, getPosTan turns the distance into a point. The copy has no layout rules, so
        // it sits at rootLayout's top-left and the translation equals its position.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, pathPosition, null);
                imageView.setTranslationX(pathPosition[0]);
                imageView.setTranslationY(pathPosition[1]);
            }
        });
        animator.start();
        // Added after start(), but the animation runs over later frames, so the end callback still
        // fires.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the copy, then shows the service's task count, which by now includes the
                // task that startDownload queued just before the animation.
                rootLayout.removeView(imageView);
                downloadCountText.setText(String.valueOf(DownloadService.instance.getTaskCount()));
                downloadCountText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Derives the save path and file name from the url and queues a FileInfo1 holding the game's
     * id, name and path plus two zero values. An empty url only shows a "no download link" toast.
     */
    private void startDownload(int position, GamenAllBean.ContentBean gameItem) {
        if (!TextUtils.isEmpty(gameItem.getFile_url())) {
            String url = gameItem.getFile_url();
            String savePath = FileUtils.getSavePath(Game2166App.getContext(), url);
            String fileName = FileUtils.getFileName(Game2166App.getContext(), savePath);

            FileInfo1 fileInfo = new FileInfo1(url, fileName,
                    gameItem.getGame_id(), gameItem.getGame_name(), gameItem.getPath(), 0, 0);
            Log.e("download_apk", "dealWithDownloadGameButton: ");
            DownloadService.instance.addTask(fileInfo);
        } else {
            ToastUtils.show(getActivity(), "暂无下载链接");
        }
    }

    /**
     * Delivered on the main thread. It acts only for games in the current list. Downloading events
     * pass a payload, which RecyclerView hands to the adapter's payload bind; every other state
     * rebinds the whole row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        Log.e("homeevent", "-------------" + event.fileInfo.getGameName());
        if (gameIndexById.containsKey(event.fileInfo.getGameId())) {
            if (event.state == DownloadTask.STATUS_DOWNLOADING)
                gameListAdapter.notifyItemChanged(gameIndexById.get(event.fileInfo.getGameId()).position, "dowing");
            else
                gameListAdapter.notifyItemChanged(gameIndexById.get(event.fileInfo.getGameId()).position);
        }
    }



    /**
     * 加载 热门活动
     */
    private void loadHotEvents() {
        // Each non-null response gets a fresh layout manager and adapter. Clicking an event opens
        // NewsActivity with the event id and game id.
        new HotEventLoader().load(new ResultCallback<List<HotEventBean.ContentBean>>() {
            @Override
            public void onResult(List<HotEventBean.ContentBean> response) {
                if (response == null) {
                    ToastUtils.show(context, "暂无公告活动");
                } else {
                    // Each result builds a new layout manager and adapter. A null response shows a
                    // toast and still sends its refresh message.
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    hotEventList.setLayoutManager(manager);
                    hotEventList.setHasFixedSize(true);
                    HotEventAdapter adapter = new HotEventAdapter(getActivity(), response);
                    hotEventList.setAdapter(adapter);
                    adapter.setOnHotEventClickListener(new HotEventAdapter.OnHotEventClickListener() {
                        @Override
                        public void onEventClick(View item, String id, String gameId) {
                            Intent intent = new Intent(getActivity(), NewsActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("game_id", gameId);
                            startActivity(intent);
                        }
                    });
                }
                if (pullRefreshing)
                    refreshHandler.sendMessage(Message.obtain(refreshHandler, 2, true));
            }
        });
    }

    /**
     * Stores the response, null included. Only status 1 fills the card: icon, shortened name,
     * size, intro, red dot, download state and click targets.
     */
    private void loadRecommendation() {
        new RecommendationLoader().load(new ResultCallback<Recommendation>() {
            @Override
            public void onResult(Recommendation response) {
                recommendation = response;
                if (recommendation == null) {
                    ToastUtils.show(context, "推荐为空!");
                } else {
                    if (recommendation.getStatus() == 1) {
                        final Recommendation.ContentBean content = recommendation.getContent();
                        //recommendPic
                        String fullIconUrl = "http://www1.gameportal.example" + content.getPath();
                        Glide.with(Game2166App.getContext()).load(fullIconUrl).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new ImageTransformation(getActivity())}).into(recommendPic);

                        String name = content.getGame_name();
                        if (TextUtils.isEmpty(name))
                            recommendNameText.setText("示例游戏");
                        else {
                            // Cuts the name at its last "(", so "Hero(Android)" is shown as
                            // "Hero". A "(" only at index 0 counts as none, and the full name is
                            // shown.
                            int small_index = 0;
                            for (int n = 0; n < name.length(); n++) {
                                if (TextUtils.equals("" + name.charAt(n), "("))
                                    small_index = n;
                            }
                            if (small_index == 0)
                                recommendNameText.setText(name);
                            else {
                                String shortName = name.substring(0, small_index);
                                recommendNameText.setText(shortName);
                            }

                        }
                        // 下载
                        downloadHelper.setListener(HomeFragment.this);
                        if (!TextUtils.isEmpty(recommendation.getContent().getId()) && !TextUtils.isEmpty(recommendation.getContent().getGame_name()))
                            downloadHelper.checkStatus(0, recommendation.getContent().getId(), recommendation.getContent().getGame_name());
                        //小红点

                        if (TextUtils.isEmpty(content.getRed_id())) {
                            goodRedIcon.setVisibility(View.GONE);

                        }
                        recommendSizeText.setText(content.getFile_size());
                        String intro = content.getIntroduction();
                        // An empty intro shows fixed text followed by the name. An intro over 12
                        // characters keeps the first 11 plus "...". An intro of exactly 12 is
                        // shown whole.
                        if (TextUtils.isEmpty(intro))
                            recommendDescText.setText("示例游戏平台专属版" + name);
                        else {
                            if (intro.length() > 12) {
                                String sub_intro = intro.substring(0, 11);
                                recommendDescText.setText(sub_intro + "...");
                            } else
                                recommendDescText.setText(intro);
                        }
                        // The action icon and the whole card open the same detail screen, with
                        // extras taken from the content captured in this response.
                        recommendActionIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                detailIntent = new Intent(getActivity(), GameDetailActivity.class);
                                detailIntent.putExtra("id", content.getId());
                                detailIntent.putExtra("gamePath", content.getFile_url());
                                detailIntent.putExtra("gameName", content.getGame_name());
                                startActivity(detailIntent);
                            }
                        });
                        goodRecommendLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                detailIntent = new Intent(getActivity(), GameDetailActivity.class);
                                detailIntent.putExtra("id", content.getId());
                                detailIntent.putExtra("gamePath", content.getFile_url());
                                detailIntent.putExtra("gameName", content.getGame_name());
                                startActivity(detailIntent);
                            }
                        });
                    }
                }
                // Sent for any response, null or with a status other than 1, so the refresh gate
                // still completes.
                if (pullRefreshing) {
                    refreshHandler.sendMessage(Message.obtain(refreshHandler, 1, true));
                }
            }
        });
    }

    /**
     * Clears the indicator views first; setupBanner handles whatever the loader returns.
     */
    private void loadBannerData() {

        hottestIndicator.removeAllViews();
        new BannerLoader().load(new ResultCallback<List<ImagePaper.ContentBean>>() {
            @Override
            public void onResult(List<ImagePaper.ContentBean> response) {
                bannerItems = response;
                setupBanner();
            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it builds the urls, sizes the blur cache to
     * match, and starts the banner with the Glide loader and a 5000 ms delay.
     */
    private void setupBanner() {
        if (bannerItems != null && bannerItems.size() > 0) {
            bannerUrls = new ArrayList<>();
            blurCache = new Bitmap[bannerItems.size() + 2];//每个页面位置一格，首尾各多一页
            for (int i = 0; i < bannerItems.size(); i++) {
                bannerUrls.add("http://www1.gameportal.example" + bannerItems.get(i).getPath());
            }
            //Banner设置图片加载器
            banner.setImages(bannerUrls).setImageLoader(new GlideBannerLoader()).start();
            banner.setDelayTime(5000);
            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    ImagePaper.ContentBean bean = bannerItems.get(position);
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("id",bean.getId());
                    intent.putExtra("gamePath",bean.getUrl());
                    intent.putExtra("gameName",bean.getGame_name());
                    HomeFragment.this.startActivity(intent);

                }
            });
            // 这里才是背景渐变效果的间接实现
            bannerPageListener.onPageSelected(1);
            banner.setOnPageChangeListener(bannerPageListener);//轮播事监听
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads the ticker, rechecks the card's download state, and shows the task-count badge
        // only when the service reports more than 0 tasks. Then every row is redrawn so download
        // states are current.
        refreshUpViews();
        if (recommendation != null)
            downloadHelper.checkStatus(0, recommendation.getContent().getId(), recommendation.getContent().getGame_name());
        if (DownloadService.instance != null && DownloadService.instance.getTaskCount() > 0) {
            downloadCountText.setVisibility(View.VISIBLE);
            downloadCountText.setText(String.valueOf(DownloadService.instance.getTaskCount()));
        } else
            downloadCountText.setVisibility(View.GONE);
        if (gameListAdapter != null)
            gameListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass, re-reading the banner height and setting the scroll listener
        // again each time.
        bannerHeight = banner.getHeight();
        scrollView.setScrollViewListener(new ObservaScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservaScrollView scrollView, int x, int y, int oldx, int oldy) {
                // With banner height h: at y ≤ h/3 the tint is off. Up to h, alpha is 100*y/h, so
                // h=600 and y=300 give 50. Beyond h, alpha is 255.
                if (y <= bannerHeight / 3) {
                    toolbarTinted = false;
                    // 顶部处于第一屏幕范围，允许滚动时，背景渐变透明
                } else if (y > 0 && y <= bannerHeight) {
                    toolbarTinted = true;
                    float scale = (float) y / bannerHeight;
                    float alpha = (100 * scale);
                    toolbar.setBackgroundColor(Color.argb((int) alpha, 253, 150, 72));
                } else {
                    toolbarTinted = true;
                    toolbar.setBackgroundColor(Color.argb(255, 253, 150, 72));
                }
            }
        });
    }

    @Override
    public void onDownloadRequest(int position, GamenAllBean.ContentBean gameItem, ImageView icon) {
        startDownload(position, gameItem);
        flyToDownloadIcon(icon);
    }

    @Override
    public void onIdle(int position) {
        // The six status callbacks set the card's button image: idle shows download, paused and
        // downloading show in-progress, installed and recorded show open, and a found apk shows
        // install.
        recommendActionIcon.setImageResource(R.drawable.bt_download);
    }

    @Override
    public void onPaused(int position) {
        recommendActionIcon.setImageResource(R.drawable.bt_be_downloading);
    }

    @Override
    public void onDownloading(int position) {
        recommendActionIcon.setImageResource(R.drawable.bt_be_downloading);
    }

    @Override
    public void onInstalled(int position) {
        recommendActionIcon.setImageResource(R.drawable.bt_open);
    }

    @Override
    public void onApkFound(int position) {
        recommendActionIcon.setImageResource(R.drawable.bt_install);
    }

    @Override
    public void onTaskRecorded(int position) {
        recommendActionIcon.setImageResource(R.drawable.bt_open);
    }

    /**
     * Can be called before the view and data exist, so the refresh is wrapped in a try; any
     * exception it raises is printed and the rest of that block is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            gameListAdapter.notifyDataSetChanged();
            downloadHelper.checkStatus(0, recommendation.getContent().getId(), recommendation.getContent().getGame_name());
            if (DownloadService.instance.getTaskCount() > 0) {
                downloadCountText.setVisibility(View.VISIBLE);
                downloadCountText.setText(String.valueOf(DownloadService.instance.getTaskCount()));
            } else
                downloadCountText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When hidden, the ticker is cleared. When visible and the view exists, the ticker is
        // reloaded.
        if (!isVisibleToUser) {
            if (shufflingView != null)
                shufflingView.removeAllViews();
        } else if (shufflingView != null) {//视图建好前（ViewPager先设可见）不刷，onResume会刷
            refreshUpViews();
        }
    }

    /**
     * Undoes what was registered while the view was created: the global layout listener, EventBus,
     * and the local broadcast receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shufflingView.removeAllViews();
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        EventBus.getDefault().unregister(this);
        localBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(refreshReceiver);

    }

    //广播接收
    public class ReceiveBroadCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws rows from the data already held; no new request is made.
            gameListAdapter.notifyDataSetChanged();
        }

    }
}
