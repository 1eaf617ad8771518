/*
 * Shows news entries as rows with a title, a formatted creation time and a remote image. Tapping a
 * row opens NewsActivity with that entry's id. The list passed to the constructor is kept by
 * reference, and a null list yields no rows. The holder looks up its three views once, and
 * bindData reads the item at the given position on each bind.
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

import com.fenrezo.R;
import com.fenrezo.activity.NewsActivity;
import com.fenrezo.bean.GameGLBean;
import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NewsFeedAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Not copied: the caller owns this list and must notify the adapter after changing it.
     */
    private List<GameGLBean.ContentBean> contents;

    public NewsFeedAdapter(Context context, List<GameGLBean.ContentBean> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.detail_item_item, parent, false);
        return new NewsFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((NewsFeedViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows and never reaches bindData.
        return contents == null ? 0 : contents.size();
    }

    class NewsFeedViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private TextView nameText;

        private TextView timeText;

        public NewsFeedViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_game_img);
            nameText = (TextView) view.findViewById(R.id.tv_game_name);
            timeText = (TextView) view.findViewById(R.id.tv_game_time);
        }

        public void bindData(final int position) {
            String title = contents.get(position).getTitle();
            // Parsed as an int, so only values up to 2147483647 succeed; larger or non-digit text
            // throws NumberFormatException before widening to long.
            long seconds = Integer.parseInt(contents.get(position).getCreate_time());
            // A slash is inserted after the host, so a path like "img/a.jpg" becomes host +
            // "/img/a.jpg".
            String imgUrl = "http://www1.playbox.example/" + contents.get(position).getPath();
            // Formats in the device's default time zone; a new formatter is created for every
            // bind.
            DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Calendar calendar = Calendar.getInstance();
            // Seconds are scaled to milliseconds in long arithmetic: 1500000000 becomes
            // 1500000000000.
            calendar.setTimeInMillis(seconds * 1000);
            String date = format.format(calendar.getTime());
            nameText.setText(title);
            timeText.setText(date);
            Glide.with(context).load(imgUrl).into(imageView);

            // Replaced on each bind; the final position is captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("id", contents.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
