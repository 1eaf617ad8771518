/*
 * Small file helpers: read a whole file as UTF-8, write or append UTF-8 text, delete a file, and
 * format a byte count. I/O errors are printed and swallowed, so callers get "" or nothing rather
 * than an exception.
 */
package com.fenrezo.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileSizeUtils {

    /** 读取文本文件，不存在或读取失败时返回 "" */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return "";
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void deleteFile(File file) {
        // The boolean result of delete is ignored.
        file.delete();
    }

    /** 写入文本文件，父目录不存在时先创建 */
    public static void writeFile(String path, String content, boolean append) {
        File file = new File(path);
        // A bare file name has no parent, so getParentFile returns null and this throws
        // NullPointerException; mkdirs does nothing when the folder exists.
        file.getParentFile().mkdirs();
        try {
            // With append false, the file is truncated first.
            FileOutputStream out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 字节数转为 B/K/M/G */
    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("##0.00");
        // Thresholds are compared in long; 1536 bytes gives "1.50K" and 5,242,880 gives "5.00M".
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return df.format(bytes / 1024f) + "K";
        if (bytes < 1024 * 1024 * 1024) return df.format(bytes / 1024f / 1024f) + "M";
        return df.format(bytes / 1024f / 1024f / 1024f) + "G";
    }
}
