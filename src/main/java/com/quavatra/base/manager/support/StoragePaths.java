/*
 * BOOK_DIR is captured at class load through bookDir, which also writes the default back into
 * AppConfig, so every reader of that field sees the same path.
 */
package com.quavatra.base.manager.support;

import android.os.Environment;
import android.text.TextUtils;

import com.quavatra.base.util.AppConfig;

/**
 * Where downloaded books live: AppConfig.bookDirPath, the one book directory.
 */
public class StoragePaths {

	public static String BOOK_DIR = bookDir();

	/**
	 * AppConfig.bookDirPath; when it is not set yet it gets the same default the splash screen
	 * gives it.
	 */
	static String bookDir() {
		if (TextUtils.isEmpty(AppConfig.bookDirPath)) {
			// When external storage is mounted, the path is its root plus "/Book/"; otherwise a
			// fixed internal path is used.
			AppConfig.bookDirPath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					? Environment.getExternalStorageDirectory() + "/Book/" : "/mnt/emmc/Book/";
		}
		return AppConfig.bookDirPath;
	}
}
