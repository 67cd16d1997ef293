/*
 * A single shared SDK object that starts the reading features, keeps account and app settings on
 * disk, and holds reading state that other classes share. init records the Application, promoter
 * id and channel name, installs a login handler that opens AuthLoginActivity, then starts the
 * database, image loader and other libraries; the HTTP cache is installed on a background thread.
 * Account fields, update notices, share data and user attributes are written as dotted keys in
 * PropertyStore and read back by the matching getters. Balance and monthly status go to
 * SharedPreferences from background tasks, which then post bus events or notify the one stored
 * ConvertCallback.
 */
package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.util.ReflectionUtils;
import com.handmark2.pulltorefresh.library.internal.e;
import com.integralblue.httpresponsecache.HttpResponseCache;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.AccountUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BalanceUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.interfaceutil.LoginCallback;
import com.sollalix.zhuishushenqi.interfaceutil.LoginListener;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.ShareBean;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.model.UGCNewCollection;
import com.sollalix.zhuishushenqi.model.UpdateMessage;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.feed.FeedIntroActivity;
import com.sollalix.zhuishushenqi.ui.feed.FeedListActivity;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BookModeHelper;
import com.sollalix.zhuishushenqi.util.ChargeDialog;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.bookshelf.BookShelfLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * SDK集成入口类。
 * 注意：在使用Application之前，开发者需调用init()进行SDK初始化，否则可能无法保证所有组件正常工作。
 */
public class ZSReaderSDK {

	/**
	 * UI options passed to readBook(Activity, UIConfiguration) and returned later by
	 * getConfiguration; the overload without a configuration stores null instead.
	 */
	public static class UIConfiguration {

		// 登录页面显示的logo
		private int loginUILogoResId;
		public int getLoginUILogoResId() {
			return loginUILogoResId;
		}

		public void setLoginUILogoResId(int resId) {
			this.loginUILogoResId = resId;
		}

		private boolean isBookshelfUIGridview;

		public boolean isBookshelfUIGridview() {
			return isBookshelfUIGridview;
		}

		/**
		 * isBookshelfUIGridview 表示是否设置书架为grid view方式。
		 */
		public void setBookshelfUIGridview(boolean isBookshelfUIGridview) {
			this.isBookshelfUIGridview = isBookshelfUIGridview;
		}

		/**
		 * This field and the four colour resource fields below it have no accessors in this class,
		 * so they keep the int default of 0 until something assigns them.
		 */
		private int mineUIBGColorResId;

		private int mineUITextColorResId;

		private int navBarTxtColorResId;

		private int tabBarBGColorResId;

		private int themeColorResId;

	}

	/**
	 * Forwards login requests to a LoginListener. Every overload does nothing when the wrapper was
	 * built with the no-argument constructor, because mBase stays null. The wrapper that init
	 * installs opens AuthLoginActivity.
	 */
	public static class LoginListenerWrapper {
		private LoginListener mBase;

		public LoginListenerWrapper() {
		}

		public LoginListenerWrapper(LoginListener base) {
			mBase = base;
		}

		/**
		 * Same as onLogin(false): starts login without a toast.
		 */
		public void onLogin() {
			onLogin(false);
		}

		/**
		 * Forwards to the two-argument overload with the toast turned off.
		 */
		public void onLogin(LoginCallback callback) {
			onLogin(false, callback);
		}

		/**
		 * The given text is shown as a toast just before login starts, and only when a base
		 * listener exists.
		 */
		public void onLogin(String text) {
			if (mBase != null) {
				AppManager.showToast(getApp(), text);
				mBase.onLogin();
			}
		}

		/**
		 * When showReLoginToast is true, a fixed "please log in" prompt is shown before the base
		 * listener runs.
		 */
		public void onLogin(boolean showReLoginToast) {
			if (mBase != null) {
				if (showReLoginToast) {
					AppManager.showToast(getApp(), "请登录后再操作");
				}
				mBase.onLogin();
			}
		}

		public void onLogin(boolean showReLoginToast, LoginCallback callback) {
			if (mBase != null) {
				if (showReLoginToast) {
					AppManager.showToast(getApp(), "请登录后再操作");
				}
				mBase.onLogin();
			}
		}
	}

	/**
	 * Fetches the pay balance for the token in tokens[0] and caches it in SharedPreferences. An
	 * IOException yields null, and onPostExecute then returns without changing anything.
	 */
	static class GetBalanceTask extends BaseAsyncTask<String, Void, PayBalance> {

		public GetBalanceTask() {
			super(ZSReaderSDK.getApp());
		}

