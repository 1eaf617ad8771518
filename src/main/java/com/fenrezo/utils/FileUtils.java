/*
 * Takes the last path segment of a url as the file name and joins it to
 * DownloadService.downloadDir for the local path.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.net.Uri;

import com.fenrezo.dowload.DownloadService;

/** 下载地址与本地路径 */
public class FileUtils {

    /** 地址或路径的最后一段 */
    public static String getFileName(Context context, String url) {
        // Query and fragment are not part of the segment; a url with no path gives null.
        return Uri.parse(url).getLastPathSegment();
    }

    /** 下载目录下的本地文件路径 */
    public static String getSavePath(Context context, String url) {
        // Joined with no separator added between the two strings.
        return DownloadService.downloadDir + getFileName(context, url);
    }

    /** 用于请求的下载地址 */
    public static String getUrlPath(Context context, String url) {
        // Only trims surrounding whitespace.
        return url.trim();
    }
}
