/*
 * Application base class that sets up the same shared services as AppHelper.init when the process
 * starts, plus a WeChat API handle. onCreate publishes itself in instance before anything else, so
 * getApplication returns it from then on; it then inits skinning and toasts, copies the package
 * version into AppConfig, registers the WeChat API and configures the image loader.
 */
package com.quavatra.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.changeskin.SkinManager;

/**
 * 起始Application
 */
public abstract class BaseApplication extends Application {
	private static Handler handler = new Handler();

	/**
	 * WeChat API instance.
	 */
	public static IWXAPI wxApi;

	/**
	 * The instance by Application.
	 */
	public static BaseApplication instance;

	/**
	 * Initializes skin, toasts, version info, WeChat API and image loader.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// base skin
		SkinManager.getInstance().init(this);

		ToastUtils.enableToast();

		PackageInfo packageInfo;
		try {
			// Any failure reading package info stores the fixed fallback values instead.
			packageInfo = instance.getPackageManager().getPackageInfo(
					getPackageName(), 0);
			AppConfig.versionName = packageInfo.versionName;
			AppConfig.versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			AppConfig.versionName = "2.0";
			AppConfig.versionCode = 50;
			e.printStackTrace();
		}

		// WeChat API registration.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		// Registers with the same id passed to createWXAPI; wxApi stays null until onCreate runs.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		initImageLoader(this);
	}

	/**
	 * The running Application; falls back to AppHelper's lookup before onCreate has run.
	 */
	public static Application getApplication() {
		return instance != null ? instance : AppHelper.getApplication();
	}

	public static void post(Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * init image loader config.
	 */
	private void initImageLoader(Context context) {
		// Same settings as AppHelper's loader setup; ImageLoader.getInstance() is one shared
		// instance, so both setups configure the same loader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheExtraOptions(621, 225, null).build();
		ImageLoader.getInstance().init(config);
	}
}
