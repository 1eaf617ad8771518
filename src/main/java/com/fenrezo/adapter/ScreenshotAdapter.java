/*
 * RecyclerView adapter for a game's screenshots. Each row loads its image from a fixed host plus
 * the screenshot's relative path. A tap opens a preview dialog over the full list, starting at
 * that row.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrezo.R;
import com.fenrezo.bean.GamemDetailBean;
import com.fenrezo.dialog.PicPreviewDialog;
import com.bumptech.glide.Glide;

import java.util.List;

public class ScreenshotAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GamemDetailBean.ContentBean.ScreenshotBean> screenshots;
    /**
     * Package-private, so only classes in this package can create it. A null list is tolerated and
     * shows zero items.
     */
    ScreenshotAdapter(Context context, List<GamemDetailBean.ContentBean.ScreenshotBean> shots) {
        this.context = context;
        screenshots = shots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shot_pager, parent, false);
        return new ScreenshotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ScreenshotViewHolder) holder).bindShot(position);
    }

    @Override
    public int getItemCount() {
        return screenshots == null ? 0 : screenshots.size();
    }

    class ScreenshotViewHolder extends RecyclerView.ViewHolder {
        private ImageView shotImage;

        public ScreenshotViewHolder(View itemView) {
            super(itemView);
            shotImage = (ImageView) itemView.findViewById(R.id.iv_shot);
        }

        public void bindShot(final int position) {
            // The bean path is relative and is appended to a fixed host prefix.
            String shotUrl = "http://www1.game-portal.example" + screenshots.get(position).getPath();
            Glide.with(context)
                    .load(shotUrl)
                    .thumbnail(0.1f)
                    .into(shotImage);
            // Set on every bind. The listener captures this bind's position, so a recycled view
            // always opens the screenshot it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gets the whole list and the tapped index, so the dialog can page through all
                    // screenshots.
                    PicPreviewDialog dialog = new PicPreviewDialog(context, screenshots, position);
                    dialog.show();
                }
            });
        }
    }

}
