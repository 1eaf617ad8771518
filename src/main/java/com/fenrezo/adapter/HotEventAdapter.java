/*
 * Lists hot events, each with an image, a title and a creation time, and reports taps through an
 * optional listener. The adapter itself is the click listener of every item view. bindHolder
 * stores the event bean as the view's tag, and onClick reads the id and game id back from that
 * tag. The title at position 2 is drawn in red.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.HotEventBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HotEventAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Stays null until setOnHotEventClickListener is called, and taps before that are ignored.
     */
    private OnHotEventClickListener clickListener = null;
    List<HotEventBean.ContentBean> events;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((HotEventHolder) holder),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
    public HotEventAdapter(Context context, List<HotEventBean.ContentBean> events) {
        this.context=context;
        this.events=events;
    }
    public HotEventHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_event_item, parent, false);
        HotEventHolder holder = new HotEventHolder(view);
        // One listener serves all rows; which row was tapped comes from the tag set in bindHolder.
        view.setOnClickListener(this);
        return holder;
    }

    public void bindHolder(HotEventHolder holder, int position) {
        holder.bind(position);
        // The tag must hold this position's bean, because onClick casts it back to
        // HotEventBean.ContentBean.
        holder.itemView.setTag(events.get(position));
    }
    @Override
    public int getItemCount() {
        // events must be non-null, since its size is read directly.
        return events.size();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onEventClick(view,((HotEventBean.ContentBean) view.getTag()).getId(),((HotEventBean.ContentBean) view.getTag()).getGame_id());

        }
    }

    public void setOnHotEventClickListener(OnHotEventClickListener listener) {
        clickListener = listener;
    }

    public interface OnHotEventClickListener {
        void onEventClick(View view, String id, String game_id);
    }
    class HotEventHolder extends RecyclerView.ViewHolder{
        private final ImageView lookIcon;
        private final ImageView lineView;
        private final ImageView picView;
        private final TextView titleText;
        private final TextView timeText;

        public HotEventHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_hot_events);
            titleText = (TextView) view.findViewById(R.id.tv_hot_events);
            timeText = (TextView) view.findViewById(R.id.tv_hot_time);
            lookIcon = (ImageView) view.findViewById(R.id.iv_hot_event_look);
            lineView = (ImageView) view.findViewById(R.id.iv_line);
        }

        public void bind(int position) {
            if (position == events.size()) {
                lineView.setVisibility(View.GONE);
            }
            // The image URL is a fixed host with the event's path appended.
            Glide.with(context).load("http://www1.portal.example"+events.get(position).getPath()).into(picView);

            titleText.setText(events.get(position).getTitle());

            if (2 == position) {
                titleText.setTextColor(Color.RED);
            }

            // create_time is in seconds
            Long createMillis = Long.parseLong(events.get(position).getCreate_time()) * 1000;
            // SimpleDateFormat built this way uses the device's default time zone and locale. For
            // example, create_time "60" becomes 60000 ms, one minute after the epoch, and a
            // non-numeric value makes parseLong throw NumberFormatException.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date(createMillis));
            timeText.setText(date);
        }
    }
}
