/*
 * Lists recommended red packets from the list passed to the constructor, which is kept by
 * reference. Each row shows a remote image, the packet name, and the remaining and total counts.
 * Tapping the item layout opens RedInfoActivity with the packet id, game id, raw image path and
 * game name. The list must not be null, because getItemCount calls size() on it directly.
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

public class GiftRedPackAdapter2 extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference; changes made by the caller only appear after the caller notifies the
     * adapter.
     */
    List<Gift2166RedPackBean.ContentBean.ContentTuijianBean> tuijianList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder, which inflates item_install_game_view.
        return inflateViewHolder(parent, viewType);
    }

    public GiftRedPackAdapter2(Context context, List<Gift2166RedPackBean.ContentBean.ContentTuijianBean> tuijianList) {
        this.context = context;
        this.tuijianList = tuijianList;
    }

    public GiftRedPackViewHolder inflateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_install_game_view, parent, false);
        return new GiftRedPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(
                (GiftRedPackViewHolder) holder, position
        );
    }

    /**
     * Only forwards to the holder, which reads tuijianList through the outer instance.
     */
    public void bindItem(GiftRedPackViewHolder holder, int position) {


        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so a null list throws on the first layout pass.
        return tuijianList.size();
    }

    //自定义holder类
    class GiftRedPackViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout installLayout;

        private final TextView gameNameText;

        private final TextView getRedPackText;
        private final ImageView pictureImage;
        private final TextView leftText;
        private final TextView totalText;
        private final LinearLayout itemLayout;

        public GiftRedPackViewHolder(View itemView) {
            super(itemView);
            pictureImage = (ImageView) itemView.findViewById(R.id.iv_item_install_pic);
            gameNameText = (TextView) itemView.findViewById(R.id.tv_item_install_game_name);
            leftText = (TextView) itemView.findViewById(R.id.tv_item_install_game_add);
            totalText = (TextView) itemView.findViewById(R.id.tv_item_install_game_red);
            getRedPackText = (TextView) itemView.findViewById(R.id.tv_get_red_pack);
            installLayout = (LinearLayout) itemView.findViewById(R.id.ll_install_game);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        public void bindData(final int position) {
            // No slash is added after the host, so the path supplies its own.
            String imgUrl = "http://www1.playbox.example" + tuijianList.get(position).getPath();
            // Logs every built URL under the tag "picPath" at error level.
            Log.e("picPath", imgUrl);
            // Glide uses the adapter's context, so the load follows that context's lifecycle when
            // it is an Activity.
            Glide.with(context).load(imgUrl).into(pictureImage);

            String packetName = tuijianList.get(position).getPacket_name();
            gameNameText.setText(packetName);
            // Concatenating with "" turns the counts into text for setText.
            leftText.setText(tuijianList.get(position).getLeave_num() + "");
            totalText.setText(tuijianList.get(position).getTotal_num() + "");
            // Only the ll_item layout navigates; taps elsewhere in the row do nothing.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedInfoActivity.class);
                    // The packet id goes under the same "id" key that GiftAllAdapter uses when it
                    // opens RedInfoActivity.
                    intent.putExtra("id", tuijianList.get(position).getPacket_id());
                    intent.putExtra("gameId", tuijianList.get(position).getGame_id());
                    // Passes the raw path, not the full URL built above.
                    intent.putExtra("gamePath", tuijianList.get(position).getPath());
                    intent.putExtra("gameName", tuijianList.get(position).getGame_name());
                    context.startActivity(intent);
                }
            });
        }
    }
}
