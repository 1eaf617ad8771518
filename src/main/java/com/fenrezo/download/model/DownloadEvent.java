/*
 * Holds a download's file info and its integer state, which GameFragment receives as an EventBus
 * event.
 */
package com.fenrezo.download.model;

import com.fenrezo.bean.FileInfo1;

public class DownloadEvent{
    public FileInfo1 fileInfo;
    public int state;
    public DownloadEvent(FileInfo1 fileInfo, int state) {
        this.fileInfo = fileInfo;
        this.state = state;
    }

}
