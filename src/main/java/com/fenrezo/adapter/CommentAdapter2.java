/*
 * Binds a list of comment records to rows of a RecyclerView, each showing a nickname, the comment
 * text, a star image, a month/day date and a remote image. The adapter keeps the list reference
 * given to its constructor and never copies it. onCreateViewHolder inflates comment_item, and the
 * holder looks up its views once. onBindViewHolder hands the position to the holder's bindData,
 * which reads that item from the shared list. Tapping any row opens CommentActivity with the
 * single game id given to the constructor.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.activity.CommentActivity;
import com.fenrezo.bean.CommentBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * The same id is sent for every row, whichever comment is tapped.
     */
    String gameId;


    /**
     * Held by reference, so a caller that changes this list must notify the adapter itself.
     */
    List<CommentBean.ContentBean.ListBean> comments;

    public CommentAdapter2(Context context, List<CommentBean.ContentBean.ListBean> comments, String gameId) {
        this.context = context;
        this.comments = comments;
        this.gameId = gameId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindData is never reached with it.
        return comments == null ? 0 : comments.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private TextView nameText;

        private ImageView starImage;

        private TextView contentText;

        private TextView timeText;

        public CommentViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_game_img);
            nameText = (TextView) view.findViewById(R.id.tv_game_name);
            starImage = (ImageView) view.findViewById(R.id.iv_game_ms);
            contentText = (TextView) view.findViewById(R.id.com_content);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }

        public void bindData(int position) {
            String nickname = comments.get(position).getNickname();
            if (nickname != null) {
                nameText.setText(nickname);
            } else {
                // Used only when nickname is null; an empty nickname is shown as an empty line.
                nameText.setText("Playbox用户");
            }
            String content = comments.get(position).getContent();

            contentText.setText(content);

            // star_num is compared as text, so only "0" to "4" pick a lower image; null, "5" or
            // "3.5" all fall to five stars.
            String starNum = comments.get(position).getStar_num();
            if ("0".equals(starNum)) {
                starImage.setImageResource(R.drawable.star_zero);
            } else if ("1".equals(starNum)) {
                starImage.setImageResource(R.drawable.star_one);
            } else if ("2".equals(starNum)) {
                starImage.setImageResource(R.drawable.star_two);
            } else if ("3".equals(starNum)) {
                starImage.setImageResource(R.drawable.star_three);
            } else if ("4".equals(starNum)) {
                starImage.setImageResource(R.drawable.star_four);
            } else {
                starImage.setImageResource(R.drawable.star_five);
            }

            String createTime = comments.get(position).getCreate_time();
            // create_time is in seconds; parsing to long before multiplying keeps "1500000000" as
            // 1500000000000 ms, and null or non-digit text throws NumberFormatException.
            long createMillis = Long.parseLong(createTime) * 1000;
            // Uses the device's default time zone and locale, and a new formatter is built on
            // every bind.
            SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
            String date = df.format(new Date(createMillis));
            timeText.setText(date);
            // The path is appended with no separator, so a value like "/a.png" supplies its own
            // slash after the host.
            String path = "http://www.playbox.example" + comments.get(position).getPath();
            // Glide is given the application context here, so the load is not tied to an
            // activity's lifecycle.
            Glide.with(Game2166App.getContext()).load(path).into(imageView);

            // Set again on every bind, so a recycled holder replaces the listener from its
            // previous row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("gameId", gameId);
                    context.startActivity(intent);
                }
            });

        }
    }
}
