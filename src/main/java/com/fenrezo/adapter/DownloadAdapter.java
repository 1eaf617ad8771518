/*
 * Shows a list of download records, each row with an icon, name, formatted size and a circular
 * progress control. The adapter keeps its own copy of the records. Each row holder stores its
 * current position, and every click handler and status callback uses that position to look the
 * record up again. On bind, a holder registers itself with its own DownloadStatusChecker and
 * passes the row position and game id to it; the status callbacks then set the ring state and read
 * progress from DownloadService.instance. A partial rebind with a payload refreshes only the
 * progress, while ring and row taps drive pause, start and delete through the same service.
 */
package com.fenrezo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.dialog.ConfirmDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadStatusChecker;
import com.fenrezo.utils.FileSizeUtils;
import com.fenrezo.utils.ToastUtils;
import com.fenrezo.view.CustomCircleProgress;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Backing list owned by the adapter; setFileList copies entries into it, so later changes to
     * the caller's list are not seen here.
     */
    private List<FileInfo1> fileList = new ArrayList<>();
    /**
     * Holds the most recently inflated row view, overwritten by each createHolder call.
     */
    private View itemView;

    public DownloadAdapter(Activity activity){
        this.activity=activity;
        inflater=activity.getLayoutInflater();
    }

    /**
     * Replaces the contents with a copy of the given list; no change notification is sent here,
     * and an empty list leaves zero rows.
     */
    public void setFileList(List<FileInfo1> fileList) {
        this.fileList.clear();
        this.fileList.addAll(fileList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((DownloadViewHolder) viewHolder,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindHolderPartial((DownloadViewHolder) viewHolder,position,payloads);
    }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType){
        itemView = inflater.inflate(R.layout.notification_item, parent, false);
        return new DownloadViewHolder(itemView);
    }

    public void bindHolder(DownloadViewHolder holder, int position){
        holder.position = position;
        holder.bind();
    }

    /**
     * With no payloads this is a full rebind; with any payload only the ring state and progress
     * text are refreshed, so the icon, texts and listeners from the earlier full bind stay as they
     * were.
     */
    public void bindHolderPartial(DownloadViewHolder holder, int position,List payloads){
        if(payloads == null || payloads.isEmpty()) {
            bindHolder(holder,position);
        }
        else {
            holder.position = position;
            // The row position is passed as the argument too; onDownloading ignores it and
            // reads fileList at holder.position.
            holder.onDownloading(position);
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder implements DownloadStatusChecker.StatusListener{
        /**
         * Set on every bind and read later by listeners and status callbacks, so they act on the
         * row the holder shows at that moment rather than the one it was created for.
         */
        public int position;
        /**
         * Each holder owns its own checker and registers itself as its listener in bind.
         */
        DownloadStatusChecker downloadHelper = new DownloadStatusChecker();
        ImageView iconView;
        CustomCircleProgress progressView;
        TextView nameText;
        TextView progressText;
        TextView sizeText;

        public DownloadViewHolder(View view){
            super(view);
            progressView= (CustomCircleProgress) view.findViewById(R.id.waveview_circle);
            iconView= (ImageView) view.findViewById(R.id.iv_game_icon);
            progressText= (TextView) view.findViewById(R.id.tv_progress);
            nameText= (TextView) view.findViewById(R.id.game_name);
            sizeText= (TextView) view.findViewById(R.id.tv_size);
        }
        public void bind(){
            //初始化要监听的标记：
            downloadHelper.setListener(this);
            // Assumes position is within fileList; an out-of-range position throws here.
            FileInfo1 info= fileList.get(position);
            if(info != null) {

                // The icon is only requested when a path exists; otherwise the ImageView keeps
                // whatever it last showed.
                if(!TextUtils.isEmpty(info.getGameIconUrl()))
                    Glide.with(Game2166App.getContext()).load("http://www1.gamecenter.example"+info.getGameIconUrl()).into(iconView);
                nameText.setText(info.getGameName());
                sizeText.setText(FileSizeUtils.formatSize(info.getLength()));
                // Passes the row position and game id to this holder's checker, whose listener is
                // this holder, so the status callbacks below can set the ring.
                downloadHelper.dispatchStatus(position, info.getGameId());

                DownloadViewHolder.this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Covers a stale position after the list shrank: shows a toast with the
                        // position and returns instead of indexing past the end.
                        if(DownloadViewHolder.this.position >= fileList.size()) {
                            ToastUtils.show(activity, "删除越界:" + DownloadViewHolder.this.position);
                            return;
                        }
                        FileInfo1 info = fileList.get(DownloadViewHolder.this.position);
                        Log.e("data", "gameid:" + info.getGameId());
                        confirmDelete(info);
                    }
                });

                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileInfo1 info = fileList.get(position);
                        // End is the state set while downloading, so tapping it pauses the task
                        // and shows Starting; any other state starts the task and shows End. The
                        // ring changes before the service call.
                        if (progressView.getStatus() == CustomCircleProgress.ProgressState.End) {
                            progressView.setStatus(CustomCircleProgress.ProgressState.Starting);
                            DownloadService.instance.pauseTask(info.getGameId());
                        } else {
                            progressView.setStatus(CustomCircleProgress.ProgressState.End);
                            DownloadService.instance.startTask(info.getGameId());
                        }
                    }
                });
            }
        }

        private void updateProgress(FileInfo1 info){
            // The service returns a percentage as a Double; the ring gets the truncated int while
            // the label shows the full value, e.g. 42.7 gives a ring of 42 and the text "42.7%".
            Double progress = DownloadService.instance.getProgress(info.getGameId());
            progressView.setProgress(progress.intValue());
            progressText.setText(progress + "%");
        }

        /**
         * Idle and paused rows look the same: ring in Starting state plus current progress. The
         * rowPosition argument is not used; the record comes from holder.position.
         */
        @Override
        public void onIdle(int rowPosition) {
            FileInfo1 info = fileList.get(position);
            progressView.setStatus(CustomCircleProgress.ProgressState.Starting);
            updateProgress(info);
        }

        @Override
        public void onPaused(int rowPosition) {
            FileInfo1 info = fileList.get(position);
            progressView.setStatus(CustomCircleProgress.ProgressState.Starting);
            updateProgress(info);
        }

        @Override
        public void onDownloading(int rowPosition) {
            FileInfo1 info = fileList.get(position);
            progressView.setStatus(CustomCircleProgress.ProgressState.End);
            updateProgress(info);
        }

        @Override
        public void onInstalled(int rowPosition) {

        }

        @Override
        public void onApkFound(int rowPosition) {

        }

        @Override
        public void onTaskRecorded(int rowPosition) {

        }

        /**
         * Only the dialog's confirm callback deletes the download task for this record's game id;
         * nothing is removed from the adapter's own list here.
         */
        private void confirmDelete(final FileInfo1 fileInfo) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.style.GetGiftDialog);
            confirmDialog.show();
            confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Log.e("delete", "showCancelDownLoadDialog-->删除游戏ID：" + fileInfo.getGameId());
                    DownloadService.instance.deleteTask(fileInfo.getGameId());
                }
            });
        }
    }
}
