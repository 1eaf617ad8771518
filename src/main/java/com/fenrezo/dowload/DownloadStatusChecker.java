/*
 * Maps a game's state to exactly one listener callback for a list row given by position.
 * checkStatus looks at live task states in the download service first, then at installed packages,
 * an APK in the download directory and a session record, and reports idle when none apply.
 * dispatchStatus is a shorter form that reports only the cancelled and paused states. The listener
 * must be set before either method is called.
 */
package com.fenrezo.dowload;

import android.util.Log;

import com.fenrezo.Game2166App;
import com.fenrezo.services.AppSessionManager;
import com.fenrezo.utils.PackageUtils;

/**
 * 状态检查器
 */
public class DownloadStatusChecker {
    public StatusListener listener = null;

    public interface StatusListener {
        /**
         * 处于停止下载状态
         *
         * @param position
         */
        void onIdle(int position);

        /**
         * 处于暂停状态
         *
         * @param position
         */
        void onPaused(int position);

        /**
         * 处于下载状态
         *
         * @param position
         */
        void onDownloading(int position);

        /**
         * 处于完成状态
         *
         * @param position
         */
        void onInstalled(int position);

        /**
         * 下载目录中已有apk
         *
         * @param position
         */
        void onApkFound(int position);

        /**
         * 会话管理器中查到该游戏
         *
         * @param position
         */
        void onTaskRecorded(int position);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Sends no callback for downloading or unknown games, and expects the service instance to
     * exist.
     */
    public void dispatchStatus(int position, String gameId) {
        if (DownloadService.instance.isCancelled(gameId)) {
            listener.onIdle(position);
        } else if (DownloadService.instance.isPaused(gameId)) {
            listener.onPaused(position);
        }
    }

    //检查当前游戏状态
    public void checkStatus(int position, String gameId, String gameName) {
        // Order matters: a running task is reported before an APK found on disk, so a partly
        // written file is never reported as ready. When the service is not running, no callback is
        // made at all.
        Log.e("isCancel", gameId);
        if (DownloadService.instance == null) {
            Log.e("check", "instance is null !");
        } else if (DownloadService.instance.isCancelled(gameId)) {
            listener.onIdle(position);
        } else if (DownloadService.instance.isPaused(gameId)) {
            listener.onPaused(position);
        } else if (DownloadService.instance.isDownloading(gameId)) {
            listener.onDownloading(position);
        } else if (PackageUtils.isPackageInstalled(Game2166App.getContext(), DownloadService.downloadDir + gameName + ".apk")) {
            listener.onInstalled(position);
        } else if (PackageUtils.fileExists(DownloadService.downloadDir + gameName + ".apk")) {
            listener.onApkFound(position);
        } else if (AppSessionManager.instance.findGamePackage(gameName) != null) {
            listener.onTaskRecorded(position);
        } else {
            listener.onIdle(position);
        }
    }
}
