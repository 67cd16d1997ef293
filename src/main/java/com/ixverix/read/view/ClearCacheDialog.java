/*
 * Shows a confirm dialog. On confirm it empties the internal cache, the external cache and
 * AppConfig.cacheDir one after another, then shows a toast. The deletion runs on the main thread,
 * inside the click handler.
 */
package com.ixverix.read.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quavatra.base.util.AppConfig;
import com.ixverix.read.util.ToastUtils;

import java.io.File;

/**
 * Asks first, then deletes everything under the app's cache folders.
 */
public class ClearCacheDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context appContext = getActivity().getApplicationContext();
		return new AlertDialog.Builder(getActivity())
				.setTitle("清除缓存")
				.setMessage("确定清除全部缓存吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteContents(appContext.getCacheDir());
						// getExternalCacheDir can return null when external storage is
						// unavailable; deleteContents then returns at once.
						deleteContents(appContext.getExternalCacheDir());
						deleteContents(new File(AppConfig.cacheDir));
						ToastUtils.showToast("缓存已清除");
					}
				})
				.create();
	}

	/**
	 * Deletes what the folder holds and keeps the folder itself.
	 */
	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first because File.delete removes only an empty folder.
				deleteContents(file);
			}
			file.delete();
		}
	}
}
