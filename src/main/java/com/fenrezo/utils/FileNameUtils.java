/*
 * Hashes a key to a 32-character lowercase hex MD5 string, so any url maps to a fixed-length name.
 */
package com.fenrezo.utils;

import java.security.MessageDigest;

public class FileNameUtils {

    /** 由缓存键（url）得到安全的文件名：键的 MD5 十六进制串 */
    public static String toFileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking stops sign extension, and %02x keeps the leading zero, so 0x0a gives
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
