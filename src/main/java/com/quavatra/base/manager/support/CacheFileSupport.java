/*
 * Maps a URL to a file name through its hashCode and trims the shared directory to a size limit on
 * every lookup.
 */
package com.quavatra.base.manager.support;

import com.quavatra.base.util.AppConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files cached under AppConfig.cacheDir + "url/", one per URL (named by the URL's hashCode).
 */
public class CacheFileSupport {

	/**
	 * The cached file of url, or null when there is none. The cache keeps at most maxCount files:
	 * the oldest others are deleted.
	 */
	public static File getFile(String url, int maxCount) {
		File dir = new File(AppConfig.cacheDir + "url/");
		// The name is the decimal hashCode, which may carry a minus sign.
		File file = new File(dir, String.valueOf(url.hashCode()));
		File[] files = dir.listFiles();
		if (files != null && files.length > maxCount) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			// With 12 files and maxCount 10, the two oldest are deleted unless one of them is this
			// url's own file, which is kept, leaving 11.
			for (int i = 0; i < files.length - maxCount; i++) {
				if (!files[i].equals(file)) {
					files[i].delete();
				}
			}
		}
		// Gives null when the file was never written or the directory is missing, since listFiles
		// then returns null and nothing is trimmed.
		return file.isFile() ? file : null;
	}
}
