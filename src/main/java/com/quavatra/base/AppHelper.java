/*
 * Holds the process-wide Application for library code and sets up shared services on it.
 * setApplication stores the instance and then runs init, which starts skinning and toasts, copies
 * the package version into AppConfig and configures the global image loader; init reads the stored
 * field, so the assignment must come first. getApplication returns the stored instance or, if none
 * was set, one read through reflection, and a static Handler lets callers queue work on the looper
 * that owns it.
 */
package com.quavatra.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.db.DbHelper;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zhy.changeskin.SkinManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Helper for android app.
 */
public class AppHelper {

	/**
	 * Null until setApplication or getApplication fills it; getDb reads it directly, without the
	 * reflective fallback.
	 */
	protected static Application application;

	/**
	 * Bound to the Looper of the thread that first loads this class; post and postDelayed queue
	 * work there.
	 */
	private static Handler handler = new Handler();

	public static Application getApplication() {
		if (application == null) {
			application = createApplication();
		}
		return application;
	}

	public static void attachActivity(Activity activity, ActivityHost host) {
	}

	/**
	 * reset application first.
	 */
	public static void setApplication(Application application2) {
		application = application2;

		init();
	}

	/**
	 * init image loader config.
	 */
	private static void initImageLoader(Context context) {
		// Weak memory cache with one size per image, MD5-named disk files, newest request first,
		// and disk copies scaled within 621 by 225 with no extra processor.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheExtraOptions(621, 225, null).build();
		ImageLoader.getInstance().init(config);
	}

	public static void post(Runnable runnable) {
		handler.post(runnable);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	/**
	 * 全局数据库保存或读取
	 */
	public static DbHelper getDb() {
		return DbHelper.getInstance(application);
	}
	/**
	 * 获取appIcon
	 *
	 * @return Drawable
	 */
	public static Drawable getAppIcon() {
		return getApplication().getApplicationInfo().loadIcon(getApplication().getPackageManager());
	}
	private static void init() {
		// base skin
		SkinManager.getInstance().init(application);

		ToastUtils.enableToast();

		PackageInfo packageInfo;
		try {
			// Flags 0 asks for no extra package details; any failure stores the fixed fallback
			// values instead.
			packageInfo = application.getPackageManager().getPackageInfo(
					application.getPackageName(), 0);
			AppConfig.versionName = packageInfo.versionName;
			AppConfig.versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			AppConfig.versionName = "5.0";
			AppConfig.versionCode = 50;
			e.printStackTrace();
		}

		// init imageloader
		initImageLoader(application);

	}

	/**
	 * Reads ActivityThread.currentActivityThread() and its mInitialApplication field by
	 * reflection; any failure is printed and yields null, so the next getApplication call tries
	 * again.
	 */
	private static Application createApplication() {
		try {
			Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			Method method = activityThreadClass
					.getDeclaredMethod("currentActivityThread");
			method.setAccessible(true);
			Object activityThread = method.invoke(null);
			Field mInitialApplication = activityThreadClass
					.getDeclaredField("mInitialApplication");
			mInitialApplication.setAccessible(true);
			Application application = (Application) mInitialApplication
					.get(activityThread);
			return application;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