		@Override
		public PayBalance doInBackground(String... tokens) {
			try {
				ApiClient.getInstance();
				return ApiClient.getApi().getPayBalance(tokens[0], false);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onPostExecute(PayBalance balance) {
			// null comes only from the IOException path in doInBackground.
			if (balance == null) {
				return;
			}
			try {
				// The stored total is coins plus vouchers. For example, a balance of 100 and a
				// voucher balance of 30 stores 130 under user_account_balance, while 100 and 30
				// are also kept under their own keys. BalanceUpdatedEvent is posted only after
				// every key has been written.
				if (balance.isOk()) {
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "is_new_user", balance.isNewUser());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "new_user_overtime", balance.getTime());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly", balance.isMonthly());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_monthly_time",
							balance.getMonthly());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance",
							balance.getBalance() + balance.getVoucherBalance());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", balance.getBalance());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance",
							balance.getVoucherBalance());
					BusProvider.getInstance().post(new BalanceUpdatedEvent());
				} else if ("TOKEN_INVALID".equals(balance.getCode())) {
					Toast.makeText(ZSReaderSDK.getApp(), "帐号无效或过期，请退出登录后重试",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the user profile for the token in tokens[0]. On success it caches the profile in the
	 * file savedObject_userinfo through saveObject and copies its fields into the current account.
	 * On TOKEN_INVALID it hands off to AppUtil.onTokenInvalid.
	 */
	static class GetUserInfoTask extends BaseAsyncTask<String, Void, UserInfo> {

		public GetUserInfoTask() {
			super(ZSReaderSDK.getApp());
		}

		@Override
		protected UserInfo doInBackground(String... tokens) {
			try {
				ApiClient.getInstance();
				return ApiClient.getApi().getUserInfo(tokens[0]);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserInfo userInfo) {
			super.onPostExecute(userInfo);
			if (userInfo == null) {
				return;
			}
			if (userInfo.isOk()) {
				ZSReaderSDK.get().saveObject(userInfo, "savedObject_userinfo");
				ZSReaderSDK.updateAccountInfo(userInfo);
			} else if ("TOKEN_INVALID".equals(userInfo.getCode())) {
				AppUtil.onTokenInvalid(ZSReaderSDK.getApp());
			}
		}
	}

	/**
	 * Second step of a ticket conversion: ConvertTicketTask starts it after the server accepts the
	 * code. It fetches the balance again and reports the new voucher balance to the stored
	 * callback, always with success set to true.
	 */
	static class ExChangeVoucherTask extends LoadingTask<String, PayBalance> {

		public ExChangeVoucherTask(Activity activity) {
			super(activity);
		}

		public ExChangeVoucherTask(Activity activity, String message) {
			super(activity, message);
		}

		@Override
		public void doStuffWithResult(PayBalance balance) {
			// Records whether the callback has already received the fresh balance, so that the
			// fallback after the try block runs at most once.
			boolean reported = false;
			try {
				// Unlike GetBalanceTask, this updates only the total and voucher keys. The
				// monthly, new-user and user_corn_balance keys keep their old values.
				if (balance != null && balance.isOk()) {
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance",
							balance.getBalance() + balance.getVoucherBalance());
					SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance",
							balance.getVoucherBalance());
					reported = true;
					if (ZSReaderSDK.get().callback != null) {
						ZSReaderSDK.get().callback.result(true, balance.getVoucherBalance());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The code is redeemed; a failed balance refresh reports the stored voucher balance.
			if (!reported && ZSReaderSDK.get().callback != null) {
				ZSReaderSDK.get().callback.result(true,
						SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_voucher_balance", 0));
			}
		}

		@Override
		public PayBalance doTaskInBackground(String... tokens) {
			try {
				ApiClient.getInstance();
				return ApiClient.getApi().getPayBalance(tokens[0], false);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Redeems a ticket code. doTaskInBackground reads its params in the order token, sn, flag,
	 * platform, which is the order ConvertTicket passes them. An accepted code leaves the callback
	 * to ExChangeVoucherTask. A rejected code, a null result or an exception reports false with
	 * the voucher balance stored before the attempt.
	 */
	static class ConvertTicketTask extends LoadingTask<String, ConvertTicketDate> {

		public ConvertTicketTask(Activity activity, String message) {
			super(activity, message);
		}

		@Override
		public void doStuffWithResult(ConvertTicketDate date) {
			// Read before the try block so the catch path can also report it. The value is 0 when
			// nothing has been stored yet.
			int voucherBalance = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
			try {
				if (date != null) {
					if (date.isOk()) {
						new ExChangeVoucherTask(getActivity(), "正在更新资产信息...")
								.start(AppUtil.getAccount().getToken());
						return;
					}
					if (ZSReaderSDK.get().callback != null) {
						ZSReaderSDK.get().callback.result(false, voucherBalance);
					}
				} else {
					// A null result is treated as a network failure, so the user sees a retry hint
					// in addition to the false callback.
					AppManager.showToast(getActivity(), "兑换失败，请检查网路后重试");
					if (ZSReaderSDK.get().callback != null) {
						ZSReaderSDK.get().callback.result(false, voucherBalance);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (ZSReaderSDK.get().callback != null) {
					ZSReaderSDK.get().callback.result(false, voucherBalance);
				}
			}
		}

		@Override
		public ConvertTicketDate doTaskInBackground(String... params) {
			ApiClient.getInstance();
			// Index 3 is the fixed platform string "Android" supplied by ConvertTicket.
			return ApiClient.getApi().convertTicket(params[0], params[1], params[2], params[3]);
		}
	}

	private Reader mReader;
	private BookInfo mBookInfo;
	private int mBookMode;
	private List<String> mDlBooks;
	private Map<String, ChapterLink[]> mDlChapterLinksMap;
	private List<Long> mDownloadIds = null;
	private String mTocMatchBook = null;
	public MonthChargePlan mMonthChargePlan;
	/**
	 * Created lazily by get() and never replaced afterwards.
	 */
	private static ZSReaderSDK instance;
	/**
	 * Assigned by init. If init has not run yet, getApp fills it through reflection.
	 */
	private static Application application;
	private List<String> mDownloadAds = null;
	private List<String> mDownloadGames = null;
	/**
	 * This public static field and the others like it are process-wide state that other classes
	 * read and write. This class only gives them their initial values.
	 */
	public static boolean mNeedPush;
	public static boolean mShareHasSuccess;
	public static String mCallBackParam;
	public static String mCallBackMethod;
	public static String mNewCallBackParam;
	public static String mNewCallBackMethod;
	public static boolean mHomeBack;
	public static float mchargeFee;//充值生成订单，填写的金额
	public static String mABtestInfo = "";
	public static boolean fromChargeActivity;
	public static boolean isFromPage;
	public static boolean isFromReader;
	public static String bookListID;
	private String mgTicket = "";
	public static boolean mNewHongBaoEnterShow;
	public static boolean isMonthly;
	public static boolean needUpdate = false ;
	public static String sSendVoucherNum = "";//领取代金券的数目
	public static boolean sIsShowingUpdateSendVoucherDialog = false;//标识当前是否在显示“更新赠送代金券”的对话框
	public static boolean isSendVoucher;//是否可以赠送代金券
	public static String mSenderType = "A";//赠送代金券的类型
	public static boolean goToTaskCenter;
	public static boolean canStore;
	public static boolean isFromBookShelf;
	public static List<String> mBookIds = new ArrayList<String>();

	private static Activity mActivity;
	public static int buttonNumber;
	public UGCNewCollection mUGCNewCollection;
	private UIConfiguration configuration;

	private LoginListenerWrapper loginListenerWrapper;
	public static boolean isCanStore = false;
	public static boolean isSearchStatus;
	public static boolean openUserAction;//是否打开用户微行为统计，默认是不打开
	private static int count;
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static long one_day_ms = 86400000L;

	/**
	 * Must run from the host Application's attachBaseContext, so that MultiDex installs the
	 * secondary dex files before any class stored in them is loaded.
	 */
	public static void attachBaseContext(Application application) {
		//解决方法数过多的问题
		android.support.multidex.MultiDex.install(application);
	}
	public static int mOldDBVersion;
	/**
	 * Only one callback is kept. A second ConvertTicket call replaces it, so results of a
	 * conversion still running go to the newer callback.
	 */
	private ConvertCallback callback;

	//sdk 的版本号
	private static String VERSION = "V1.9.9.8";

	static String TAG = "myapplication";
	/**
	 * Private so that get() is the only way to obtain the instance.
	 */
	private ZSReaderSDK() {
	}

	/**
	 * Deletes the read record, then calls e.c with the book id inside the same try; a failure of
	 * either is printed, not thrown. The file cache is removed afterwards even if deletion failed,
	 * because the removeFileCache check sits outside the try.
	 */
	private void deleteBookRecord(BookReadRecord record,
			boolean removeFileCache) {
		String bookId = record.getBookId();
		try {
			BookReadRecord.delete(record);
			e.c(getApp(), bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (removeFileCache) {
			deleteDownload(bookId);
		}
	}

	/**
	 * Unlike deleteBookRecord, this has no try block and does not call e.c, so an exception from
	 * BookReadRecord.delete reaches the caller and the file cache is left in place.
	 */
	private void deleteBookRecordNotSync(BookReadRecord record,
			boolean removeFileCache) {
		String bookId = record.getBookId();
		BookReadRecord.delete(record);
		if (removeFileCache) {
			deleteDownload(bookId);
		}
	}

	/**
	 * Returns at once. The worker thread calls e.c and then recursively deletes the directory from
	 * BaseBookService.getBookPath, so the files can still exist when the caller continues. Errors
	 * during deletion are only printed.
	 */
	private void deleteDownload(final String bookId) {
		new Thread() {
			public void run() {
				e.c(getApp(), bookId);
				String bookPath = BaseBookService.getBookPath(bookId);
				try {
					FileUtil.recursionDeleteFile(new File(
							bookPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Enables HTTP response caching.
	 */
	static void enableHttpResponseCache() {
		// 200 × 1024 × 1024 = 209,715,200 bytes, well below the int limit, so the int product
		// converts to long without overflow.
		long HTTP_CACHE_SIZE = 200 * 1024 * 1024;
		File cacheDir = new File(getApp().getCacheDir(), "http2");
		// Install errors are printed, so startup continues without an HTTP cache.
		try {
			HttpResponseCache.install(cacheDir, HTTP_CACHE_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while instance is still null, and the second
	 * check stops two threads from both creating one.
	 */
	public static ZSReaderSDK get() {
		if (instance == null) {
			synchronized (ZSReaderSDK.class) {
				if (instance == null) {
					instance = new ZSReaderSDK();

				}
			}
		}
		return instance;
	}

	public static Account getAccount() {
		return AppUtil.getAccount();
	}

	/**
	 * Prefers the Application stored by init. Before init it resolves one through
	 * getAppIfAppNotFound and caches it; if that fails it returns null, and the next call tries
	 * again.
	 */
	public static Application getApp() {

		if (application == null) {
			application = getAppIfAppNotFound();
		}

		return application;
	}

	/**
	 * Calls the hidden static ActivityThread.currentActivityThread() and reads its
	 * mInitialApplication field. Any reflection error is printed and turns into null instead of a
	 * crash.
	 */
	private static final Application getAppIfAppNotFound() {
		try {
			final Class<?> activityThreadClass = Class
					.forName("android.app.ActivityThread");
			final Method method = activityThreadClass
					.getDeclaredMethod("currentActivityThread");
			method.setAccessible(true);
			final Object activityThread = method.invoke(null);
			final Field mInitialApplication = activityThreadClass
					.getDeclaredField("mInitialApplication");
			mInitialApplication.setAccessible(true);
			final Application application = (Application) mInitialApplication
					.get(activityThread);
			return application;
		} catch (Exception e) {
			// if getting the application failed, don't crash the app just
			// because of that.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Scans every running process and keeps the name of the last entry whose pid matches this
	 * process; it returns null when none matches. getProcessName below returns the first match
	 * instead and copes with a null list.
	 */
	private static String getCurrentProcessName() {
		String processName = null;
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getApp()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : activityManager
				.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}
		return processName;
	}

	/**
	 * A missing or zero AA_DB_VERSION meta-data value becomes 1. For example, 0 gives 1 and 3
	 * gives 3.
	 */
	private static int getMetaDataDatabaseVersionOrDefault() {
		Integer version = (Integer) ReflectionUtils.getMetaData(getApp(), "AA_DB_VERSION");
		if (version == null || version == 0) {
			version = 1;
		}
		Log.i("AA_DB_VERSION====", version + "");
		return version;
	}

	public static String getPackageName() {
		return getApp().getPackageName();
	}

	/**
	 * Returns null when the system gives no process list, or when no entry has this pid and a
	 * non-null name.
	 */
	private static String getProcessName(Context context) {
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		if (runningAppProcesses == null)
			return null;
		for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
			if (procInfo.pid == android.os.Process.myPid()
					&& procInfo.processName != null) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public static String getSDKVersion() {
		return VERSION;
	}

	public static String getToken() {
		return AppUtil.getToken2();
	}

	public static String getUserId() {
		return AppUtil.getUserId();
	}

	/**
	 * Only the first call does any work: isInitOK is set before anything else, so later calls,
	 * including ones with different ids, return immediately. Empty ids only produce a toast, and
	 * initialisation still goes ahead.
	 */
	public static void init(final Application app, String promoterId, String channelName) {
		if(isInitOK) {
			return;
		}
		isInitOK = true;
		application = app;
		get().promoterId = promoterId;
		get().channelName = channelName;

		if(TextUtils.isEmpty(promoterId)) {
			AppManager.showToast(getApp(), "promoterId不能为空");
		}
		if(TextUtils.isEmpty(channelName)) {
			AppManager.showToast(getApp(), "channelName不能为空");
		}

		get().loginListenerWrapper = new LoginListenerWrapper(
				new LoginListener() {

					@Override
					public void onLogin() {
						Intent loginIntent = new Intent(app, AuthLoginActivity.class);
						// Needed because the login activity is started from the Application
						// context, which has no task of its own.
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						app.startActivity(loginIntent);
					}
				});
		// Runs after application is assigned, because the libraries it starts are given that
		// field.
		initOncreate();
	}

	private static boolean isInitOK;

	/**
	 * Starts ActiveAndroid, MobSDK, the comics reader and ImageLoader (with its default
	 * configuration) on the calling thread, then queues the HTTP cache setup on HttpExecutor. Each
	 * log shows milliseconds elapsed since the start. The last one, on the calling thread, can
	 * print before the background work finishes.
	 */
	private static void initOncreate() {
		final long time = System.currentTimeMillis();
		ActiveAndroid.initialize(application);
		MobSDK.init(application);
		ComicsReaderConfig.initComicsReader(application);
		LogUtil.log(TAG, "耗时:"+(System.currentTimeMillis() - time));

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApp()).build();
		ImageLoader.getInstance().init(config);
		LogUtil.log(TAG, "耗时:"+(System.currentTimeMillis() - time));

		// 耗时的初始化放到后台线程执行
		HttpExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				enableHttpResponseCache();
				updateUmengOnlineConfig();
				LogUtil.log(TAG, "耗时:"+(System.currentTimeMillis() - time));
			}
		});
		LogUtil.log(TAG, "耗时:"+(System.currentTimeMillis() - time));

	}

	/**
	 * The body is empty, so the background job started by initOncreate only installs the HTTP
	 * cache.
	 */
	private static void updateUmengOnlineConfig() {
	}

	@SuppressWarnings("unchecked")
	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = getApp().getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	public static boolean isLogin() {
		return AppUtil.isLoggedIn();
	}

	/**
	 * Removes the same keys that saveAccountToLocal and saveUser write, except user.blockManager,
	 * which stays stored.
	 */
	public static void removeAccount() {
		AppUtil.clearAccount();
		removeProperty("account.token", "user.id", "user.name", "user.avatar",
				"user.lv", "user.gender", "user.mobile");
	}


	public static void removeProperty(String... properties) {
		PropertyStore.getInstance(getApp()).removeProperties(properties);
	}

	/**
	 * Writes the token and user fields under the keys that getLocalAccount reads back, then clears
	 * AppUtil's account.
	 */
	public static void saveAccountToLocal(final Account account) {
		setProperties(new Properties() {
			{
				setProperty("account.token", account.getToken());
			}
		});
		saveUser(account.getUser());
		AppUtil.clearAccount();
	}

	/**
	 * Level and mobile are stored as text, for example lv 5 becomes "5". Every getter here must
	 * return a non-null value, because java.util.Properties rejects null values with a
	 * NullPointerException.
	 */
	private static void saveUser(final User user) {
		setProperties(new Properties() {
			{
				setProperty("user.id", user.getId());
				setProperty("user.name", user.getNickname());
				setProperty("user.avatar", user.getAvatar());
				setProperty("user.lv", String.valueOf(user.getLv()));
				setProperty("user.gender", user.getGender());
				setProperty("user.mobile", String.valueOf(user.getMobile()));
			}
		});
	}

	/**
	 * Expects a comma-joined list; getLocalAccount splits it on "," when rebuilding the user.
	 */
	public static void saveUserBlockManager(final String blockManager) {
		setProperties(new Properties() {
			{
				setProperty("user.blockManager", blockManager);
			}
		});
	}

	public static void setProperties(Properties properties) {
		PropertyStore.getInstance(getApp()).setProperties(properties);
	}

	/**
	 * Does nothing when no account is loaded. If saving throws, the exception is swallowed and
	 * AccountUpdatedEvent is not posted, since the post comes after the save inside the same try.
	 */
	private static void updateAccountInfo(UserInfo userInfo) {
		Account account = AppUtil.getAccount();
		if (account != null) {
			User user = account.getUser();
			user.setNickname(userInfo.getNickname());
			user.setAvatar(userInfo.getAvatar());
			user.setLv(userInfo.getLv());
			user.setMobile(userInfo.getMobile());
			// Gender is copied only when the server sends one. The other fields are always overwritten.
			if(!e.r(userInfo.getGender())){
				user.setGender(userInfo.getGender());
			}
			try {
				get().saveAccountToLocal(account);
				BusProvider.getInstance().post(
						new AccountUpdatedEvent());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The task receives token, sn, flag and "Android" in that order, which matches the indices
	 * ConvertTicketTask reads.
	 */
	public void ConvertTicket(Activity activity, String sn, final String token, String flag, ConvertCallback callback) {
		this.callback = callback;
		new ConvertTicketTask(activity, "兑换中...").start(token, sn, flag, "Android");
	}

	public void charge(Activity activity) {
		new ChargeDialog(activity).show();
	}

	/**
	 * Two independent tasks run with the same token, and either may finish first.
	 */
	public void getAccountAndBanlanceInfoFromServer(String token) {
		new GetUserInfoTask().start(token);
		new GetBalanceTask().start(token);
	}

	public BookInfo getBookInfo() {
		return mBookInfo;
	}

	public int getBookMode() {
		return mBookMode;
	}

	/**
	 * Returns null, not an empty list, when BookShelfLoader throws.
	 */
	public List<BookShelf> getBookShelfData() {

		List<BookShelf> list = null;
		try {
			list = new BookShelfLoader(getApp()).load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getChannelName() {
		return channelName;
	}

	public UIConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * This getter and the three after it create an empty container on first use, so they never
	 * return null, and callers share and change that same instance.
	 */
	public List<String> getDlBooks() {
		if (mDlBooks == null)
			mDlBooks = new ArrayList<String>();
		return mDlBooks;
	}

	public Map<String, ChapterLink[]> getDlChapterLinksMap() {
		if (mDlChapterLinksMap == null)
			mDlChapterLinksMap = new HashMap<String, ChapterLink[]>();
		return mDlChapterLinksMap;
	}

	public List<String> getDownloadAds() {
		if (mDownloadAds == null)
			mDownloadAds = new ArrayList<String>();
		return mDownloadAds;
	}

	public List<String> getDownloadGames() {
		if (mDownloadGames == null)
			mDownloadGames = new ArrayList<String>();
		return mDownloadGames;
	}

	public List<Long> getDownloadIds() {
		if (mDownloadIds == null)
			mDownloadIds = new ArrayList<Long>();
		return mDownloadIds;
	}

	/**
	 * Builds an account only when both user.id and account.token are stored; otherwise it returns
	 * null. The level is read through e.b with 0 as its second argument.
	 */
	public Account getLocalAccount() {
		String id = getProperty("user.id");
		String token = getProperty("account.token");
		if (id != null && token != null) {
			Account account = new Account();
			User user = new User();
			user.setId(id);
			user.setNickname(getProperty("user.name"));
			user.setAvatar(getProperty("user.avatar"));
			user.setLv(e.b(getProperty("user.lv"), 0));
			user.setGender(getProperty("user.gender"));

			try {
				// Mobile and block list share one try. If user.mobile is missing,
				// Long.parseLong(null) throws NumberFormatException and the block list is never
				// set, even when it is stored.
				user.setMobile(Long.parseLong(getProperty("user.mobile")));
				user.setBlockManager(getProperty("user.blockManager").split(","));
			} catch (Exception e) {

			}

			account.setOk(true);
			account.setToken(token);
			account.setUser(user);
			return account;
		} else {
			return null;
		}
	}

	public String getMgTicket() {
		return mgTicket;
	}

	public LoginListenerWrapper getLoginListenerWrapper() {
		return loginListenerWrapper;
	}

	public MonthChargePlan getMonthChargePlan() {
		return mMonthChargePlan;
	}

	public String getPromoterId() {
		return promoterId;
	}

	/**
	 * Returns null for a key that has never been stored.
	 */
	public String getProperty(String key) {
		return PropertyStore.getInstance(getApp()).getProperties().getProperty(key);
	}

	public Reader getReader() {
		return mReader;
	}

	/**
	 * A key that is missing leaves the matching field null, and the bean itself is still returned.
	 */
	public ShareBean getShareBean() {
		ShareBean bean = null;
		try {
			bean = new ShareBean();
			bean.setDescription(getProperty("shareBean.description"));
			bean.setLink(getProperty("shareBean.link"));
			bean.setTitle(getProperty("shareBean.title"));
			bean.setPicture(getProperty("shareBean.picture"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getTocMatchBook() {
		return mTocMatchBook;
	}

	/**
	 * Each flag is true only for the exact text "true", which saveUpdate writes through
	 * String.valueOf. A missing key reads as false.
	 */
	public UpdateMessage getUpdateMessage() {
		UpdateMessage update = null;
		try {
			update = new UpdateMessage();
			update.setApk(getProperty("updateMessage.apkurl"));

			if ("true".equals(getProperty("updateMessage.isConstraint"))) {
				update.setConstraint(true);
			} else {
				update.setConstraint(false);
			}

			if ("true".equals(getProperty("updateMessage.isOk"))) {
				update.setOk(true);
			} else {
				update.setOk(false);
			}

			update.setLog(getProperty("updateMessage.log"));
			update.setVersion(getProperty("updateMessage.version"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return update;
	}

	/**
	 * Each attribute is true only for "1", the encoding saveUserAttribue uses. Missing keys and
	 * any other value read as false.
	 */
	public UserAttribute getUserAttribue() {
		UserAttribute am = null;
		try {
			String isPurchase = getProperty("userAttribute.isPurchase");
			String isCharge = getProperty("userAttribute.isCharge");
			String isRegister = getProperty("userAttribute.isRegister");

			am = new UserAttribute();
			if ("1".equals(isPurchase)) {
				am.setPurchase(true);
			} else {
				am.setPurchase(false);
			}

			if ("1".equals(isCharge)) {
				am.setCharge(true);
			} else {
				am.setCharge(false);
			}

			if ("1".equals(isRegister)) {
				am.setRegister(true);
			} else {
				am.setRegister(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return am;
	}

	/**
	 * The stored time is treated as an expiry in epoch seconds. For example, at 1,000,000,000,000
	 * ms the current value is 1,000,000,000 s, and a stored 1,000,000,500 gives −500, so the
	 * result is true when the flag is set. The default time of 0 always gives false.
	 */
	public boolean isMonthly() {
		boolean ismonthly = SharedPreferencesUtil.get(getApp(), "user_account_monthly", false);
		long time = SharedPreferencesUtil.get(getApp(), "user_account_monthly_time", 0L);
		return ismonthly && (System.currentTimeMillis() / 1000 - time) < 0;
	}

	public boolean isSupportShare() {
		return shareVisible;
	}

	public void logout(Context context, boolean needTishi) {
		AppUtil.logout(context, needTishi);
	}

	/**
	 * Clears any earlier configuration, so getConfiguration returns null for this session.
	 */
	public void readBook(Activity activity) {
		get().configuration = null;
		Intent intent = HomeActivity.createIntent(activity);
		activity.startActivity(intent);
	}

	/**
	 * @param configuration 阅读配置
	 */
	public void readBook(Activity activity, UIConfiguration configuration) {
		get().configuration = configuration;
		Intent intent = HomeActivity.createIntent(activity);
		activity.startActivity(intent);
	}

	/**
	 * Type 0 opens the book through BookModeHelper and returns without reaching startActivity. The
	 * record is saved and the listener notified only when the book was marked unread. Type 1 opens
	 * the feed screens. Type 2 opens a local txt file by an implicit action, or removes the entry
	 * when the file is gone. Any other type does nothing.
	 */
	public void readFromBookShelf(Activity activity, BookShelf shelf, BookShelfRefreshListener listener) {
		Intent intent = null;
		switch (shelf.getType()) {
		case 0:
			BookReadRecord bookRecord = shelf.getBookRecord();
			if (bookRecord != null) {
				new BookModeHelper(activity).read(bookRecord);
				if (bookRecord.isUnread()) {
					bookRecord.setUnread(false);
					bookRecord.save();
					if (listener != null) {
						listener.onRefresh();
					}
				}
			}
			return;
		case 1:
			UmengEvents.recordFeedAreaClick(activity, "书架进入养肥区点击量");
			// When the stored feed_intro flag is true the intro screen opens; otherwise the list
			// opens directly.
			if (SharedPreferencesUtil.get(activity, "feed_intro")) {
				intent = new Intent(activity, FeedIntroActivity.class);
			} else {
				intent = new Intent(activity, FeedListActivity.class);
			}
			break;
		case 2:
			BookFile txt = shelf.getTxt();
			// Existence is checked on getFilePath, while the intent carries getPathAndName under
			// the file_name extra.
			if (new File(txt.getFilePath()).exists()) {
				String filep = txt.getPathAndName();
				intent = new Intent(
						"com.sollalix.zhuishushenqi.zssdk.ACTION_READ_TXT");
				intent.putExtra("file_name", filep);
			} else {
				AppManager.showToast(activity, "书籍不存在");
				// The missing file's entry is deleted and RefreshHomeShelfEvent is posted, so
				// shelf listeners can drop it.
				TxtFileObject.delete(txt);
				BusProvider.getInstance().post(new RefreshHomeShelfEvent());
				return;
			}
			break;
		default:
			return;
		}
		activity.startActivity(intent);
	}

	/**
	 * Reads the object serialized in th given cache file.
	 * 
	 * @param cachefile
	 *            the name of the cache file.
	 * 
	 * @return a Serializable, or null in case of failure.
	 */
	public Serializable readObject(String cachefile) {
		// Returns null early when the file does not exist. On an InvalidClassException, which
		// means the stored class no longer matches, the file is deleted so later reads return null
		// at once. Other errors keep the file.
		if (!isExistDataCache(cachefile))
			return null;
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = getApp().openFileInput(cachefile);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {

		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data2 = getApp().getFileStreamPath(cachefile);
				data2.delete();
			}
		} finally {
			try {
				// ois or fis may still be null if opening failed. The NullPointerException from
				// close is caught and ignored.
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	public void refreshBalance(String token) {
		new GetBalanceTask().start(token);
	}

	/**
	 * Records are deleted through deleteBookRecordNotSync, so an exception stops the loop. For
	 * example, if the third record fails, the fourth and later ones are left untouched. e.c runs
	 * for each book only after its record is deleted.
	 */
	public void removeAllBooks(List<BookShelf> shelfs, boolean removeFileCache) {
		for (BookShelf shelf : shelfs) {
			if (shelf.getBookRecord() != null) {
				deleteBookRecordNotSync(shelf.getBookRecord(),
						removeFileCache);
				e.c(getApp(), shelf
						.getBookRecord().getBookId());
			}
		}
	}

	/**
	 * Errors from deleting the record are printed rather than thrown, unlike removeAllBooks.
	 */
	public void removeBook(BookShelf shelf, boolean removeFileCache) {
		if (shelf.getBookRecord() != null) {
			deleteBookRecord(shelf.getBookRecord(), removeFileCache);
		}
	}

	/**
	 * Create the object serialized in th given cache file.
	 * 
	 * @param data
	 *            a Serializable.
	 * @param cachefile
	 *            the name of the cache file.
	 * 
	 * @return true if success.
	 */
	public boolean saveObject(Serializable data, String cachefile) {
		boolean save = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = getApp().openFileOutput(cachefile,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			save = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return save;
	}

	/**
	 * A null message is ignored. Booleans are stored as "true" or "false", the form
	 * getUpdateMessage compares against.
	 */
	public void saveUpdate(final UpdateMessage message) {
		if (message == null) {
			return;
		}

		setProperties(new Properties() {
			{
				setProperty("updateMessage.apkurl", message.getApk());
				setProperty("updateMessage.isConstraint",
						String.valueOf(message.isConstraint()));
				setProperty("updateMessage.isOk",
						String.valueOf(message.isOk()));
				setProperty("updateMessage.log", message.getLog());
				setProperty("updateMessage.version", message.getVersion());
			}
		});
	}

	/**
	 * Each flag is stored as "1" or "0", the encoding getUserAttribue reads back.
	 */
	public void saveUserAttribue(final UserAttribute userAttribute) {
		if (userAttribute == null) {
			return;
		}

		setProperties(new Properties() {
			{
				setProperty("userAttribute.isPurchase",
						userAttribute.isPurchase() ? "1" : "0");
				setProperty("userAttribute.isCharge",
						userAttribute.isCharge() ? "1" : "0");
				setProperty("userAttribute.isRegister",
						userAttribute.isRegister() ? "1" : "0");
			}
		});
	}

	public void setBookInfo(BookInfo info) {
		this.mBookInfo = info;
	}

	public void setBookMode(int bookMode) {
		this.mBookMode = bookMode;
	}

	public void setMonthChargePlan(MonthChargePlan plan) {
		mMonthChargePlan = plan;
	}

	public void setProperty(String key, String value) {
		PropertyStore.getInstance(getApp()).setProperty(key, value);
	}

	public void setReader(Reader reader) {
		this.mReader = reader;
	}

	public void setTocMatchBook(String bookID) {
		mTocMatchBook = bookID;
	}

	/**
	 * Nothing in this class resets shareVisible, so once enabled, sharing stays supported for the
	 * life of the instance.
	 */
	public void supportShare() {
		shareVisible = true;
	}

	public void syncBookShelf(Activity activity, boolean needToast) {
		AppUtil.syncAccountWithFlag(activity, needToast);
	}

	/**
	 * Set by init through get(). The getters return null before init has run.
	 */
	private String promoterId;
	private String channelName;
	private boolean shareVisible = false;
}
