/*
 * Controls one game's multi-block download: it splits the file length into five byte ranges, runs
 * a BlockDownloadThread for each, and passes the status changes made by pause, restart and cancel
 * on to every block. Blocks report through the Handler, which sends progress events over EventBus.
 * When all blocks are finished it saves a downloaded record, removes the task and its rows, then
 * installs the APK and reports the download. A failure from any block pauses the whole task.
 */
package com.fenrezo.dowload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenrezo.bean.DownedBean1;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.utils.PackageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    /**
     * The codes are not in order: WAITING is 4 and COMPLETE is 3; blocks and UI events use the
     * same values.
     */
    public static int STATUS_DOWNLOADING = 0;
    public static int STATUS_PAUSED = 1;
    public static int STATUS_CANCELLED = 2;
    public static int STATUS_WAITING = 4;
    public static int STATUS_COMPLETE = 3;
    /**
     * Sets both how many ranges createBlocks makes and how many blocks startBlocks and
     * isAllBlocksFinished index.
     */
    public static int THREAD_COUNT = 5;
    private Context context = null;
    private FileInfo1 fileInfo = null;
    private List<BlockDownloadThread> blocks = new ArrayList<BlockDownloadThread>();

    //startBlocks、pauseBlocks、restartBlocks、cancelBlocks
    private int status = 0;
    private boolean running = false;

    public DownloadTask(Context context) {
        this.context = context;
        // Stays waiting until startBlocks runs after the length probe.
        this.status = STATUS_WAITING;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public FileInfo1 getFileInfo() {
        return fileInfo;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the task.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlockDownloadThread block = (BlockDownloadThread) msg.obj;
            // The map check makes messages that arrive after completion or deletion do nothing, so
            // install and report run only once.
            if (!DownloadService.instance.tasks.containsValue(DownloadTask.this)) return;//已完成或已删除：迟到的分块消息不再处理
            if (msg.what == 1) pauseBlocks();//某一块失败：整个任务暂停，可以再继续下载
            if (isAllBlocksFinished()) {
                Log.e("downcomplete", "下载完成----->:" + block.gameName);
                saveDownedRecord();
                removeTask();
                postStatusEvent(fileInfo, STATUS_COMPLETE);//移出任务后再通知，界面才查得到已下载的状态
                //安装
                DownloadService.instance.installApk(context, DownloadService.downloadDir + fileInfo.getGameName() + ".apk");
                //发送请求
                DownloadService.instance.reportDownload(fileInfo.getGameId());
            } else {
                // Progress messages post the task's current status, so the UI receives the paused
                // status after a block failure.
                postStatusEvent(fileInfo, status);
            }
        }
    };

    public void initTaskInfo(FileInfo1 fileInfo) {
        Log.e("download_apk", "initTaskInfo");
        this.fileInfo = fileInfo;
    }

    public void saveDownedRecord() {
        // Creates the downloaded-game record only once per game ID; an existing record is left
        // unchanged.
        DownedBean1 downedRecord = DownedBean1.dao.findByGameId(fileInfo.getGameId());
        if (downedRecord == null) {
            downedRecord = new DownedBean1();
            downedRecord.setGameId(fileInfo.getGameId());
            downedRecord.setUrl(DownloadService.downloadDir + fileInfo.getGameName() + ".apk");
            downedRecord.setGameName(fileInfo.getGameName());
            downedRecord.save();
        }
    }


    public boolean isAllBlocksFinished() {
        boolean result = false;
        // Returns at the first unfinished block, and gives true only when all five are finished.
        for (int i = 0; i < THREAD_COUNT; i++) {
            result = blocks.get(i).isFinished();
            if (!result) {
                return result;
            }
        }
        return result;
    }

    public void createAndStartBlocks() {
        createBlocks();
        startBlocks();
    }

    public void createBlocks() {//用到index创建
        // Integer division gives equal ranges and the last block takes the remainder: length
        // 10,003 gives size 2000, ranges 0-1999 up to 8000-10002.
        long blocksize = fileInfo.getLength() / THREAD_COUNT;
        for (int threadId = 0; threadId < THREAD_COUNT; threadId++) {
            long startOffset = threadId * blocksize;
            long endOffset = (threadId + 1) * blocksize - 1;
            if (threadId == (THREAD_COUNT - 1)) {
                endOffset = fileInfo.getLength() - 1;
            }
            Log.e("createdown", "start:" + (threadId * blocksize) + " end:" + endOffset);
            // The block index is passed as a string; together with the URL it is the key for the
            // block's saved row.
            BlockDownloadThread blockThread = new BlockDownloadThread(threadId + "", fileInfo.getUrl(),
                    fileInfo.getGameId(), startOffset, endOffset, fileInfo.getGameName(), handler);
            blocks.add(blockThread);
        }
    }

    public void startBlocks() {
        setStatus(STATUS_DOWNLOADING);
        for (int index = 0; index < THREAD_COUNT; index++) {
            // Each block's status is set before start(), because run() exits at once unless it
            // reads the downloading status.
            blocks.get(index).setStatus(status);
            blocks.get(index).start();
        }
    }

    public void pauseBlocks() {
        setStatus(STATUS_PAUSED);
        for (int index = 0; index < blocks.size(); index++) {
            blocks.get(index).setStatus(status);
        }
    }

    public void restartBlocks() {
        for (int index = 0; index < blocks.size(); index++) {
            // Old threads are only told to stop; their rows are kept, so the new blocks with the
            // same index and URL resume from the saved counts.
            blocks.get(index).setStatus(STATUS_CANCELLED);//先停下旧的分块线程
        }
        setStatus(STATUS_DOWNLOADING);
        blocks.clear();
        createAndStartBlocks();
    }

    /**
     * Deletes each block's row, the map entry and the file row, so a later service start does not
     * restore this game.
     */
    public void removeTask() {
        for (int index = 0; index < blocks.size(); index++) {
            blocks.get(index).cancel();//清理数据库
        }
        DownloadService.instance.removeTask(getFileInfo().getGameId());
        if (fileInfo != null) {
            fileInfo.delete();
        }
    }

    public void cancelBlocks() {
        setStatus(STATUS_CANCELLED);
        for (int index = 0; index < blocks.size(); index++) {
            blocks.get(index).setStatus(status);
            blocks.get(index).cancel();//清理数据库
        }
        if (fileInfo != null) {
            fileInfo.delete();
        }
        // The event carries the FileInfo1 object even after its row has been deleted.
        postStatusEvent(fileInfo, STATUS_CANCELLED);
    }

    public long getDownloadedBytes() {
        long downloadedBytes = 0;
        // Sums every block's count, including bytes restored from saved rows; DownloadService
        // divides it by the file length to get a percentage.
        for (int i = 0; i < blocks.size(); i++) {
            downloadedBytes += blocks.get(i).getDownloadedBytes();
        }
        return downloadedBytes;
    }

    public void deleteApkFile() {
        //对应的app目录下的某个apk
        PackageUtils.deleteFile(DownloadService.downloadDir + getFileInfo().getGameName() + ".apk");
    }

    private void postStatusEvent(FileInfo1 fileInfo, int status) {
        DownloadEvent event = new DownloadEvent(fileInfo, status);
        //推送任务给目标组件，然后目标组件监听事件做处理，一个生产者多个消费者
        EventBus.getDefault().post(event);
    }
}
