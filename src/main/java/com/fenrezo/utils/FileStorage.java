/*
 * Saves and loads strings by key. When external storage is mounted, each key maps to a file under
 * the "app2166" directory, named through FileNameUtils.toFileName; otherwise the value goes to
 * private SharedPreferences named "app2166". Both methods pick the store with the same mount
 * check, so a value saved under one mount state is not found under the other. Failures are
 * swallowed: a failed save writes nothing, and a failed load returns "".
 */
package com.fenrezo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileStorage {

	public static void saveString(Context context, String key, String contents) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				String cacheDirectory = Environment
						.getExternalStorageDirectory() + "/app2166";
				String fileName = FileNameUtils.toFileName(key);
				File file = new File(cacheDirectory, fileName);
				File parentDir = file.getParentFile();
				// Creates the whole directory chain so that opening the file below does not fail
				// on a missing folder.
				if (!parentDir.exists())
					parentDir.mkdirs();
				if (!file.exists()) {
					file.createNewFile();
				}
				// Opening the stream truncates any existing file, so each save replaces the
				// previous contents.
				FileOutputStream fOut = new FileOutputStream(file);
				// Encodes with the platform default charset, the same one byteBuffer.toString()
				// uses to decode in loadString.
				fOut.write(contents.getBytes());
				fOut.flush();
				fOut.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// commit() writes synchronously before returning.
			context.getSharedPreferences("app2166", Context.MODE_PRIVATE)
					.edit().putString(key, contents).commit();
		}
	}

	public static String loadString(Context context, String key) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			try {
				String cacheDirectory = Environment
						.getExternalStorageDirectory() + "/app2166";
				String fileName = FileNameUtils.toFileName(key);
				File file = new File(cacheDirectory, fileName);
				// create a buffer
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
				FileInputStream fIn = new FileInputStream(file);
				int nRead = 0;
				// Copies in 1024-byte chunks until read returns -1; a missing file throws
				// FileNotFoundException, which the catch below turns into "".
				while ((nRead = fIn.read(buffer, 0, buffer.length)) != -1) {
					byteBuffer.write(buffer, 0, nRead);
					// write bytes to the buffer
				}
				fIn.close();
				byteBuffer.flush();
				byteBuffer.close();
				return byteBuffer.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
				return "";
			}
		} else {
			return context.getSharedPreferences("app2166", Context.MODE_PRIVATE)
					.getString(key, "");
		}
	}

}
