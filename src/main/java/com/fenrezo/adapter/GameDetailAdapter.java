/*
 * Renders a game's detail page as one RecyclerView whose rows are sections, each hosting a nested
 * RecyclerView with its own adapter. All data arrives through the constructor, and no method here
 * replaces it. getItemViewType maps a position to a type constant, and onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder then dispatches on the holder's class to a bind
 * method that builds a fresh nested adapter on every bind. The guide, news and recommendation rows
 * accept a null list by hiding their title and divider, while the intro and comment rows call into
 * gameDetail and commentBean without null checks.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.CommentActivity;
import com.fenrezo.bean.CommentBean;
import com.fenrezo.bean.GameGLBean;
import com.fenrezo.bean.GameRecommendBean;
import com.fenrezo.bean.GamemDetailBean;

import java.util.List;

/**
 * A fixed five-row detail list: intro, comments, guides, news and recommendations. Each row
 * has its own view type and holds its own nested list.
 */
public class GameDetailAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every nested layout manager and adapter, and used to launch CommentActivity.
     */
    private Context context;
    /**
     * Read by the intro row and for the game id handed to the comment row, so it must be non-null.
     */
    private GamemDetailBean.ContentBean gameDetail;
    /**
     * Shown in the row at position 2 through NewsListAdapter; null hides that row's title and
     * divider.
     */
    private List<GameGLBean.ContentBean> guides;
    /**
     * Shown in the row at position 3 through NewsFeedAdapter; null hides that row's title and
     * divider.
     */
    private List<GameGLBean.ContentBean> news;
    /**
     * Shown in the row at position 4 as a horizontal strip; null hides that row's title and
     * divider.
     */
    List<GameRecommendBean.ContentBean> recommendGames;
    /**
     * Must be non-null, because bindCommentHolder calls getContent() on it before any check.
     */
    CommentBean commentBean ;


    /**
     * Positions 0 to 3 each get their own type, and every later position falls back to 0xFF04
     * (recommendations). Position 1 is the comment row, not guides. These constants must match the
     * cases in onCreateViewHolder, which returns null for any other type.
     */
    @Override
    public int getItemViewType(int position) {
        if (0 == position) {
            return 0xFF01;
        } else if (1 == position) {
            return 0xFF05;
        } else if (2 == position) {
            return 0xFF02;
        } else if (3 == position) {
            return 0xFF03;
        } else {
            return 0xFF04;
        }
    }

    /**
     * Keeps the caller's references without copying them. The three lists may be null, but
     * gameDetail and commentBean are dereferenced when their rows bind.
     */
    public GameDetailAdapter(Context context, GamemDetailBean.ContentBean gameDetail, List<GameGLBean.ContentBean> guides, List<GameGLBean.ContentBean> news, List<GameRecommendBean.ContentBean> recommendGames,CommentBean commentBean) {
        this.context = context;
        this.gameDetail = gameDetail;
        this.guides = guides;
        this.news = news;
        this.recommendGames = recommendGames;
        this.commentBean = commentBean;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields the five types handled below, so this null default is not
        // reached for this adapter's own positions.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0xFF01:
                View introItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_item_type1, parent, false);
                holder = new IntroHolder(introItem);
                break;
            case 0xFF02:
                View shotItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_item_type2, parent, false);
                holder = new ShotsHolder(shotItem);
                break;
            case 0xFF03:
                View newItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_item_type3, parent, false);
                holder = new NewGamesHolder(newItem);
                break;
            case 0xFF04:
                View recommendItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_item_type4, parent, false);
                holder = new RecommendHolder(recommendItem);
                break;
            case 0xFF05:
                View commentItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_detail_item_type5, parent, false);
                holder = new CommentHolder(commentItem);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not by position; none of the bind methods use the
        // position they are given.
        if (holder instanceof IntroHolder) {
            bindIntroHolder((IntroHolder) holder, position);
        } else if (holder instanceof ShotsHolder) {
            bindShotsHolder((ShotsHolder) holder, position);
        }else if (holder instanceof NewGamesHolder) {
            bindNewGamesHolder((NewGamesHolder) holder, position);
        } else if (holder instanceof RecommendHolder) {
            bindRecommendHolder((RecommendHolder) holder, position);
        } else if (holder instanceof CommentHolder) {
            bindCommentHolder((CommentHolder) holder, position);
        }
    }

    /**
     * The span runs from index 2 to length-1, so the two-character prefix and the one-character
     * suffix stay uncolored. For star "4.5", scoreLine has 8 chars and indices 2 to 6 (" 4.5 ") turn red.
     * Changing the prefix or suffix length shifts these bounds.
     */
    private void bindCommentHolder(CommentHolder holder, int position) {
        if (commentBean.getContent() == null) return;//还没有点评
        String scoreLine="总评 "+commentBean.getContent().getStar()+" 分";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(scoreLine);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableBuilder.setSpan(foregroundColorSpan, 2, scoreLine.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.scoreText.setText(spannableBuilder);

        // The count shows getTotal(), which is read separately from the list handed to the nested
        // adapter.
        holder.countText.setText(commentBean.getContent().getTotal()+" 点评");
        // A new layout manager and a new CommentAdapter2 are built on every bind, and the game id
        // goes along with the comment list.
        holder.commentList.setLayoutManager(new LinearLayoutManager(context));
        CommentAdapter2 adapter = new CommentAdapter2(context,commentBean.getContent().list,gameDetail.getId());
        holder.commentList.setAdapter(adapter);

        // A tap opens CommentActivity for this game, passing its id under the extra key gameId.
        holder.allCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("gameId",gameDetail.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Only a null list hides the header. An empty non-null list still shows the title and divider
     * above an empty strip.
     */
    private void bindRecommendHolder(RecommendHolder holder, int position) {
        if (recommendGames != null) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            // Recommendations scroll horizontally. The guide and news lists use the default
            // vertical layout.
            holder.recommendList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            RecommendAdapter recommendAdapter = new RecommendAdapter(context, recommendGames);
            holder.recommendList.setAdapter(recommendAdapter);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Same null rule as the recommendation row, but the news list uses the default vertical
     * layout.
     */
    private void bindNewGamesHolder(NewGamesHolder holder, int position) {
        if (news != null) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.newsList.setLayoutManager(new LinearLayoutManager(context));
            NewsFeedAdapter newsFeedAdapter = new NewsFeedAdapter(context, news);
            holder.newsList.setAdapter(newsFeedAdapter);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Same null rule as the other list rows, with the guides bound through NewsListAdapter.
     */
    private void bindShotsHolder(ShotsHolder holder, int position) {
        if (guides != null) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.guideList.setLayoutManager(new LinearLayoutManager(context));
            NewsListAdapter newsListAdapter = new NewsListAdapter(context, guides);
            holder.guideList.setAdapter(newsListAdapter);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
    }

    private void bindIntroHolder(IntroHolder holder, int position) {
        // getScreenshot() must return a non-null list; one or more images are shown as a
        // horizontal strip.
        if (gameDetail.getScreenshot().size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.screenshotList.setLayoutManager(layoutManager);
            holder.screenshotList.setAdapter(new ScreenshotAdapter(context, gameDetail.getScreenshot()));
        } else {
            // With no screenshots, the strip is hidden and the no-picture label is shown in its
            // place.
            holder.screenshotList.setVisibility(View.GONE);
            holder.noPicText.setVisibility(View.VISIBLE);
        }
        // An empty introduction is replaced by a placeholder text, and getIntroduction() must not
        // return null for this call.
        if (!gameDetail.getIntroduction().equals("")) {
            holder.introText.setText(gameDetail.getIntroduction());
        } else {
            holder.introText.setText("暂无简介");
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at five whatever the data, so sections are never removed. Empty
        // sections hide parts of themselves instead.
        return 5;
    }

    /**
     * Views of the intro row, each looked up inside this item's own inflated layout.
     */
    class IntroHolder extends RecyclerView.ViewHolder {
        private RecyclerView screenshotList;
        private TextView introText;
        private TextView noPicText;

        IntroHolder(View itemView) {
            super(itemView);
            introText = (TextView) itemView.findViewById(R.id.tv_content);
            screenshotList = (RecyclerView) itemView.findViewById(R.id.imgRecycleview);
            noPicText = (TextView) itemView.findViewById(R.id.tv_nopic);
        }
    }

    /**
     * Holds the row of type 0xFF02, whose list shows the guides.
     */
    class ShotsHolder extends RecyclerView.ViewHolder {
        private View divider;
        private LinearLayout titleLayout;
        private RecyclerView guideList;

        ShotsHolder(View itemView) {
            super(itemView);
            guideList = (RecyclerView) itemView.findViewById(R.id.recycleViewShot);
            // ll_Raiders is looked up in each row's own inflated view, so using the same id in
            // several row layouts does not clash.
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_Raiders);
            divider = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Holds the row of type 0xFF03, whose list shows the news.
     */
    class NewGamesHolder extends RecyclerView.ViewHolder {
        private View divider;
        private LinearLayout titleLayout;
        private RecyclerView newsList;

        NewGamesHolder(View itemView) {
            super(itemView);
            newsList = (RecyclerView) itemView.findViewById(R.id.recycleViewNew);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_Raiders);
            // The news and recommendation rows use view2 as their divider, while the guides
            // row uses view.
            divider = itemView.findViewById(R.id.view2);
        }
    }

    /**
     * Holds the row of type 0xFF04, whose list shows the recommended games.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {

        private LinearLayout titleLayout;
        private RecyclerView recommendList;
        private View divider;

        RecommendHolder(View itemView) {
            super(itemView);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_Raiders);
            divider = itemView.findViewById(R.id.view2);
            recommendList = (RecyclerView) itemView.findViewById(R.id.recycleViewRec);
        }
    }

    /**
     * Holds the row of type 0xFF05 with the score, the count, a short comment list and the link to
     * all comments.
     */
    class CommentHolder extends RecyclerView.ViewHolder{
        private LinearLayout allCommentsButton;
        private TextView scoreText;
        private TextView countText;
        private RecyclerView commentList;

        CommentHolder(View itemView){
            super(itemView);
            // In the comment layout, the clickable area leading to all comments is the layout with
            // id ll_Raiders.
            allCommentsButton = (LinearLayout) itemView.findViewById(R.id.ll_Raiders);
            scoreText = (TextView) itemView.findViewById(R.id.tv_fraction);
            countText = (TextView) itemView.findViewById(R.id.tv_num);
            commentList = (RecyclerView) itemView.findViewById(R.id.recycleViewCom);
        }
    }
}
