/*
 * Downloads one byte range of an APK into a shared file on its own thread and keeps its progress
 * in a ThreadInfo1 database row, so a later thread with the same index and URL resumes where this
 * one stopped. The owning task sets the status before start() and changes it later to pause or
 * cancel; the read loop checks it between reads. Progress, completion and failure all go back as
 * Messages whose obj is this thread, with what=1 for failure. The task's Handler then sums
 * getDownloadedBytes across blocks and checks isFinished.
 */
package com.fenrezo.dowload;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenrezo.bean.ThreadInfo1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BlockDownloadThread extends Thread {
    /**
     * Both offsets are inclusive byte positions in the whole file, for example 0 and 1999 for a
     * 2000-byte block.
     */
    private long startOffset;//本块下载起始点
    private long endOffset;//本块下载的结束点
    /**
     * Holds the bytes already saved in the database plus the bytes read in this run, so progress
     * counts work done before a pause.
     */
    private long downloadedBytes = 0;

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    private ThreadInfo1 threadInfo = null;
    /**
     * Volatile because the task thread writes it while run() loops on this thread; pause and
     * cancel take effect only at the next loop check.
     */
    private volatile int status = 0;
    private boolean finished = false;
    private InputStream inputStream;
    private HttpURLConnection connection;
    private Handler handler = null;
    private String threadIndex;
    public String gameName;
    public String url;
    private String gameId;
    private RandomAccessFile outputFile;

    public BlockDownloadThread(String threadIndex, String url, String gameId, long start, long end, String gameName, Handler handler) {
        this.startOffset = start;
        this.endOffset = end;
        this.gameName = gameName;
        this.threadIndex = threadIndex;
        this.handler = handler;
        this.url = url;
        this.gameId = gameId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void run() {
        // Looks up an existing row by block index and URL, so a restarted block continues from its
        // saved finish count and not from zero.
        threadInfo = ThreadInfo1.dao.findThreadInfo(threadIndex, url);
        if (threadInfo == null) {
            threadInfo = new ThreadInfo1(Integer.parseInt(gameId), url, startOffset, endOffset, 0, threadIndex);
            threadInfo.save();//保存进数据库
        }
        // The status must be set to downloading before start(); otherwise the thread only creates
        // or loads the row and exits.
        if (status != DownloadTask.STATUS_DOWNLOADING) {
            Log.e("down", "down load error ,the down status is not down !");
            return;
        }
        try {
            connection = (HttpURLConnection) new URL(threadInfo.getUrl()).openConnection();
            connection.setConnectTimeout(3000);
            connection.setRequestMethod("GET");
            // Resumes past saved bytes: with start 2000, finish 500 and end 3999, the request asks
            // for bytes=2500-3999 and writing begins at file position 2500.
            long offset = threadInfo.getStart() + threadInfo.getFinish();
            connection.setRequestProperty("Range", "bytes=" + offset + "-" + threadInfo.getEnd());
            File file = new File(DownloadService.downloadDir, gameName + ".apk");
            // Mode "rwd" writes file content synchronously, and seek places each block's bytes at
            // its absolute position in the single shared file.
            outputFile = new RandomAccessFile(file, "rwd");
            outputFile.seek(offset);//断点
            Log.e("start---", "(start+finish)" + offset + "  end:----" + threadInfo.getEnd() + " code:" + connection.getResponseCode());
            downloadedBytes += threadInfo.getFinish();
            // Only a 206 partial response is downloaded; any other code is handled by the branch
            // below.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                long lastSaveTime = 0;
                long lastNotifyTime = 0;
                Log.e("getContentLength==", connection.getContentLength() + "");
                inputStream = connection.getInputStream();//从服务端获取到的文件流
                byte[] buffer = new byte[4096];
                int length;
                while (true) {
                    // Pausing returns without setting finished and without a last save, so
                    // progress resumes from the most recent periodic save.
                    if (status == DownloadTask.STATUS_PAUSED) {
                        notifyProgress();
                        return;//不更新完成标志
                    } else if (status == DownloadTask.STATUS_CANCELLED) {
                        Log.e("addTask", "STATUS_CANCEL:" + gameId);
                        return;
                    }
                    length = inputStream.read(buffer);
                    if (length == -1) {
                        Log.e("down_complete", "gameID:" + gameId);
                        // End of stream saves the final count before notifying, so a later resume
                        // sees the block as complete.
                        finished = true;//下载完成
                        threadInfo.setFinish(downloadedBytes);
                        threadInfo.update(threadInfo.getId());
                        notifyProgress();
                        return;
                    }
                    outputFile.write(buffer, 0, length);
                    downloadedBytes += length;
                    // threadInfo becomes null when cancel() deletes the row during the read; the
                    // loop then exits and falls through below.
                    if (threadInfo == null) {
                        break;
                    }
                    // Saves progress to the database at most every 1.5 seconds and notifies the UI
                    // at most every 300 ms, which limits database writes and messages per 4 KB
                    // buffer.
                    if ((System.currentTimeMillis() - lastSaveTime) > 1500) {
                        lastSaveTime = System.currentTimeMillis();
                        threadInfo.setFinish(downloadedBytes);
                        threadInfo.update(threadInfo.getId());
                    }
                    if ((System.currentTimeMillis() - lastNotifyTime) > 300) {
                        lastNotifyTime = System.currentTimeMillis();
                        notifyProgress();
                    }
                }
            } else if (offset <= threadInfo.getEnd()) {//这一块还没下完却没拿到分段数据
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            finished = true;
            //发送一个更新消息
            notifyProgress();
        } catch (IOException e) {
            Log.e("Exception---", "" + e);
            // what=1 tells DownloadTask that this block failed, which pauses the whole task.
            handler.sendMessage(Message.obtain(handler, 1, this));//通知任务：这一块失败了
        } finally {
            closeStreams();
        }
    }

    /**
     * Only removes the database row and clears threadInfo; stopping the loop needs a separate
     * setStatus call.
     */
    public void cancel() {
        deleteThreadInfo();
    }

    private void deleteThreadInfo() {
        if (threadInfo != null) {
            threadInfo.delete();
            threadInfo = null;
        } else {
            Log.e("downloadblock", "deleteThreadInfo error !");
        }
    }

    public boolean isFinished() {
        return finished;
    }

    private void closeStreams() {
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (IOException e) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        outputFile = null;
    }

    /**
     * what stays 0, so the Handler treats this as a progress or completion update and not as a
     * failure.
     */
    private void notifyProgress() {
        Message msg = new Message();
        msg.obj = this;
        handler.sendMessage(msg);
    }
}
