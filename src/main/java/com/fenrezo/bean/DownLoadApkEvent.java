/*
 * Carries download progress as percent units done out of length units, plus an optional content
 * item. The two-argument constructor leaves contentBean null.
 */
package com.fenrezo.bean;

public class DownLoadApkEvent {
    public long percent;
    public long length;
    public GamenAllBean.ContentBean contentBean;

    public DownLoadApkEvent(long percent, long length) {
        this.percent = percent;
        this.length = length;
    }

    public DownLoadApkEvent(long percent, long length, GamenAllBean.ContentBean contentBean) {
        this.percent = percent;
        this.length = length;
        this.contentBean = contentBean;
    }

}
