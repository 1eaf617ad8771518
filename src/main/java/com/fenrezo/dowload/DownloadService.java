/*
 * Service that owns every active download, kept as DownloadTask objects in a map keyed by game ID
 * and reached by other classes through the static instance. Each start restores unfinished
 * FileInfo1 rows from the database, and addTask registers a task, then runs a LengthProbeThread
 * that reads the APK size before the task splits into blocks. Pause, restart and delete calls from
 * the UI go to the matching task by game ID. The service also installs finished APKs and reports
 * downloads to the server on background threads.
 */
package com.fenrezo.dowload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.fenrezo.bean.FileInfo1;
import com.fenrezo.services.AppSessionManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class DownloadService extends Service {
    public final static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/2166_download/";
    /**
     * Holds at most three tasks, as checked by canAddTask; entries are removed on completion,
     * deletion or a failed length probe.
     */
    public Map<String, DownloadTask> tasks = new HashMap<>();
    public int startedCount = 0;

    /**
     * Set in onCreate and read directly by DownloadTask and DownloadStatusChecker, which assume
     * the service is already running.
     */
    public static DownloadService instance = null;

    /**
     * Game IDs not in the map report false here and in the two status checks below.
     */
    public boolean isPaused(String gameId) {
        if (tasks.containsKey(gameId)) {
            if (tasks.get(gameId).getStatus() == DownloadTask.STATUS_PAUSED) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isCancelled(String gameId) {
        if (tasks.containsKey(gameId)) {
            if (tasks.get(gameId).getStatus() == DownloadTask.STATUS_CANCELLED) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isDownloading(String gameId) {
        if (tasks.containsKey(gameId)) {
            if (tasks.get(gameId).getStatus() == DownloadTask.STATUS_DOWNLOADING) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public double getProgress(String gameId) {
        double percent = 0;
        if (tasks.containsKey(gameId)) {
            DownloadTask task = tasks.get(gameId);
            FileInfo1 fileInfo = task.getFileInfo();
            if (fileInfo == null) {
                Log.e("error", "file info is null:game id is " + gameId);
                return percent;
            }
            // Formatted with Locale.US so the decimal point is always '.', which parseDouble
            // needs; for example 2,500,000 of 10,000,000 bytes gives 25.0.
            percent = Double.parseDouble(String.format(Locale.US, "%.2f", ((double) task.getDownloadedBytes() / fileInfo.getLength()) * 100));
        }
        return percent;
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public boolean canAddTask() {
        return (getTaskCount() < 3);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Waits one second on each start before the database rows are read.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //恢复数据库中未完成的下载任务
        loadUnfinishedTasks();
        Log.e("startMyService", "initUnLoadedTask");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private void loadUnfinishedTasks() {
        // The second argument asks LitePal to load associated rows eagerly as well.
        List<FileInfo1> infos = DataSupport.findAll(FileInfo1.class, true);
        Log.e("infos===", infos.size() + "----");
        if (infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                Log.e("DownloadService_1", infos.get(i).toString());
                // Skips games already in the map, so repeated starts do not duplicate tasks; rows
                // beyond the three-task limit are silently left for a later start.
                if (tasks.containsKey(infos.get(i).getGameId())) {
                    continue;
                }
                Log.e("addDownTask", infos.get(i).toString());
                addTask(infos.get(i));
            }
        }
    }

    public void pauseTask(String gameId) {
        if (tasks.containsKey(gameId)) {
            tasks.get(gameId).pauseBlocks();
        } else {
            Log.e("pauseDown", "游戏ID不存在pauseDown" + gameId);
        }
    }

    public void startTask(String gameId) {

        if (tasks.containsKey(gameId)) {
            tasks.get(gameId).restartBlocks();
        } else {
            Log.e("startDown", "游戏ID不存在startDown" + gameId);
        }
    }

    /**
     * Stops blocks and deletes their rows first, then removes the APK, then drops the map entry,
     * so later status checks report the game as idle.
     */
    public void deleteTask(String gameId) {
        if (tasks.containsKey(gameId)) {
            tasks.get(gameId).cancelBlocks();
            tasks.get(gameId).deleteApkFile();
            removeTask(gameId);
        } else {
            Log.e("delete", "delete gameId is :" + gameId);
        }

    }

    public void removeTask(String gameId) {
        if (tasks.containsKey(gameId)) {
            Log.e("deleteTaskItem", "gameID:" + gameId);
            tasks.remove(gameId);
        } else {
            Log.e("error", "删除游戏不存在!" + gameId);
        }
    }

    public void reportDownload(final String gameId) {
        // execute() blocks until the response arrives, which is why it runs on its own thread;
        // failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String account = AppSessionManager.instance.getAccount();
                try {
                    String urlPath = "http://www.gamecenter.example/app.php?s=/Stat/GameDownload&&game_id=" + gameId
                            + "&user_agent=" + AppSessionManager.instance.getDeviceId() +
                            "&account=" + account;
                    OkHttpUtils.get()
                            .url(urlPath)
                            .build()
                            .execute();
                    Log.e("postDownloadUrl", "发送下载任务请求:" + gameId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void addTask(FileInfo1 fileInfo) {
        Log.e("download_apk", "addTask: ");
        // The task is placed in the map in the waiting state before its length is known, so the UI
        // can show it while the probe runs.
        if (canAddTask() && !tasks.containsKey(fileInfo.getGameId())) {
            FileInfo1 savedFileInfo = FileInfo1.dao.getFileInfoByGameId(fileInfo.getGameId());
            // A FileInfo1 row is saved only when none exists for the game, so a restored task
            // keeps its existing row.
            if (savedFileInfo == null) {
                Log.e("download_apk", "fileInfo.save()");
                fileInfo.save();
            }
            //异步检测待下载apk长度
            Log.e("addTask", "加载游戏:" + fileInfo.getGameName());
            DownloadTask task = new DownloadTask(DownloadService.this);
            task.initTaskInfo(fileInfo);//探测长度前列表与事件也要读到任务信息
            tasks.put(fileInfo.getGameId(), task);
            new LengthProbeThread(fileInfo).start();
        }
    }

    public void installApk(final Context context, final String apkPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(apkPath);
                if (!file.exists()) {
                    Log.e("install", "安装失败!");

                } else {
                    Intent intent = new Intent();
                    //文件作为数据源
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    //设置intent的type和data， 作用是将intent传递给系统符合条件的activity
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }
        }).start();
    }


    //检测安装包长度的线程
    class LengthProbeThread extends Thread {
        private FileInfo1 fileInfo = null;

        public LengthProbeThread(FileInfo1 fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(fileInfo.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3000);
                connection.setRequestMethod("GET");
                int length = -1;
                Log.e("getResponseCode==", connection.getResponseCode() + "");
                // Only a 200 response gives a length; any other code, or a server that sends no
                // length (-1), removes the task.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    length = connection.getContentLength();
                    Log.e("length==", length + "");
                }
                if (length < 0) {
                    tasks.remove(fileInfo.getGameId());
                    return;
                }
                File dir = new File(downloadDir);
                if (!dir.isDirectory()) {
                    if (dir.mkdirs()) {
                        Log.e("mkdir", "创建目录:" + downloadDir + "成功");
                    } else {
                        Log.e("mkdir", "创建目录:" + downloadDir + "失败");
                    }
                }
                fileInfo.setLength(length);
                //初始化任务信息
                if (tasks.containsKey(fileInfo.getGameId())) {
                    Log.e("download_apk", "taskList.containsKey");
                    DownloadTask task = tasks.get(fileInfo.getGameId());
                    task.initTaskInfo(fileInfo);
                    task.createAndStartBlocks();
                }
            } catch (Exception e) {
                tasks.remove(fileInfo.getGameId());
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
