/*
 * Lists the user's games with an icon and a shortened name, binding rows by index into the list
 * given to the constructor; tapping a row opens GameDetailActivity for that game.
 */
package com.fenrezo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.bean.PersonCenterBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyGameAdapter extends RecyclerView.Adapter {
    private List<PersonCenterBean.ContentBean.GameBean> gameList;
    private Activity activity;

    public MyGameAdapter(Activity activity, List<PersonCenterBean.ContentBean.GameBean> data) {
        this.activity = activity;
        this.gameList = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.mygame_item, null);
        return new MyGameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyGameViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return gameList == null ? 0 : gameList.size();
    }

    class MyGameViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView describeText;
        private TextView installText;

        public MyGameViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_photo);
            nameText = (TextView) view.findViewById(R.id.tv_game_name);
            describeText = (TextView) view.findViewById(R.id.tv_game_describe);
            installText = (TextView) view.findViewById(R.id.is_install);
            // Marks the holder as not recyclable, so RecyclerView creates new holders instead of
            // reusing this one for other rows.
            this.setIsRecyclable(false);
        }

        public void bind(final int position) {
            final String gameId = gameList.get(position).getGame_id();
            String gameName = gameList.get(position).getGame_name();
            String path = "http://www1.gamecenter.example" + gameList.get(position).getPath();

            // show the name without its last bracketed suffix
            if (!TextUtils.isEmpty(gameName)) {
                // Finds the last '(' in the name. Index 0 stands for both "none found" and "only
                // at the start", so "(Beta)" keeps its full text while "Racer(HD)(v2)" becomes
                // "Racer(HD)". An empty or null name skips this block and leaves nameText as it
                // was.
                int bracketIndex = 0;
                for (int i = 0; i < gameName.length(); i++) {
                    if (TextUtils.equals(gameName.charAt(i) + "", "(")) {
                        bracketIndex = i;
                    }
                }
                if (bracketIndex == 0) {
                    nameText.setText(gameName);
                } else {
                    String shortName = gameName.substring(0, bracketIndex);
                    nameText.setText(shortName);
                }
            }
            //游戏图标
            Glide.with(activity).load(path).into(icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id extra is the gameId read at bind time. gamePath (the download file
                    // URL, not the icon path) and gameName are read from the list at click time.
                    Intent intent = new Intent(activity, GameDetailActivity.class);
                    intent.putExtra("id", gameId);
                    intent.putExtra("gamePath", gameList.get(position).getFile_url());
                    intent.putExtra("gameName", gameList.get(position).getGame_name());
                    activity.startActivity(intent);
                }
            });
        }
    }
}
