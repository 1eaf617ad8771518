/*
 * Shows a game's rating summary and a paged list of player comments, and lets the user post a new
 * one. The game id comes from the intent. The score request runs first and builds the adapter,
 * then loads page 0 of the comments. Scrolling to the last item fetches further 10-row pages until
 * the server's total is covered. A posted comment is added at the top after a one-second delay.
 */
package com.fenrezo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.adapter.CommentAdapter;
import com.fenrezo.bean.CommentBean;
import com.fenrezo.bean.CommentScoreBean;
import com.fenrezo.dialog.CommentDialogFragment;
import com.fenrezo.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 评论
 */

public class CommentActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView commentList;
    private CommentAdapter adapter;
    private LinearLayout commentLayout;
    CommentDialogFragment commentDialog;
    /**
     * Every page loaded so far plus the user's new comments; the adapter is always handed this
     * same list.
     */
    private List<CommentBean.ContentBean.ListBean> comments = new ArrayList<>();
    private List<CommentBean.ContentBean.ListBean> newComments;
    private String gameId;
    private String userId;

    private CommentScoreBean.ContentBean scoreContent;
    private String total;
    /**
     * Zero-based index of the last page requested.
     */
    private int page;
    private String content;
    /**
     * Sent as star_num; it stays "5" unless the dialog reports a rating.
     */
    private String starNum = "5";
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        initViews();
        loadArguments();
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on each scroll while the last item is fully visible. It needs the comment
                // total, so nothing happens before the first page arrives or when the total is
                // "0".
                if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && total != null && !total.equals("0")) {
                    int pageCount;
                    // Rounds total/10 up. For example, total "25" gives 25/10+1 = 3 pages (0, 1,
                    // 2), so loading stops once page reaches 2. Total "30" gives exactly 3.
                    if (Integer.parseInt(total) % 10 == 0) {
                        pageCount = Integer.parseInt(total) / 10;
                    } else {
                        pageCount = Integer.parseInt(total) / 10 + 1;
                    }
                    if (page < pageCount - 1) {//页码从0开始
                        page++;
                        loadComments(page);
                    }
                }
            }
        });
    }

    private void loadArguments() {
        gameId = getIntent().getStringExtra("gameId");
        // Scores must load before comments, because the adapter and layout manager are only
        // created in the score response.
        loadScores();
    }

    private void loadScores() {
        OkHttpUtils.post()
                .url("http://www.game-portal.example/comment.php?s=Comment/starList/")
                .addParams("utoken","YOUR_UTOKEN")
                .addParams("game_id",gameId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","onResponse----CommentScoreUrl----"+response.toString());
                        CommentScoreBean commentScore = JSON.parseObject(response, CommentScoreBean.class);
                        scoreContent = commentScore.getContent();
                        layoutManager = new LinearLayoutManager(CommentActivity.this);
                        commentList.setLayoutManager(layoutManager);
                        // The adapter takes the score data at construction; comments are supplied
                        // later through setComments.
                        adapter = new CommentAdapter(CommentActivity.this,scoreContent);
                        commentList.setAdapter(adapter);
                        loadComments(0);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG","onError----CommentScoreUrl----"+e.toString());
                    }
                });

    }

    /**
     * p is zero-based. row 10 must match the 10 used in the page-count arithmetic in onScrolled.
     */
    private void loadComments(int p) {
        OkHttpUtils.post()
                .url("http://www.game-portal.example/comment.php?s=Comment/lists/")
                .addParams("utoken","YOUR_UTOKEN")
                .addParams("game_id",gameId)
                .addParams("row","10")
                .addParams("p",p+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","onResponse----CommentListUrl----"+response.toString());
                        CommentBean commentBean = JSON.parseObject(response, CommentBean.class);
                        // A page with no list adds nothing, but its total is still recorded.
                        if (commentBean.getContent().list != null) {
                            comments.addAll(commentBean.getContent().list);
                            Log.e("TAG",comments.toString());
                        }
                        // Overwritten on every page, so the last response decides how many pages
                        // exist.
                        total = commentBean.getContent().getTotal();
                        adapter.setComments(comments);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG","onError----CommentListUrl----"+e.toString());
                    }
                });

    }

    private void initViews() {
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_header_right);
        ImageView ivHeaderBack = (ImageView) findViewById(R.id.iv_header_back);
        TextView tvHeaderTitle= (TextView) findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText("玩家点评");

        ivHeaderBack.setOnClickListener(this);
        tvTitleRight.setVisibility(View.GONE);
        commentList = (RecyclerView) findViewById(R.id.recycleView);
        commentLayout = (LinearLayout) findViewById(R.id.llComminnt);
        commentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llComminnt:
                commentDialog =new CommentDialogFragment("请输入你的评论：", new CommentDialogFragment.CommentListener() {
                    @Override
                    public void onSubmit(String str) {
                        // Read at submit time and "" when no user id is stored.
                        userId = (String) SpUtils.get(CommentActivity.this,"userId","");
                        content = str;
                        postComment();
                    }

                    @Override
                    public void onRate(float numStar) {
                        // The float is stored as text, so 4.0f becomes "4.0".
                        starNum = numStar + "";
                    }
                });
                commentDialog.show(getSupportFragmentManager(),"dialog");
                break;
            case R.id.iv_header_back:
                finish();
                break;
        }
    }
    private void postComment() {
        Log.e("TAG","starNum----"+starNum);
        OkHttpUtils.post()
                .url("http://www.game-portal.example/comment.php?s=/Comment/add_comment/")
                .addParams("utoken","YOUR_UTOKEN")
                .addParams("game_id",gameId)
                .addParams("user_id",userId)
                .addParams("content",content)
                .addParams("star_num",starNum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG","onResponse----CommentUrl----"+response.toString());
                        CommentBean commentBean = JSON.parseObject(response, CommentBean.class);
                        Log.e("TAG","" + commentBean.getMsg());
                        // A missing content object or list means the comment was not published.
                        // The server's msg is shown, or a default failure message when it is
                        // empty.
                        newComments = commentBean.getContent() == null ? null : commentBean.getContent().list;
                        if (newComments == null) {//评论未发表
                            commentDialog.dismissProgress();
                            Toast.makeText(CommentActivity.this, TextUtils.isEmpty(commentBean.getMsg()) ? "发表失败" : commentBean.getMsg(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.e("TAG",newComments.toString());

                        // Waits 1000 ms on this thread's looper before updating the list and
                        // closing the dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commentDialog.dismissProgress();
                                // New comments go to index 0, ahead of all loaded pages.
                                comments.addAll(0, newComments);
                                if (adapter != null) {//评分未加载时还没有列表
                                    adapter.setComments(comments);
                                    // Scrolls to the first item so the new comment is visible.
                                    layoutManager.scrollToPositionWithOffset(0, 0);
                                }
                                commentList.setScrollY(0);
                                Toast.makeText(CommentActivity.this,"发表成功",Toast.LENGTH_LONG).show();
                                commentDialog.dismiss();
                            }
                        },1000);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        commentDialog.dismissProgress();
                        Toast.makeText(CommentActivity.this, "发表失败", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
