/*
 * Lists games in a ranked RecyclerView. Each row shows a rank badge, a name, type and size, a
 * description, an icon and a download-state control. bind fills the row from the game at its
 * position and then asks the holder's own DownloadStatusChecker for that game's status. The holder
 * is the checker's listener, so the status callbacks decide whether the button or the circular
 * progress shows and what a tap does. Download actions go through DownloadService.instance,
 * starting a new download is handed to the GameImageListener, and a rebind with any payload only
 * refreshes progress.
 */
package com.fenrezo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.bean.GamenAllBean;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
import com.fenrezo.services.AppSessionManager;
import com.fenrezo.utils.DecimalFormatUtils;
import com.fenrezo.utils.PackageUtils;
import com.fenrezo.utils.ToastUtils;
import com.fenrezo.view.CustomCircleProgress;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private GameItemListener itemListener;

    private List<GamenAllBean.ContentBean> games = new ArrayList<>();

    public GameAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGameHolder((GameViewHolder)holder,position);
    }

    /**
     * The payload variant lets progress updates skip the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindGameHolderPartial((GameViewHolder)holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newGameHolder(parent, viewType);
    }

    public GameViewHolder newGameHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent; the RecyclerView attaches it itself.
        View view = View.inflate(activity, R.layout.game_item, null);
        return new GameViewHolder(view);
    }

    public void bindGameHolder(GameViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * A null or empty payload list means a full bind. Any non-empty payload, whatever it holds,
     * only redraws the download progress for that position.
     */
    public void bindGameHolderPartial(GameViewHolder holder, int position, List payloads) {
        if (payloads == null || payloads.isEmpty()) {
            bindGameHolder(holder, position);
        } else {
            holder.onDownloading(position);
        }
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    /**
     * Copies the entries into the adapter's own list, which is assigned only at its declaration;
     * no notify call is made here.
     */
    public void setGames(List<GamenAllBean.ContentBean> gameList) {
        games.clear();
        games.addAll(gameList);
    }

    public void setItemListener(GameItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Each holder owns its own status checker and registers itself as the checker's listener on
     * every bind, so the callbacks below act on this row's views. Every callback gets the position
     * it was bound for, and its click handlers look up games.get(position) at tap time.
     */
    class GameViewHolder extends RecyclerView.ViewHolder implements DownloadStatusChecker.StatusListener {

        TextView progressText;
        CustomCircleProgress circleProgress;
        RelativeLayout progressLayout;
        private LinearLayout itemLayout;
        private ImageView rankImage;
        private TextView rankText;
        private ImageView gameImage;
        private TextView gameName;
        private TextView gameType;
        private TextView gameDesc;
        private ImageView downloadButton;

        private DownloadStatusChecker downloadHelper = new DownloadStatusChecker();

        public GameViewHolder(View view) {
            super(view);
            progressText = (TextView)view.findViewById(R.id.tv_progress);
            circleProgress = (CustomCircleProgress)view.findViewById(R.id.waveview_circle);
            progressLayout = (RelativeLayout)view.findViewById(R.id.rl_progress);
            itemLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
            rankImage = (ImageView)view.findViewById(R.id.iv_title_num);
            rankText = (TextView)view.findViewById(R.id.tv_title_num);
            gameImage = (ImageView)view.findViewById(R.id.iv_game_img);
            gameName = (TextView)view.findViewById(R.id.tv_game_name);
            gameType = (TextView)view.findViewById(R.id.tv_game_type);
            gameDesc = (TextView)view.findViewById(R.id.tv_game_ms);
            downloadButton = (ImageView)view.findViewById(R.id.tv_download);
        }

        @Override
        public void onApkFound(final int position) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.bt_install);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GamenAllBean.ContentBean bean = games.get(position);
                    PackageUtils.installApk(Game2166App.getContext(), new File(DownloadService.downloadDir + bean.getGame_name() + ".apk"));
                }
            });
        }

        @Override
        public void onPaused(final int position) {
            downloadButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            final GamenAllBean.ContentBean bean = games.get(position);
            double progress = DownloadService.instance.getProgress(bean.getGame_id());
            circleProgress.setProgress(Double.valueOf(progress).intValue());
            progressText.setText(progress + "%");
            circleProgress.setStatus(CustomCircleProgress.ProgressState.Starting);
            circleProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadService.instance.startTask(bean.getGame_id());
                }
            });
        }

        @Override
        public void onDownloading(final int position) {
            final GamenAllBean.ContentBean bean = games.get(position);
            downloadButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            circleProgress.setStatus(CustomCircleProgress.ProgressState.End);
            double progress = DownloadService.instance.getProgress(bean.getGame_id());
            circleProgress.setProgress(Double.valueOf(progress).intValue());
            String progressString = String.valueOf(progress);
            Log.e("hah", DecimalFormatUtils.format(progressString));
            progressText.setText(DecimalFormatUtils.format(progressString) + "%");
            circleProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadService.instance.pauseTask(bean.getGame_id());
                }
            });
        }

        @Override
        public void onInstalled(final int position) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.bt_open);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GamenAllBean.ContentBean bean = games.get(position);
                    PackageUtils.launchApp(Game2166App.getContext(), DownloadService.downloadDir + bean.getGame_name() + ".apk");
                }
            });
        }

        @Override
        public void onTaskRecorded(final int position) {
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            final GamenAllBean.ContentBean bean = games.get(position);
            downloadButton.setImageResource(R.drawable.bt_open);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = AppSessionManager.instance.findGamePackage(bean.getGame_name());
                    PackageUtils.startPackageActivity(activity, packageName);
                }
            });
        }

        @Override
        public void onIdle(final int position){
            downloadButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.bt_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DownloadService.instance.canAddTask()) {
                        ToastUtils.show(activity, "下载任务不能超过三个");
                        return;
                    }
                    progressLayout.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    GamenAllBean.ContentBean bean = games.get(position);
                    imageListener.onDownloadRequest(position, bean, gameImage);
                }
            });
        }

        private void showRankBadge(int position) {
            // The first three rows get icon badges, and from the fourth row on the text shows the
            // 1-based rank, so position 3 shows "4". Both views are toggled every time because
            // holders are reused.
            if (position == 0) {
                rankText.setVisibility(View.GONE);
                rankImage.setVisibility(View.VISIBLE);
                rankImage.setImageResource(R.drawable.icon_one);
            } else if (position == 1) {
                rankText.setVisibility(View.GONE);
                rankImage.setVisibility(View.VISIBLE);
                rankImage.setImageResource(R.drawable.icon_two);
            } else if (position == 2) {
                rankText.setVisibility(View.GONE);
                rankImage.setVisibility(View.VISIBLE);
                rankImage.setImageResource(R.drawable.icon_three);
            } else {
                rankText.setVisibility(View.VISIBLE);
                rankImage.setVisibility(View.GONE);
                rankText.setText(String.valueOf(position + 1));
            }
        }

        // cuts the name at its last "("
        private String trimGameName(String rawName) {
            // index starts at the full length, so a name without "(" is returned whole. The loop
            // keeps overwriting index, so the last match wins: "Foo(Bar)(X)" gives index 8 and
            // "Foo(Bar)". Only the ASCII parenthesis is matched.
            int index = rawName.length();
            for (int i = 0; i < rawName.length(); i++) {
                char ch = rawName.charAt(i);
                String charText = "" + ch;
                if (TextUtils.equals(charText, "(")) {
                    index = i;
                }
            }
            Log.e("index", "" + index);
            return rawName.substring(0, index);
        }

        /**
         * Sets the rank, text, icon and row click from the bean. The download area is not set here
         * directly; it is left to whichever status callback checkStatus triggers.
         */
        public void bind(int position) {
            showRankBadge(position);
            final GamenAllBean.ContentBean bean = games.get(position);
            String gamename = bean.getGame_name();
            String gametype = bean.getGame_type_name();
            String size = bean.getFile_size();
            String desc = bean.getFeatures();
            // The icon URL is a fixed host prefix followed by the bean's path.
            String imgurl = "http://www1.games.example" + bean.getPath();
            Log.e("TAG", "imgurl---------GameAllAdapter----" + imgurl);
            // filterName is only logged; the displayed name calls trimGameName a second time.
            String filterName = trimGameName(gamename);
            Log.e("filterGameName", filterName);
            // For example, type "RPG" and size "120M" give "RPG | 120M".
            String type = gametype + " | " + size;
            gameName.setText(trimGameName(gamename));
            gameType.setText(type);
            gameDesc.setText(desc);
            Glide.with(activity).load(imgurl).into(gameImage);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The click passes the untrimmed game name, not the one displayed.
                        itemListener.onGameClick(bean.getGame_id(), bean.getFile_url(), bean.getGame_name());
                    }
                }
            });
            // The listener is set again before each check so the callbacks reach this holder.
            downloadHelper.setListener(this);
            downloadHelper.checkStatus(position, bean.getGame_id(), bean.getGame_name());
        }
    }

    public void setImageListener(GameImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Row taps report the game id, the file URL and the raw name; while itemListener is null, taps
     * do nothing.
     */
    public interface GameItemListener {
        void onGameClick(String gameId, String fileUrl, String gameName);
    }

    boolean isLoading = false;
    GameImageListener imageListener;
    /**
     * Receives download requests from idle rows, together with the row's icon view.
     */
    public interface GameImageListener {
        void onDownloadRequest(int position, GamenAllBean.ContentBean content, ImageView image);
    }
}
