/*
 * Lists hot red-pack offers, one row per entry, each with an image, a pack name and two counts,
 * reusing the installed-game item layout. A tap on a row opens RedInfoActivity with that entry's
 * pack id, game id, image path and game name. Rows read hotList by position both when binding and
 * when tapped.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.RedInfoActivity;
import com.fenrezo.bean.Gift2166RedPackBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class HotGameAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference and must be non-null, since getItemCount reads its size directly.
     */
    List<Gift2166RedPackBean.ContentBean.ContentHotBean> hotList;

    public HotGameAdapter(Context context, List<Gift2166RedPackBean.ContentBean.ContentHotBean> hotList) {
        this.context=context;
        this.hotList=hotList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(((HotGameItemHolder) holder),position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public HotGameItemHolder createHolder(ViewGroup parent, int viewType) {
        // Shares the item layout item_install_game_view with the installed-games rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_game_view, parent, false);
        return new HotGameItemHolder(view);
    }

    public void bindHolder(HotGameItemHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return hotList.size();
    }

    class HotGameItemHolder extends RecyclerView.ViewHolder{
        private final TextView getRedButton;
        private final LinearLayout gameLayout;
        private final ImageView picView;
        private final TextView nameText;
        private final TextView leftText;
        private final TextView totalText;
        private final LinearLayout itemLayout;

        public HotGameItemHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_item_install_pic);
            nameText = (TextView) view.findViewById(R.id.tv_item_install_game_name);
            leftText = (TextView) view.findViewById(R.id.tv_item_install_game_add);
            totalText = (TextView) view.findViewById(R.id.tv_item_install_game_red);
            getRedButton = (TextView) view.findViewById(R.id.tv_get_red_pack);
            gameLayout = (LinearLayout) view.findViewById(R.id.ll_install_game);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }

        /**
         * position is final so the click listener can capture it, and the listener reads hotList
         * at that index only when tapped.
         */
        public void bind(final int position) {
            // The image URL is a fixed host with the entry's path appended.
            String url = "http://www1.portal.example"+hotList.get(position).getPath();
            Glide.with(context).load(url).into(picView);

            String packetName = hotList.get(position).getPacket_name();
            nameText.setText(packetName);
            // Appending an empty string turns the counts into text. If a count were passed as a
            // bare int, setText would treat it as a string resource id.
            leftText.setText(hotList.get(position).getLeave_num()+"");
            totalText.setText(hotList.get(position).getTotal_num()+"");

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries the extras id, gameId, gamePath and gameName to
                    // RedInfoActivity.
                    Intent intent = new Intent(context, RedInfoActivity.class);
                    intent.putExtra("id",hotList.get(position).getPacket_id());
                    intent.putExtra("gameId",hotList.get(position).getGame_id());
                    intent.putExtra("gamePath", hotList.get(position).getPath());
                    intent.putExtra("gameName", hotList.get(position).getGame_name());
                    context.startActivity(intent);
                }
            });
        }
    }
}
