/*
 * Saves finished-download rows through LitePal's DataSupport, tying a gameId and name to a url;
 * dao.findByGameId reads a row back and deleteByUrl removes rows.
 */
package com.fenrezo.bean;

import org.litepal.crud.DataSupport;

/**
 * 下载完成的记录，url 是本地 APK 的完整路径。
 */
public class DownedBean1 extends DataSupport {
    public static final Dao dao = new Dao();

    private String gameId;
    private String url;
    private String gameName;

    public DownedBean1() {
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public static void deleteByUrl(String url) {
        // Deletes every row whose url matches, not only the first.
        deleteAll(DownedBean1.class, "url = ?", url);
    }

    public static class Dao {
        public DownedBean1 findByGameId(String gameId) {
            // If several rows share a gameId, only the first one found is returned.
            return where("gameId = ?", gameId).findFirst(DownedBean1.class);
        }
    }
}
