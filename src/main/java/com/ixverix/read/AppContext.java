/*
 * Application class for the reader. It initialises the shared helpers and fills AppConfig's static
 * settings when the process starts, and it offers static helpers that post work to the main
 * thread. An optional system property points every server root at one host.
 */
package com.ixverix.read;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.quavatra.base.AppHelper;
import com.quavatra.base.BaseApplication;
import com.quavatra.base.pay.alipay.AlipayOrder;
import com.quavatra.base.util.AppConfig;

/**
 * 阅读应用的Application
 */
public class AppContext extends BaseApplication {

	/**
	 * The handler is bound to the main looper at class load, so posts from any thread run on the
	 * UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return instance;
	}

	public static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Runs at once when called on the main thread, otherwise posts to it.
	 */
	public static void runOnMainThread(Runnable runnable) {
		// Comparing loopers tells whether the caller is already on the main thread; if so, the
		// runnable runs at once, before this method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppHelper.setApplication(this);
		// Q&A, forum and feedback data (no LeanCloud account here: the stand-in keeps its store locally)
		AVOSCloud.initialize(this, "", "");

		AppConfig.packageName = getPackageName();
		AppConfig.appName = getString(R.string.app_name);
		AppConfig.channel = "default";
		AppConfig.APP_KEY = getPackageName();
		AppConfig.defaultType = 0;
		AppConfig.vipEnabled = true;
		AppConfig.isVipListEnabled = true;

		// The directory paths end in / so that later code can append file names directly.
		AppConfig.rootDir = getFilesDir().getAbsolutePath() + "/";
		AppConfig.basePath = AppConfig.rootDir;
		AppConfig.cacheDir = getCacheDir().getAbsolutePath() + "/";

		// -Dixverix.server=http://127.0.0.1:8123/ points every back-end root at one host.
		String server = System.getProperty("ixverix.server");
		if (!TextUtils.isEmpty(server)) {
			// A trailing / is added when missing, so gatewayUrl becomes the server root followed
			// by gateway.do.
			if (!server.endsWith("/")) {
				server = server + "/";
			}
			AppConfig.novelApiUrl = server;
			AppConfig.timeUrl = server;
			AppConfig.vipUrl = server;
			AppConfig.pageUrl = server;
			AppConfig.adUrl = server;
			AlipayOrder.gatewayUrl = server + "gateway.do";
		}
	}
}
