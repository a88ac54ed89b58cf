/*
 * Adds up the byte sizes of a file or a whole directory tree and formats the total in the largest
 * unit that fits.
 */
package com.luojilab.you1ke.utils;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtils {

	/** Size of a file or of a whole directory tree, e.g. "512B", "1.50KB", "3.20MB", "1.00GB". */
	public static String getAutoFileOrFilesSize(String path) {
		long size = size(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// For example, 1536 bytes gives 1.5, printed as "1.50KB".
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long size(File f) {
		File[] children = f.listFiles();
		// listFiles is null for a plain file or an unreadable path, and a missing path then counts
		// as 0 bytes.
		if (children == null) {
			return f.length();
		}
		long sum = 0;
		for (File c : children) {
			sum += size(c);
		}
		return sum;
	}
}
