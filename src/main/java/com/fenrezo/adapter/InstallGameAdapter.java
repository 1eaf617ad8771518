/*
 * Shows installed-game red-packet entries with an icon, packet name, and remaining and total
 * counts. Each row binds by index into the list given to the constructor. Both the whole item and
 * an inner layout open RedInfoActivity with the same four extras taken from that entry.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class InstallGameAdapter extends RecyclerView.Adapter<InstallGameAdapter.InstallGameViewHolder> {
    /**
     * Held by reference; getItemCount reads its size directly, so the list must be non-null.
     */
    List<Gift2166RedPackBean.ContentBean.ContentInstalledBean> gameList;
    Context context;

    public InstallGameAdapter(Context context, List<Gift2166RedPackBean.ContentBean.ContentInstalledBean> gameList) {
        this.context = context;
        this.gameList = gameList;
    }

    @Override
    public InstallGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item's layout params, and
        // RecyclerView attaches the view itself.
        return new InstallGameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_game_view, parent, false));
    }

    @Override
    public void onBindViewHolder(InstallGameViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    class InstallGameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView nameText;
        private final TextView leftText;
        private final TextView totalText;
        private final TextView getRedButton;
        private final LinearLayout layout;
        private final LinearLayout itemLayout;

        public InstallGameViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_item_install_pic);
            nameText = (TextView) view.findViewById(R.id.tv_item_install_game_name);
            leftText = (TextView) view.findViewById(R.id.tv_item_install_game_add);
            totalText = (TextView) view.findViewById(R.id.tv_item_install_game_red);
            getRedButton = (TextView) view.findViewById(R.id.tv_get_red_pack);
            layout = (LinearLayout) view.findViewById(R.id.ll_install_game);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }

        public void bind(final int position) {
            // The stored path is relative; prefixing the fixed host gives the full icon URL that
            // is logged and passed to Glide.
            String url = "http://www1.gamecenter.example" + gameList.get(position).getPath();
            Log.e("picPath", url);
            Glide.with(context).load(url).into(icon);
            nameText.setText(gameList.get(position).getPacket_name());
            // Concatenating with an empty string turns the count into text before setText.
            leftText.setText("" + gameList.get(position).getLeave_num());
            totalText.setText("" + gameList.get(position).getTotal_num());
            // Both click targets build the same intent: id is the packet id, gameId the game id,
            // gamePath the relative icon path, and gameName the game name, even though the row
            // shows the packet name. The position is captured at bind time, so a tap reads
            // whatever entry sits at that index when it happens.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedInfoActivity.class);
                    intent.putExtra("id", gameList.get(position).getPacket_id());
                    intent.putExtra("gameId", gameList.get(position).getGame_id());
                    intent.putExtra("gamePath", gameList.get(position).getPath());
                    intent.putExtra("gameName", gameList.get(position).getGame_name());
                    context.startActivity(intent);
                }
            });
            // Same handler as above, set on the inner layout, so a tap on either area leads to the
            // same screen.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedInfoActivity.class);
                    intent.putExtra("id", gameList.get(position).getPacket_id());
                    intent.putExtra("gameId", gameList.get(position).getGame_id());
                    intent.putExtra("gamePath", gameList.get(position).getPath());
                    intent.putExtra("gameName", gameList.get(position).getGame_name());
                    context.startActivity(intent);
                }
            });
        }
    }
}
