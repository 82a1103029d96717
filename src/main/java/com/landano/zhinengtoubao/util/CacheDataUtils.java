package com.landano.zhinengtoubao.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes and clean-up of the app's cache, files and databases.
 */
public class CacheDataUtils {

	/**
	 * Total size in bytes of all files under file (or of file itself); 0 when it does not exist.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Byte count as text with two decimals: "0K" below 1 KB, then "KB", "MB", "GB" or "TB".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return round(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return round(megaByte) + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return round(gigaByte) + "GB";
		}
		return round(teraBytes) + "TB";
	}

	private static String round(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Deletes everything under filePath; the folder itself is deleted too only when
	 * deleteThisPath is true.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * Deletes every database of the app.
	 */
	public static void cleanDatabases(Context context) {
		String[] names = context.databaseList();
		if (names == null) {
			return;
		}
		for (String name : names) {
			// databaseList also names the -journal/-wal files, which deleteDatabase removes with
			// their database.
			if (name.endsWith("-journal") || name.endsWith("-wal") || name.endsWith("-shm")) {
				continue;
			}
			context.deleteDatabase(name);
		}
	}
}
