/*
 * Shows gift-bag search results with an icon, name, and total and remaining counts, reading
 * entries by index from the list given to the constructor. A tap on the row layout opens
 * GiftPackActivity for that gift, but only when the gift has a non-empty id.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.GiftPackActivity;
import com.fenrezo.bean.SearchDataBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchGiftAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference; a null list yields zero rows.
     */
    List<SearchDataBean.ContentBean.ContentGiftBean> gifts;

    public SearchGiftAdapter(Context context, List<SearchDataBean.ContentBean.ContentGiftBean> gifts){
        this.gifts = gifts;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchGiftViewHolder) holder, position);
    }

    public SearchGiftViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item keeps its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_gift, parent, false);
        return new SearchGiftViewHolder(itemView);
    }

    public void bindHolder(SearchGiftViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    class SearchGiftViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layout;
        private final ImageView icon;
        private final TextView nameText;
        private final TextView totalText;
        private final TextView leftText;

        public SearchGiftViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.ll_search_gift);
            icon = (ImageView) view.findViewById(R.id.iv_game_gift_img);
            nameText = (TextView) view.findViewById(R.id.tv_game_gift_name);
            totalText = (TextView) view.findViewById(R.id.tv_game_gift_day);
            leftText = (TextView) view.findViewById(R.id.tv_game_gift_total);
        }

        public void bind(final int position) {
            // The stored path is relative; the fixed host is prepended to build the icon URL.
            Glide.with(context).load("http://www1.gamecenter.example" + gifts.get(position).getPath()).into(icon);
            nameText.setText(gifts.get(position).getGiftbag_name());
            // tv_game_gift_day shows the total count and tv_game_gift_total the remaining one.
            totalText.setText("红包总数:" + gifts.get(position).getTotal_num());
            leftText.setText("剩余红包:" + gifts.get(position).getLeave_num());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at click time from the captured position, and an empty or
                    // null id makes the tap do nothing. pack_id carries that id and game_id the
                    // gift's game id.
                    String id = gifts.get(position).getId();
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(context, GiftPackActivity.class);
                        intent.putExtra("pack_id", id);
                        intent.putExtra("game_id", gifts.get(position).getGame_id());
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

}
