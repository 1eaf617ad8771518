/*
 * Stores one download chunk as a LitePal row. start and end bound the range, finish records
 * progress, and gameId, url and threadId identify the chunk. Only finish can change after
 * construction. The nested Dao's finder reads a stored row back.
 */
package com.fenrezo.bean;

import org.litepal.crud.DataSupport;

/**
 * 一个下载分块的记录，按分块序号 threadId 与 url 查找。
 */
public class ThreadInfo1 extends DataSupport {
    /**
     * Dao keeps no state, so one shared instance serves every caller.
     */
    public static final Dao dao = new Dao();

    private long id;
    private int gameId;
    private String url;
    private long start;
    private long end;
    private long finish;
    private String threadId;

    public ThreadInfo1() {
    }

    public ThreadInfo1(int gameId, String url, long start, long end, long finish, String threadId) {
        this.gameId = gameId;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finish = finish;
        this.threadId = threadId;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFinish() {
        return finish;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }

    public static class Dao {
        public ThreadInfo1 findThreadInfo(String threadId, String url) {
            // Matches both columns. If several rows share the pair, only the first is returned;
            // when none match, the result is null.
            return where("threadId = ? and url = ?", threadId, url).findFirst(ThreadInfo1.class);
        }
    }
}
