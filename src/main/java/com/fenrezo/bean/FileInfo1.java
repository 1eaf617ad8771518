/*
 * Saves one LitePal row per running download, holding the game's id, name and icon url with the
 * apk url and its length; dao.getFileInfoByGameId finds the task for a game.
 */
package com.fenrezo.bean;

import org.litepal.crud.DataSupport;

/**
 * 下载中的任务记录。url 是下载服务获取的 APK 地址；fileName 与 finished 只存不读。
 */
public class FileInfo1 extends DataSupport {
    public static final Dao dao = new Dao();

    private String url;
    private String fileName;
    private String gameId;
    private String gameName;
    private String gameIconUrl;
    private long length;
    private long finished;

    public FileInfo1() {
    }

    /**
     * Sets every column at once, whereas the empty constructor leaves the strings null and both
     * longs at 0.
     */
    public FileInfo1(String url, String fileName, String gameId, String gameName, String gameIconUrl, long length, long finished) {
        this.url = url;
        this.fileName = fileName;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIconUrl = gameIconUrl;
        this.length = length;
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public long getLength() {
        return length;
    }

    /**
     * Only length has a setter, so it is the one column that can change after construction.
     */
    public void setLength(long length) {
        this.length = length;
    }

    public static class Dao {
        public FileInfo1 getFileInfoByGameId(String gameId) {
            // Returns the first matching row; several tasks for one gameId are not merged.
            return where("gameId = ?", gameId).findFirst(FileInfo1.class);
        }
    }
}
