/*
 * Shows recommended games in rows sized to a quarter of the screen width, each with an image, a
 * shortened name and a "type | size" line. Tapping a row opens GameDetailActivity with the game
 * id, the raw image path and the full game name. The list passed to the constructor is kept by
 * reference and may be null. The width is set once per holder when it is created, and bindData
 * fills in the fields on each bind.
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
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.bean.GameRecommendBean;
import com.fenrezo.utils.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the caller; no copy is made.
     */
    private List<GameRecommendBean.ContentBean> contents;

    private Context context;

    public RecommendAdapter(Context context, List<GameRecommendBean.ContentBean> contents) {
        this.contents = contents;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recommend_item, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;

        private ImageView imageView;

        private TextView nameText;

        private TextView typeText;

        private TextView downloadText;

        public RecommendViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.linearLayout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Uses the adapter's context and integer division: a width of 1081 px gives 270 px per
            // item.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            params.width = screenWidth / 4;
            layout.setLayoutParams(params);

            imageView = (ImageView) view.findViewById(R.id.iv_game_img);
            nameText = (TextView) view.findViewById(R.id.tv_game_name);
            typeText = (TextView) view.findViewById(R.id.tv_game_type);
            downloadText = (TextView) view.findViewById(R.id.tv_download);
        }

        public void bindData(int position) {
            // Values the listener needs are captured as finals at bind time.
            final String gameId = contents.get(position).getGame_id();
            final String path = contents.get(position).getPath();
            // The host gets a slash before the path; the raw path, not this URL, is sent to the
            // detail screen.
            String imgUrl = "http://www1.playbox.example/" + path;
            Glide.with(context).load(imgUrl).into(imageView);
            final String gameName = contents.get(position).getGame_name();
            // A null or empty name skips setText, so a recycled holder keeps the previous row's
            // name.
            if (!TextUtils.isEmpty(gameName)) {
                int bracketIndex = 0;
                // Finds the last '(' in the name, for example 4 in "Hero(Online)".
                for (int i = 0; i < gameName.length(); i++) {
                    String s = "" + gameName.charAt(i);
                    if (TextUtils.equals(s, "(")) {
                        bracketIndex = i;
                    }
                }

                // Index 0 covers both "no bracket" and a bracket at the first character, so the
                // full name is shown.
                if (bracketIndex == 0) {
                    nameText.setText(gameName);
                } else {
                    // "Hero(Online)" is shown as "Hero".
                    String shortName = gameName.substring(0, bracketIndex);
                    nameText.setText(shortName);
                }
            }
            String gameTypeName = contents.get(position).getGame_type_name();
            String fileSize = contents.get(position).getFile_size();
            // A null type or size appears as "null" in the combined text.
            typeText.setText(gameTypeName + " | " + fileSize);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("id", gameId);
                    intent.putExtra("gamePath", path);
                    // Sends the full, unshortened name.
                    intent.putExtra("gameName", gameName);
                    context.startActivity(intent);
                }
            });
        }
    }
}
