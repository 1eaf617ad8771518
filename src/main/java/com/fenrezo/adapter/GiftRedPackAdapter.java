/*
 * Lays out a red-pack gift page as four fixed rows: a banner image, installed games, hot games and
 * a recommended list. Position picks the view type, the type picks the layout and holder, and each
 * holder's bind reads its section from the single giftBean given to the constructor. The three
 * list rows turn off vertical scrolling in their nested lists, and each hides its section when its
 * data is null or empty.
 */
package com.fenrezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.activity.RedGuideActivity;
import com.fenrezo.bean.Gift2166RedPackBean;
import com.fenrezo.utils.SpUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class GiftRedPackAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Source of all three list sections; it must be non-null for the installed, hot and
     * recommended rows to bind.
     */
    Gift2166RedPackBean.ContentBean giftBean;
    public GiftRedPackAdapter(Context context, Gift2166RedPackBean.ContentBean giftBean) {
        this.context=context;
        this.giftBean=giftBean;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 get their own type, and position 3, the last of the four, falls through
        // to 0xFF07.
        if (0 == position) {
            return 0xFF04;
        } else if (1 == position) {
            return 0xFF05;
        } else if (2 == position) {
            return 0xFF06;
        }
        return 0xFF07;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these four types, so the null default is not reached by this
        // adapter's own positions.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0xFF04:
                holder = new GiftPicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_pic, parent, false));
                break;
            case 0xFF05:
                holder = new InstallGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_install_game, parent, false));
                break;
            case 0xFF06:
                holder = new HotGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_game, parent, false));
                break;
            case 0xFF07:
                holder = new YouLoveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_you_love_game, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder binds itself; the position passed in is not used by any of the four bind
        // methods.
        if (holder instanceof GiftPicHolder) {
            ((GiftPicHolder)holder).bind(position);
        } else if (holder instanceof InstallGameHolder) {
            ((InstallGameHolder)holder).bind(position);
        } else if (holder instanceof HotGameHolder) {
            ((HotGameHolder)holder).bind(position);
        } else if (holder instanceof YouLoveHolder) {
            ((YouLoveHolder)holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at four, matching the four types above.
        return 4;
    }

    class GiftPicHolder extends RecyclerView.ViewHolder{
        private final ImageView picView;

        public GiftPicHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.iv_pic);
        }
        public void bind(int position) {
            String url = "http://ads.banner.example/banner_gift_bag.jpg";
            // Loaded with the application context, so the image request is tied to the application
            // rather than to this adapter's context.
            Glide.with(Game2166App.getContext()).load(url).dontAnimate().into(picView);


            // A tap opens RedGuideActivity with no extras.
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RedGuideActivity.class);
                    context.startActivity(intent);
                }
            });
        }

    }

    class InstallGameHolder extends RecyclerView.ViewHolder{
        private final LinearLayout installLayout;
        private final RecyclerView installList;

        public InstallGameHolder(View view) {
            super(view);
            installList = (RecyclerView) view.findViewById(R.id.rv_gift_install);
            installLayout = (LinearLayout) view.findViewById(R.id.ll_install);
        }
        public void bind(int position) {
            // The account is read from preferences with the default "No". A missing entry and a
            // stored value of exactly "No" both hide the installed section.
            String account = (String) SpUtils.get(context,"account","No");
            if (TextUtils.equals(account,"No")){
                installLayout.setVisibility(View.GONE);
            }else {
                // Vertical scrolling is turned off so the nested list scrolls with the outer
                // RecyclerView instead of taking the gesture.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                installList.setLayoutManager(linearLayoutManager);
                List<Gift2166RedPackBean.ContentBean.ContentInstalledBean> installedGames = giftBean.getContent_installed();
                // A null or empty installed list hides the section.
                if (installedGames==null || installedGames.size()<=0){
                    installLayout.setVisibility(View.GONE);
                }
                InstallGameAdapter installGameAdapter = new InstallGameAdapter(context, installedGames);
                installList.setAdapter(installGameAdapter);
            }

        }
    }
    class HotGameHolder extends RecyclerView.ViewHolder{
        private final LinearLayout hotLayout;
        private final RecyclerView hotList;

        public HotGameHolder(View view) {
            super(view);
            hotList = (RecyclerView) view.findViewById(R.id.rv_gift_hot_game);
            hotLayout = (LinearLayout) view.findViewById(R.id.ll_hot_game);

        }
        public void bind(int position) {

            // Same non-scrolling layout manager as the installed row, for the same reason.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            hotList.setLayoutManager(linearLayoutManager);
            List<Gift2166RedPackBean.ContentBean.ContentHotBean> hotGames = giftBean.getContent_hot();
            // A null or empty hot list hides the section.
            if (hotGames==null || hotGames.size()<=0){
                hotLayout.setVisibility(View.GONE);
            }
            HotGameAdapter hotGameAdapter = new HotGameAdapter(context, hotGames);
            hotList.setAdapter(hotGameAdapter);
        }
    }
    class YouLoveHolder extends RecyclerView.ViewHolder{
        private final LinearLayout youLoveLayout;
        private final RecyclerView youLoveList;

        public YouLoveHolder(View view) {
            super(view);
            youLoveList = (RecyclerView) view.findViewById(R.id.rv_gift_you_love);
            youLoveLayout = (LinearLayout) view.findViewById(R.id.ll_you_love);
        }

        public void bind(int position) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            youLoveList.setLayoutManager(layoutManager);
            List<Gift2166RedPackBean.ContentBean.ContentTuijianBean> recommendGames = giftBean.getContent_tuijian();
            // A null or empty list hides the section and attaches no adapter.
            if (recommendGames==null || recommendGames.size()<=0){
                youLoveLayout.setVisibility(View.GONE);
                return;
            }
            // The recommended list is passed straight to GiftRedPackAdapter2 only after the empty
            // check above has passed.
            GiftRedPackAdapter2 recommendAdapter = new GiftRedPackAdapter2(context, recommendGames);
            youLoveList.setAdapter(recommendAdapter);
        }
    }
}
