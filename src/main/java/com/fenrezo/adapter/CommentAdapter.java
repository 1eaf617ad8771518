/*
 * Shows a rating summary header followed by user comments in one RecyclerView. Position 0 is
 * always the score header, built from the ContentBean passed to the constructor; positions 1 and
 * up are comments, offset by one into the list given to setComments. getItemViewType picks the
 * type from the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the holder's class. Until setComments supplies a non-null list, the count is zero,
 * so not even the header is shown.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.bean.CommentBean;
import com.fenrezo.bean.CommentScoreBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CommentBean.ContentBean.ListBean> comments;
    /**
     * Rating summary read only by the header row; it is set once in the constructor and must be
     * non-null when the header binds.
     */
    CommentScoreBean.ContentBean scoreContent;


    /**
     * View type ids; they are only compared with each other, so any two distinct ints serve.
     */
    static final int SCORE_ITEM_TYPE = 0xFF01;
    static final int COMMENT_ITEM_TYPE = 0xFF02;

    public CommentAdapter(Context context, CommentScoreBean.ContentBean scoreContent) {
        this.context = context;
        this.scoreContent = scoreContent;
    }

    @Override
    public int getItemCount() {
        // The extra item is the score header: for example, 3 comments give 4 items, and positions
        // 1 to 3 read list indices 0 to 2.
        return null == comments ? 0 : comments.size() + 1;
    }

    public void setComments(List<CommentBean.ContentBean.ListBean> comments) {
        // Keeps a reference to the caller's list itself rather than a copy, then redraws every
        // row.
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? SCORE_ITEM_TYPE : COMMENT_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the two types returned by getItemViewType reach here; any other value would leave
        // holder null.
        switch (viewType) {
            case SCORE_ITEM_TYPE:
                View scoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_type1, parent, false);
                holder = new ScoreViewHolder(scoreView);
                break;
            case COMMENT_ITEM_TYPE:
                View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
                holder = new CommentViewHolder(commentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScoreViewHolder) {
            bindScoreHolder((ScoreViewHolder) holder, position);
        }else if (holder instanceof CommentViewHolder) {
            bindCommentHolder((CommentViewHolder) holder, position);
        }
    }

    private void bindCommentHolder(CommentViewHolder holder, int position) {
        // position 0 is the score header
        int pos = position - 1;
        // A null nickname falls back to a fixed literal name.
        String nick = comments.get(pos).getNickname();
        if (null != nick) {
            holder.nameText.setText(nick);
        }else {
            holder.nameText.setText("游戏用户");
        }
        String content = comments.get(pos).getContent();
        holder.content.setText(content);
        // The star count arrives as a string: "0" to "4" pick their own images, and anything else,
        // including "5", null or unexpected text, gets the five-star image.
        String starNum = comments.get(pos).getStar_num();
        if ("0".equals(starNum)) {
            holder.starImage.setImageResource(R.drawable.star_zero);
        } else if ("1".equals(starNum)) {
            holder.starImage.setImageResource(R.drawable.star_one);
        } else if ("2".equals(starNum)) {
            holder.starImage.setImageResource(R.drawable.star_two);
        } else if ("3".equals(starNum)) {
            holder.starImage.setImageResource(R.drawable.star_three);
        } else if ("4".equals(starNum)) {
            holder.starImage.setImageResource(R.drawable.star_four);
        } else {
            holder.starImage.setImageResource(R.drawable.star_five);
        }
        // create_time is in seconds and is multiplied by 1000 for Date. For example, "86400"
        // becomes 86,400,000 ms, one day after the epoch, and is formatted as month and day in the
        // device's default time zone. A null or non-numeric value makes parseLong throw.
        String createTime = comments.get(pos).getCreate_time();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String date = sdf.format(new Date(Long.parseLong(createTime) * 1000));
        holder.time.setText(date);
        // The comment's image path is appended to a fixed host prefix, and the image is loaded
        // through Glide with the application instance.
        String path = "http://www.games.example" + comments.get(pos).getPath();
        Glide.with(Game2166App.getInstance()).load(path).into(holder.gameImage);
    }

    /**
     * Reads the score list by index from the top down: index 4 fills the five-star row and index 0
     * fills the one-star row, so the list needs at least five entries. Each bar gets the
     * percentage truncated to int, while the text keeps the full value; for example, 37.8 sets the
     * bar to 37 and shows "37.8%".
     */
    private void bindScoreHolder(ScoreViewHolder holder, int position) {
        // The overall score is truncated the same way for the bar: 4.6 shows as "4.6" with a bar
        // progress of 4.
        holder.allScore.setText("" + scoreContent.getStar());
        holder.allBar.setProgress((int) scoreContent.getStar());

        holder.fiveBar.setProgress((int)scoreContent.getList().get(4).getPercentage());
        holder.fiveScore.setText(scoreContent.getList().get(4).getPercentage() + "%");

        holder.fourBar.setProgress((int)scoreContent.getList().get(3).getPercentage());
        holder.fourScore.setText(scoreContent.getList().get(3).getPercentage() + "%");

        holder.threeBar.setProgress((int)scoreContent.getList().get(2).getPercentage());
        holder.threeScore.setText(scoreContent.getList().get(2).getPercentage() + "%");

        holder.twoBar.setProgress((int)scoreContent.getList().get(1).getPercentage());
        holder.twoScore.setText(scoreContent.getList().get(1).getPercentage() + "%");

        holder.oneBar.setProgress((int)scoreContent.getList().get(0).getPercentage());
        holder.oneScore.setText(scoreContent.getList().get(0).getPercentage() + "%");
    }


    /**
     * Holder for the header row, with one overall score and five bar and percentage pairs; only
     * bindScoreHolder fills it.
     */
    class ScoreViewHolder extends RecyclerView.ViewHolder {

        private TextView allScore;
        private ProgressBar allBar;

        private TextView fiveScore;
        private ProgressBar fiveBar;

        private TextView fourScore;
        private ProgressBar fourBar;

        private TextView threeScore;
        private ProgressBar threeBar;

        private TextView twoScore;
        private ProgressBar twoBar;

        private TextView oneScore;
        private ProgressBar oneBar;

        public ScoreViewHolder(View view) {
            super(view);
            allBar = (ProgressBar)view.findViewById(R.id.pb_progress);
            allScore = (TextView)view.findViewById(R.id.score_all);

            fiveBar = (ProgressBar)view.findViewById(R.id.pb5_progress);
            fiveScore = (TextView)view.findViewById(R.id.score_five);

            fourBar = (ProgressBar)view.findViewById(R.id.pb4_progress);
            fourScore = (TextView)view.findViewById(R.id.score_four);

            threeBar = (ProgressBar)view.findViewById(R.id.pb3_progress);
            threeScore = (TextView)view.findViewById(R.id.score_three);

            twoBar = (ProgressBar)view.findViewById(R.id.pb2_progress);
            twoScore = (TextView)view.findViewById(R.id.score_ftwo);

            oneBar = (ProgressBar)view.findViewById(R.id.pb1_progress);
            oneScore = (TextView)view.findViewById(R.id.score_one);
        }
    }

    /**
     * Holder for one comment row: image, nickname, star image, comment text and date.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameImage;
        private TextView nameText;
        private ImageView starImage;
        private TextView content;
        private TextView time;

        public CommentViewHolder(View view) {
            super(view);

            gameImage = (ImageView)view.findViewById(R.id.iv_game_img);
            nameText = (TextView)view.findViewById(R.id.tv_game_name);
            starImage = (ImageView)view.findViewById(R.id.iv_game_ms);
            content = (TextView)view.findViewById(R.id.com_content);
            time = (TextView)view.findViewById(R.id.tv_time);
        }
    }
}
