// Stand-in for the channel reader (com.channel.info.reader): reads a channel value from the app's
// own installed package file, where a channel build puts "key=value" lines in the zip entry
// META-INF/channel. Gives null when the file, the entry or the key is absent.
package com.channel.info.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    public static String readValue(Context context, String key) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            ZipEntry entry = apk.getEntry("META-INF/channel");
            if (entry == null) return null;
            Properties channel = new Properties();
            try (InputStream in = apk.getInputStream(entry)) {
                channel.load(in);
            }
            return channel.getProperty(key);
        } catch (IOException e) {
            return null;
        }
    }
}
