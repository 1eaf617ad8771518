/*
 * Lists feedback entries with their text, creation time and handled state, read by index from the
 * list passed to the constructor. Only entries whose status is not "0" get a working detail
 * button, which opens FBDeatilActivity with the entry's id.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.FBDeatilActivity;
import com.fenrezo.bean.FeedBackBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied; a null list yields zero rows through getItemCount.
     */
    private List<FeedBackBean.ContentBean> feedbacks;

    public FeedBackAdapter(Context context, List<FeedBackBean.ContentBean> feedbacks){
        this.context = context;
        this.feedbacks = feedbacks;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeedBackViewHolder) holder,position);
    }

    public FeedBackViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout params are not taken from a parent.
        View view = View.inflate(context, R.layout.feedback_item,null);
        return new FeedBackViewHolder(view);
    }


    public void bindHolder(FeedBackViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }


    class FeedBackViewHolder extends RecyclerView.ViewHolder {

        private TextView problemText;
        private TextView timeText;
        private TextView detailButton;

        public FeedBackViewHolder(View view) {
            super(view);
            problemText = (TextView) view.findViewById(R.id.tv_problem);
            timeText = (TextView) view.findViewById(R.id.tv_problem_time);
            detailButton = (TextView) view.findViewById(R.id.tv_chakan);
        }

        public void bind(final int position){
            String content = feedbacks.get(position).getContent();
            problemText.setText(content);
            // create_time is a decimal string of seconds, and multiplying by 1000 gives the
            // milliseconds Date expects, e.g. "1500000000" becomes 1500000000000. A non-numeric
            // value throws NumberFormatException.
            Long time = Long.parseLong(feedbacks.get(position).getCreate_time())*1000L;
            // A new formatter is built for each bind, using the device's default locale and time
            // zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = simpleDateFormat.format(new Date(time));
            if ("0".equals(feedbacks.get(position).getStatus())){
                detailButton.setBackgroundResource(R.drawable.weichankan_bg);
                timeText.setText("发表时间:" + date + " | " + "状态: 未处理");
                // Clearing the listener matters because holders are recycled: a holder that last
                // showed a handled entry would otherwise keep opening that entry's detail screen.
                detailButton.setOnClickListener(null);
            }else {
                timeText.setText("发表时间:" + date + " | " + "状态: 已处理");
                detailButton.setBackgroundResource(R.drawable.chankan_bg);
                detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,FBDeatilActivity.class);
                        // position is captured as final at bind time, so the id is looked up at
                        // that index when the button is clicked.
                        intent.putExtra("id",feedbacks.get(position).getId());
                        Log.e("TAG","posititon=====" + position);
                        context.startActivity(intent);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return feedbacks == null ? 0 : feedbacks.size();
    }
}
