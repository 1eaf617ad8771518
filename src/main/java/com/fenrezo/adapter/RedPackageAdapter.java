/*
 * Shows the user's red packets with a game icon, a "[game] packet" title and a used or unused
 * status. The adapter owns its list: setData replaces it and addData appends to it, and both
 * trigger a full redraw. Tapping a row opens RedInfoActivity for that packet.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.RedInfoActivity;
import com.fenrezo.bean.RedPackageBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RedPackageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Created empty and only assigned here, so the null check in getItemCount never triggers.
     */
    private List<RedPackageBean.ContentBean> items = new ArrayList<>();

    public RedPackageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = View.inflate(context, R.layout.redpackage_item, null);
        return new RedPackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RedPackageViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class RedPackageViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView statusText;

        public RedPackageViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_game_img);
            nameText = (TextView) view.findViewById(R.id.tv_game_name);
            statusText = (TextView) view.findViewById(R.id.tv_game_status);
        }

        public void bind(final int position) {
            final String gameName = items.get(position).getGame_name();
            String packetName = items.get(position).getPacket_name();
            final String status = items.get(position).getStatus();
            final String id = items.get(position).getId();
            final String gameId = items.get(position).getGame_id();
            final String downloadAddress = items.get(position).getAnd_dow_address();
            // Status "0" shows the unused label in green; any other value, including null, shows
            // the used label in grey.
            if ("0".equals(status)) {
                statusText.setText("状态：未使用");
                statusText.setTextColor(Color.parseColor("#30a510"));
            } else {
                statusText.setText("状态：已使用");
                statusText.setTextColor(Color.parseColor("#666666"));
            }
            // show the game name without its last bracketed suffix
            if (!TextUtils.isEmpty(gameName)) {
                // Same last-'(' search as in the other adapters: "Foo(HD)" with packet "Gift"
                // shows "[Foo] Gift", and a name with no '(' after index 0 shows in full. An empty
                // name leaves the title unchanged.
                int bracketIndex = 0;
                for (int i = 0; i < gameName.length(); i++) {
                    if (TextUtils.equals(gameName.charAt(i) + "", "(")) {
                        bracketIndex = i;
                    }
                }
                if (bracketIndex == 0) {
                    nameText.setText("[" + gameName + "] " + packetName);
                } else {
                    String shortName = gameName.substring(0, bracketIndex);
                    nameText.setText("[" + shortName + "] " + packetName);
                }
            }
            String path = items.get(position).getPath();
            // The icon path is relative and gets the fixed host prepended.
            Glide.with(context).load("http://www1.gamecenter.example" + path).into(icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedInfoActivity.class);
                    intent.putExtra("id", items.get(position).getPacket_id());
                    intent.putExtra("gameId", gameId);
                    // gamePath carries the Android download address captured at bind time, not the
                    // icon path; id and gameName are read from the list when clicked.
                    intent.putExtra("gamePath", downloadAddress);
                    intent.putExtra("gameName", items.get(position).getGame_name());
                    Log.e("startActivity", "id--" + items.get(position).getPacket_id() + "--gameId--" + gameId + "--gamePath--" + downloadAddress);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Replaces every entry with a copy of the given page; a null argument throws at addAll.
     */
    public void setData(List<RedPackageBean.ContentBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /** 分页：把下一页接在后面 */
    public void addData(List<RedPackageBean.ContentBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }
}
