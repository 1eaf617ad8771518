/*
 * Shows news entries from detail_item_item rows, each with a title, a creation time formatted as
 * year, month, day and time, and a remote image. Tapping a row opens NewsActivity with the entry's
 * id. The list is kept by reference from the constructor and may be null. The holder finds its
 * views once, and bindData reads the current position on each bind.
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

/**
 * 资讯列表适配器
 */
public class NewsListAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Owned by the caller; changes only show after the adapter is notified.
     */
    private List<GameGLBean.ContentBean> contents;

    public NewsListAdapter(Context context, List<GameGLBean.ContentBean> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.detail_item_item, parent, false);
        return new NewsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NewsListViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return contents == null ? 0 : contents.size();
    }

    class NewsListViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private TextView nameText;

        private TextView timeText;

        public NewsListViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_game_img);
            nameText = (TextView) view.findViewById(R.id.tv_game_name);
            timeText = (TextView) view.findViewById(R.id.tv_game_time);
        }

        public void bindData(final int position) {
            String title = contents.get(position).getTitle();
            // Integer.parseInt limits create_time to the int range; text that is not a number
            // throws NumberFormatException.
            long seconds = Integer.parseInt(contents.get(position).getCreate_time());
            // A separator slash is added, so the path should not start with one; "img/a.jpg" gives
            // host + "/img/a.jpg".
            String imgUrl = "http://www1.playbox.example/" + contents.get(position).getPath();
            // Uses the default time zone and locale; the formatter is rebuilt for every row.
            DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Calendar calendar = Calendar.getInstance();
            // seconds is a long, so seconds * 1000 cannot overflow: 1500000000 seconds becomes
            // 1500000000000 ms.
            calendar.setTimeInMillis(seconds * 1000);
            String date = format.format(calendar.getTime());
            nameText.setText(title);
            timeText.setText(date);
            Glide.with(context).load(imgUrl).into(imageView);

            // Each bind overwrites the previous listener on a recycled row, capturing the new
            // position.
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
