/*
 * Static helpers shared across the reader: a cached login account, device, network and storage
 * queries, preference-backed flags, screen and keyboard helpers, screens for batch buying comics,
 * and three background tasks that buy chapters or fetch chapter keys. Account helpers go through
 * getAccount, which keeps the SDK's local account in cachedAccount until clearAccount resets it;
 * logout clears stored records and preferences and then posts a LogoutEvent. Each start*Task
 * method packs its arguments into a five-slot string array. The task sends those slots to an
 * ApiService call in the background, and its onPostExecute merges the returned chapter keys into a
 * store keyed by toc id and, through keepKeysForReader, into one keyed by book id and chapter
 * order. Expiry times in preferences are kept in seconds and compared against
 * System.currentTimeMillis() / 1000.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.activeandroid.query.Select;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.db.BookDlRecord;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.BookRecordV3;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.reader.ReaderController;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonBatchBuyActivity;
import com.sollalix.zhuishushenqi.stat.useraction.UserActionUploader;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtil {
  public static boolean sEnabled;
  /**
   * The last account getAccount found with a non-null token; it is reloaded from the SDK whenever
   * it is null or tokenless, and clearAccount drops it.
   */
  private static Account cachedAccount = null;

  /**
   * Written by isMonthlyAccountActive on each call from preferences and not read anywhere else in
   * this class.
   */
  private static boolean monthlyVip = false;
  private static long monthlyVipTime = 0;

  /**
   * Pages hold 200 items and the second argument plays no part in the result. Zero gives 0, any
   * other count up to 200 (negatives included) gives 1, and larger counts round up: 450 gives 2
   * remainder 50, so 3 pages, while 400 gives exactly 2.
   */
  public static int calcPageCount(int paramInt1, int paramInt2) {
    if (paramInt1 == 0)
      return 0;
    if (paramInt1 > 200) {
      if (paramInt1 % 200 > 0)
        return 1 + paramInt1 / 200;
      return paramInt1 / 200;
    }
    return 1;
  }

  /**
   * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
   * 0.5 gives 5.
   */
  public static int dpToPx(Context paramContext, float paramFloat) {
    return (int)(0.5F + paramFloat * paramContext.getResources().getDisplayMetrics().density);
  }

  public static int getThemeResourceId(Context paramContext, int paramInt)
  {
    // Resolves one theme attribute to the resource id it points at, or 0 when the theme doesn't
    // define it.
    TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[]{paramInt});
    int resourceId = localTypedArray.getResourceId(0, 0);
    // The TypedArray has to be recycled after reading, so the id is copied out first.
    localTypedArray.recycle();
    return resourceId;
  }

  public static long getAvailableStorageSize(File paramFile) {
    StatFs localStatFs = new StatFs(paramFile.getPath());
    // Holding the block size in a long makes the product a long multiplication, so large volumes
    // don't overflow int.
    long l1 = localStatFs.getBlockSize();
    return l1 * localStatFs.getAvailableBlocks();
  }

  public static void clearAccount()
  {
    // The next getAccount call reloads the account from the SDK.
    cachedAccount = null;
  }

  /**
   * Returns the account only when it has a token; a stored account without a token counts as
   * logged out, so this returns null.
   */
  public static Account getAccount() {
    if (cachedAccount != null && cachedAccount.getToken() != null) {
      return cachedAccount;
    } else {
      // The reloaded value is cached even when it has no token, but it is returned only if a token
      // is present.
      cachedAccount = ZSReaderSDK.get().getLocalAccount();
      if (cachedAccount != null && cachedAccount.getToken() != null) {
        return cachedAccount;
      } else
      {  return null;  }
    }
  }

  public static String getAndroidId()
  {
    return Settings.Secure.getString(ZSReaderSDK.getApp().getContentResolver(), "android_id");
  }

  /**
   * Uses the app's own actionBarSize attribute and returns 0 when there is no theme or the
   * attribute doesn't resolve; getTitleBarHeight reads the platform attribute instead.
   */
  public static int getActionBarSize(Context paramContext)
  {
    TypedValue localTypedValue = new TypedValue();
    if ((paramContext.getTheme() != null) && (paramContext.getTheme().resolveAttribute(R.attr.actionBarSize, localTypedValue, true)))
      return TypedValue.complexToDimensionPixelSize(localTypedValue.data, paramContext.getResources().getDisplayMetrics());
    return 0;
  }

  /**
   * A book counts as downloaded only when its id is in the SDK's download list and a BookDlRecord
   * exists for it; otherwise the status is 0. isDownloadComplete treats status 2 as complete.
   */
  public static int getDownloadStatus(String paramString)
  {
    if (!isBookDownloaded(paramString))
      return 0;
    BookDlRecord localBookDlRecord = BookDlRecord.get(paramString);
    if (localBookDlRecord != null)
      return localBookDlRecord.getStatus();
    return 0;
  }

  /**
   * Null when logged out or when the account has no user object.
   */
  public static String getUserId()
  {
    Account localAccount = getAccount();
    if (localAccount != null)
    {
      User localUser = localAccount.getUser();
      if (localUser != null)
      {
        String str = localUser.getId();
        return str;
      }
      return null;
    }
    return null;
  }

  public static String getToken2()
  {
    Account localAccount = getAccount();
    if (localAccount != null)
      return localAccount.getToken();
    return null;
  }

  public static DisplayMetrics getDisplayMetrics2(Activity paramActivity)
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    paramActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    return localDisplayMetrics;
  }

  public static String getDeviceModel()
  {
    return Build.BRAND + "_" + Build.MODEL;
  }

  public static String getOsVersion()
  {
    return Build.VERSION.RELEASE;
  }

  /**
   * Reads one key from the application's manifest meta-data. It returns null when there is no
   * meta-data block, the key is missing, or the package lookup fails. The cast is unchecked, so a
   * value of another type fails only at the caller's cast.
   */
  @SuppressWarnings("unchecked")
  private static <T> T getMetaData(Context context, String key)
  {
    try
    {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo.metaData != null)
        return (T) applicationInfo.metaData.get(key);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String getUmengChannel(Context context)
  {
    // The value is cast to String at this call, and a missing key falls back to the empty string.
    String channel = (String)AppUtil.getMetaData(context, "UMENG_CHANNEL");
    if (channel != null)
      return channel;
    return "";
  }

  // prefers a channel written to the system file over the manifest's UMENG_CHANNEL
  public static String getChannel(Context context)
  {
    try
    {
      // Both sources are read before either is chosen. The file text keeps the newline that
      // readChannelFile adds after each line, so a file holding one line "abc" yields "abc\n".
      String fileChannel = readChannelFile();
      String umengChannel = getUmengChannel(context);
      if (fileChannel != null && !"".equals(fileChannel))
        return fileChannel;
      return umengChannel;
    }
    catch (Exception e)
    {
      return getUmengChannel(context);
    }
  }

  /**
   * Returns the whole text of a fixed system file with a newline after each line. It returns ""
   * when the file is missing or unreadable, because the open or read exception is swallowed.
   */
  private static String readChannelFile()
  {
    String content = "";
    File file = new File("/etc/zhuishu.txt");
    // A missing path is not a directory, so it reaches FileInputStream, which throws and leaves
    // content empty.
    if (!file.isDirectory())
    {
      try
      {
        InputStream inputStream = new FileInputStream(file);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        while (true)
        {
          String line = bufferedReader.readLine();
          if (line == null)
            break;
          content = content + line + "\n";
        }
        inputStream.close();
      }
      catch (Exception e)
      {
      }
    }
    return content;
  }

  /**
   * Returns "currentDay" when the monthly membership ends within one day, "threeDay" when it ends
   * in more than two but under four days, or "" otherwise, and gives each hint only while its own
   * "showed" flag is unset.
   */
  public static String getVipExpireHint()
  {
    String showOverTime = "";
    boolean overTimeFirstShowed = (Boolean) SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "vip_over_time_first_showed", false);
    boolean overTimeSecondShowed = (Boolean)SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "vip_over_time_second_showed", false);

    if (!overTimeFirstShowed || !overTimeSecondShowed)
    {
      // The stored expiry is in seconds and is scaled to milliseconds before subtracting now, so
      // the result is the time left in ms.
      long log = 1000 * ((Long) SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L)).longValue() - System.currentTimeMillis();
      // 86400000 ms is one day, and 172800000 to 345600000 ms is two to four days: an expiry 3
      // days ahead leaves 259200000 ms and picks "threeDay". Within the first day the three-day
      // branch is never tried, even when the second hint was already shown.
      if (log > 0L && log < 86400000L)
      {
        if (!overTimeSecondShowed)
          showOverTime = "currentDay";
      }
      else if (log > 172800000L && log < 345600000L && !overTimeFirstShowed)
        showOverTime = "threeDay";
    }
    return showOverTime;
  }

  /**
   * Reads the address file of the wlan0 interface through a shell command and joins its trimmed
   * lines. An IOException returns whatever was read before it, often "".
   */
  public static String getWifiMac()
  {
    String str = "";
    try
    {
      LineNumberReader localLineNumberReader = new LineNumberReader(new InputStreamReader(Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address").getInputStream()));
      while (true)
      {
        String line = localLineNumberReader.readLine();
        if (line == null)
          break;
        str = str + line.trim();
      }
      localLineNumberReader.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return str;
  }

  /**
   * Starts from the framework's config_showNavigationBar boolean and then lets the
   * qemu.hw.mainkeys system property override it: "1" means hardware keys and no bar, "0" forces a
   * bar.
   */
  public static boolean hasNavigationBar(Context context)
  {
    boolean has = false;
    Resources localResources = context.getResources();
    int id = localResources.getIdentifier("config_showNavigationBar", "bool", "android");
    if (id > 0) {
      has = localResources.getBoolean(id);
    }
    try
    {
      // SystemProperties is reached by reflection. Any failure there is swallowed and leaves the
      // resource-based answer in place.
      Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      Method m = systemPropertiesClass.getMethod("get",String.class);
      String navBarOverride = (String)m.invoke(systemPropertiesClass,"qemu.hw.mainkeys");
      if ("1".equals(navBarOverride))
        has = false;
      else if ("0".equals(navBarOverride))
        has = true;
    }
    catch (Exception e)
    {
    }
    return has;
  }

  /**
   * Compares the class name of the top activity in the most recent task with the given name; an
   * empty task list gives false.
   */
  public static boolean isAppInForeground(Context context, String activityName)
  {
    List tasksInfo = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    if (tasksInfo.size() > 0)
      if (activityName.equals(((ActivityManager.RunningTaskInfo)tasksInfo.get(0)).topActivity.getClassName()))
        return true;

    return false;
  }

  public static boolean isBandwidthSaving(Context context)
  {
    return ((Boolean) SharedPreferencesUtil.get(context, "save_bandwidth", false));
  }

  /** Whether the book is in the download queue (running, waiting, paused or failed). */
  public static boolean hasDownloadTask(String bookId)
  {
    return isBookDownloaded(bookId);
  }

  /**
   * A membership test of the id in the SDK's download list; a null list gives false.
   */
  public static boolean isBookDownloaded(String book)
  {
    List localList = ZSReaderSDK.get().getDlBooks();
    if (localList != null)
      return localList.contains(book);
    return false;
  }

  /**
   * When there is no account it asks the host to log in through the SDK's login listener, if one
   * is set, and still returns null, so callers must handle null and try again later.
   */
  public static Account requireAccount()
  {
    Account localAccount = getAccount();
    if (localAccount != null)
    {
      return localAccount;
    }
    ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
    if (loginListenerWrapper != null)
    {
      loginListenerWrapper.onLogin(true);
    }
    return null;
  }

  /**
   * Does nothing without an activity or a logged-in account; otherwise refreshes the bookshelf
   * with the account token, passing the flag on. syncAccount is the same with the flag fixed to
   * true.
   */
  public static void syncAccountWithFlag(Activity activity, boolean flag)
  {
    if (activity == null)
      return;
    Account account = AppUtil.getAccount();
    if (account == null)
      return;
    BookShelfSync bookShelfSync = new BookShelfSync(activity, account.getToken());
    bookShelfSync.refreshShelf(flag);
  }

  public static void startBalancePayTask(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2)
  {
    // The first int argument is not copied into the array; only the second reaches slot 4 as text.
    BalancePayTask localBalancePayTask = new BalancePayTask(paramContext);
    // Slot order must match what the task reads: 0 token, 1 book id, 2 toc id, 3 the fixed "0",
    // 4 the second int as text.
    String[] arrayOfString = new String[5];
    arrayOfString[0] = paramString1;
    arrayOfString[1] = paramString2;
    arrayOfString[2] = paramString3;
    arrayOfString[3] = "0";
    arrayOfString[4] = ("" + paramInt2);
    localBalancePayTask.start(arrayOfString);
  }

  /**
   * Same slot layout as startBalancePayTask, but the task calls the chapter-pay endpoint and
   * raises no balance event.
   */
  public static void startChapterPayTask(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2)
  {
    ChapterPayTask localChapterPayTask = new ChapterPayTask(paramContext);
    String[] arrayOfString = new String[5];
    arrayOfString[0] = paramString1;
    arrayOfString[1] = paramString2;
    arrayOfString[2] = paramString3;
    arrayOfString[3] = "0";
    arrayOfString[4] = ("" + paramInt2);
    localChapterPayTask.start(arrayOfString);
  }

  /**
   * Same slot layout, but the task fetches new-user chapter keys and stores them in the new-user
   * key stores.
   */
  public static void startChapterKeysTask(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2)
  {
    ChapterKeysTask localChapterKeysTask = new ChapterKeysTask(paramContext);
    String[] arrayOfString = new String[5];
    arrayOfString[0] = paramString1;
    arrayOfString[1] = paramString2;
    arrayOfString[2] = paramString3;
    arrayOfString[3] = "0";
    arrayOfString[4] = ("" + paramInt2);
    localChapterKeysTask.start(arrayOfString);
  }

  /**
   * Opens the batch-buy screen in buy mode. The extra keys, including "tocID" and "WhereFrom",
   * must match what CartoonBatchBuyActivity reads.
   */
  public static void startCartoonBatchBuy(Context context, String bookId, String tocId, String chapterName, int currentChapterNumber, int totalChapterNumber, String whereFrom)
  {
    Intent intent = new Intent(context, CartoonBatchBuyActivity.class);
    intent.putExtra("chapterName", chapterName);
    intent.putExtra("currentChapterNumber", currentChapterNumber);
    intent.putExtra("bookId", bookId);
    intent.putExtra("tocID", tocId);
    intent.putExtra("totalChapterNumber", totalChapterNumber);
    intent.putExtra("WhereFrom", whereFrom);
    context.startActivity(intent);
  }

  /**
   * Opens the same screen in download mode, marked by the "type" extra set to true, with the
   * chosen chapter orders passed as one bracketed string.
   */
  public static void startCartoonBatchDownload(Context context, String bookId, String tocId, String chapterName, ArrayList<String> orderList, int freeChapterCount)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    for (int i = 0; i < orderList.size(); i++)
    {
      // A comma follows every entry except the last, so ["3","4"] becomes "[3,4]" and an empty
      // list becomes "[]". Entries are not quoted.
      builder.append(i == orderList.size() - 1 ? orderList.get(i) : orderList.get(i) + ",");
    }
    String orders = builder.append("]").toString();
    Intent intent = new Intent(context, CartoonBatchBuyActivity.class);
    intent.putExtra("chapterName", chapterName);
    intent.putExtra("bookId", bookId);
    intent.putExtra("tocID", tocId);
    intent.putExtra("orders", orders);
    intent.putExtra("type", true);
    intent.putExtra("freeChapterCount", freeChapterCount);
    intent.putExtra("downloadNumber", orderList.size());
    context.startActivity(intent);
  }

  public static boolean isCurrentUser(String id)
  {
    try
    {
      // True only for a logged-in user whose id equals the given one. A null id gives false, and
      // any exception, such as a null user id, is caught below and also gives false.
      if ((getAccount() != null) && (getAccount().getUser() != null) && (id != null) && (getAccount().getUser().getId().equals(id)))
        return true;
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The shelf counts as full at 300 read records or more.
   */
  public static boolean isBookshelfFull()
  {
    return BookReadRecord.getAll().size() >= 300;
  }

  public static boolean isDownloadComplete(String id)
  {
    return getDownloadStatus(id) == 2;
  }

  public static boolean isFirstGenderSelect(Context context)
  {
    return ((Boolean) SharedPreferencesUtil.get(context, "is_first_select_gender_login", true));
  }

  public static boolean isReaderFeatureEnabled(Context context)
  {
    return ReaderController.isEnabled(context);
  }

  public static boolean isLoggedIn()
  {
    return getAccount() != null;
  }

  /**
   * A null task counts as done, so callers can start a new task when none exists yet.
   */
  public static boolean isTaskDone(AsyncTask task)
  {
    return (task == null) || (task.getStatus() == AsyncTask.Status.FINISHED) || (task.isCancelled());
  }

  public static boolean isShelfSortDefault(Context context)
  {
    try
    {
      // Sort mode 1 is the default, and a missing key reads as 1. A stored value that is not an
      // Integer throws, and the catch then reports the default.
      boolean sort = ((Integer) SharedPreferencesUtil.get(context, "key_shelf_sort", 1)).intValue() == 1;
      return sort;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return true;
    }
  }

  /**
   * Removes every character outside 0-9: "a1b2 3" becomes "123".
   */
  public static String stripNonDigits(String source) {
    return Pattern.compile("[^0-9]").matcher(source).replaceAll("").trim();
  }

  public static String urlDecode(String s)
  {
    if (s == null)
      return null;
    try
    {
      // Decodes as UTF-8 with "+" turned into a space. Malformed escapes throw and give null.
      return URLDecoder.decode(s, "UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Converts character by character through ChineseConverter, so the result has the same length as
   * the input. If the converter can't be loaded, the input is returned unchanged.
   */
  public static String decodeWithCharMap(Context context, String s)
  {
    if (s == null) {
      return null;
    }
    try {
      ChineseConverter converter = ChineseConverter.getInstance(context);
      char[] ch = new char[s.length()];
      for (int i = 0; i < s.length(); ++i) {
        ch[i] = converter.convert(s.charAt(i));
      }
      return new String(ch);
    } catch (IOException e) {
      e.printStackTrace();
    }return s;
  }

  /**
   * Loads every BookReadRecord row only to test whether any exists.
   */
  public static boolean hasReadRecords()
  {
    return !new Select().from(BookReadRecord.class).execute().isEmpty();
  }

  public static void syncAccount(Activity activity)
  {
    if (activity == null)
      return;
    Account account = AppUtil.getAccount();
    if (account == null)
      return;
    BookShelfSync bookShelfSync = new BookShelfSync(activity, account.getToken());
    bookShelfSync.refreshShelf(true);
  }

  /**
   * Returns true on the first call only, because it stores false right away; every later call
   * returns false.
   */
  public static boolean checkFirstLaunch(Context context)
  {
    boolean firstLaunch = (Boolean) SharedPreferencesUtil.get(context, "is_first_launch_app", true);
    if (firstLaunch)
      SharedPreferencesUtil.put(context, "is_first_launch_app", false);

    return firstLaunch;
  }

  /**
   * Returns "available/total" for the volume holding the file, each part formatted by the platform
   * Formatter for the activity's locale.
   */
  public static String getStorageInfo(Activity paramActivity, File paramFile)
  {
    StatFs localStatFs = new StatFs(paramFile.getPath());
    long l1 = localStatFs.getBlockSize();
    long l2 = localStatFs.getBlockCount();
    long l3 = localStatFs.getAvailableBlocks();
    String str1 = Formatter.formatFileSize(paramActivity, l1 * l2);
    String str2 = Formatter.formatFileSize(paramActivity, l1 * l3);
    return str2 + "/" + str1;
  }

  public static long getTotalStorageSize(File paramFile)
  {
    StatFs localStatFs = new StatFs(paramFile.getPath());
    long l1 = localStatFs.getBlockSize();
    long l2 = localStatFs.getBlockCount();
    return l1 * l2;
  }

  /**
   * Wraps one device bean for the action in a list and uploads it. Any failure is only logged, so
   * the caller never sees an error.
   */
  public static void postUserAction(UserActionBean.OperateType type)
  {
    try
    {
      UserActionBean.UserDeviceBean bean = UserActionBean.initPostParam(type);
      List userDevices = new ArrayList();
      userDevices.add(bean);
      UserActionUploader.upload(UserActionBean.initUserActionParam(userDevices));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static boolean isMonthlyAccountActive(Context context) {
    // The cached static fields are refreshed here from preferences on each call.
    monthlyVip = ((Boolean) SharedPreferencesUtil.get(context, "user_account_monthly", false));
    monthlyVipTime = ((Long) SharedPreferencesUtil.get(context, "user_account_monthly_time", 0L));

    // The expiry is stored in seconds. The membership is active while now minus expiry is
    // negative, so with expiry 500 and now 400 the result is -100 and it is active, while at now
    // 500 it is not.
    return monthlyVip && System.currentTimeMillis() / 1000L - monthlyVipTime < 0L;
  }

  /**
   * Returns "" when READ_PHONE_STATE is not granted (a non-zero check result) or when the lookup
   * throws.
   */
  public static String getDeviceId(Context context)
  {
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0)
        return "";
      return localTelephonyManager.getDeviceId();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static String getDeviceInfo(Context context)
  {
    try
    {
      // The Wi-Fi address text followed by the telephony id. The Android id is returned only if an
      // exception escapes both calls.
      return getWifiMac() + getDeviceId(context);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return getAndroidId();
  }

  /**
   * Null when the package manager can't describe this package; getVersionCode then reports 0.
   */
  private static PackageInfo getPackageInfo2(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static int getVersionCode(Context paramContext)
  {
    PackageInfo localPackageInfo = getPackageInfo2(paramContext);
    if (localPackageInfo != null)
      return localPackageInfo.versionCode;
    return 0;
  }

  public static void hideKeyboard(Context paramContext, View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    localInputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
  }

  public static void showKeyboard(Context paramContext, View paramView)
  {
    // The view takes focus first so the input method has a target to attach to.
    paramView.requestFocus();
    InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    localInputMethodManager.showSoftInput(paramView, 0);
  }

  public static void copyToClipboard(Context context, String text)
  {
    if (context != null && text != null)
      ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
  }

  /**
   * When flag is true it also tells the server the token is invalid and records a logout action;
   * this branch reads getAccount() directly, so it expects a logged-in account. With flag false it
   * only clears local state.
   */
  public static void logout(Context context, boolean flag)
  {
    if (flag)
    {
      String str = getAccount().getToken();
      if (str != null)
        HttpExecutor.get().execute(new LogoutRequestTask(str));
      postUserAction(UserActionBean.OperateType.LOGOUT);
    }
    // Local book records, the SDK account, notification times, membership data and the three
    // balances are cleared before the event is posted, so subscribers to LogoutEvent see the
    // logged-out state.
    BookRecordV3.deleteRecord();
    ZSReaderSDK.get().removeAccount();
    SharedPreferencesUtil.put(context, "pref_new_unimp_notif_time", "0");
    SharedPreferencesUtil.put(context, "pref_new_imp_notif_time", "0");
    SharedPreferencesUtil.put(context, "user_account_monthly", false);
    SharedPreferencesUtil.put(context, "user_account_monthly_time", 0L);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_account_balance", 0);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", 0);
    SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
    BusProvider.getInstance().post(new LogoutEvent());
  }

  /** An invalid token: logged out quietly, then the host is asked to log the user in again. */
  public static void onTokenInvalid(Context context)
  {
    logoutQuietly(context);
    ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
    if (loginListenerWrapper != null)
      loginListenerWrapper.onLogin();
  }

  public static void logoutQuietly(Context context)
  {
    logout(context,false);
  }

  /**
   * Looks through the installed packages for one fixed package name. If it is installed, the link
   * opens in a named activity inside that package; otherwise a plain view intent lets the system
   * pick a handler. Any exception, such as no matching activity, is only logged.
   */
  public static void openTaobaoOrBrowser(Activity paramActivity, String paramString)
  {
    try
    {
      PackageManager localPackageManager = paramActivity.getPackageManager();
      boolean b = false;
      List<PackageInfo> packageInfoList = localPackageManager.getInstalledPackages(0);
      if (packageInfoList != null)
        for (int i = 0; i<packageInfoList.size(); ++i)
        {
          if (!((PackageInfo)packageInfoList.get(i)).packageName.equals("com.taobao.taobao"))
            continue;
          b = true;
          break;
        }
      if (b) {
        Intent intent = new Intent();
        intent.setAction("Android.intent.action.VIEW");
        intent.setData(Uri.parse(paramString));
        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
        paramActivity.startActivity(intent);
        return;
      }
      // The fallback view intent used when that package is not installed.
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(paramString));
      paramActivity.startActivity(intent);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /** Downloads an ad's file through the browser and records its URL among the ad downloads. */
  public static void recordDownload(Activity activity, String url)
  {
    // openUrl swallows a missing handler, so the URL is recorded even when nothing opened.
    openUrl(activity, url);
    ZSReaderSDK.get().getDownloadAds().add(url);
  }

  /**
   * When no activity can handle the URL, the ActivityNotFoundException is caught and the call does
   * nothing more.
   */
  public static void openUrl(Activity activity, String url)
  {
    Uri uri = Uri.parse(url);
    Intent actionView = new Intent(Intent.ACTION_VIEW, uri);
    try {
      activity.startActivity(actionView);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * The mode is saved on the book's read record when one exists. Otherwise it becomes the SDK-wide
   * book mode.
   */
  public static void setBookReadMode(String s, int i)
  {
    BookReadRecord bookReadRecord = BookReadRecord.get(s);
    if (bookReadRecord != null)
    {
      bookReadRecord.setReadMode(i);
      bookReadRecord.save();
      return;
    }
    ZSReaderSDK.get().setBookMode(i);
  }

  /**
   * Without a BookRecordV3 for the id, nothing happens.
   */
  public static void updateRecordTime(String bookId, Date date)
  {
    BookRecordV3 bookReadRecord = BookRecordV3.get(bookId);
    if (bookReadRecord != null)
    {
      bookReadRecord.setRecordUpdated(date);
      bookReadRecord.save();
    }
  }

  /**
   * Each pattern is a regular expression, not plain text, and every match of every pattern gets
   * the red span. An invalid pattern throws and is caught, and the spans already set are kept.
   */
  public static SpannableString highlightKeywords(String text, String[] patterns)
  {
    SpannableString spannable = new SpannableString(text);
    try
    {
      for (int i = 0; i < patterns.length; i++)
      {
        Matcher matcher = Pattern.compile(patterns[i]).matcher(spannable);
        while (matcher.find())
        {
          int start = matcher.start();
          int end = matcher.end();
          // red text, SPAN_EXCLUSIVE_EXCLUSIVE
          spannable.setSpan(new ForegroundColorSpan(-65536), start, end, 33);
        }
      }
      return spannable;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return spannable;
  }

  public static String formatFloat(float value)
  {
    try
    {
      // "##0" rounds to a whole number with DecimalFormat's default half-even rounding: 2.6 gives
      // "3".
      String str = new DecimalFormat("##0").format(value);
      // When rounding gives "0", the raw float text is returned so small values stay visible: 0.3
      // gives "0.3".
      if (str.equals("0"))
        return "" + value;
      return str;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String formatFloatOneDecimal(float value)
  {
    try
    {
      // Always one decimal place: 3.14 gives "3.1" and 7 gives "7.0".
      String str = new DecimalFormat("##0.0").format(value).toString();
      return str;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Only type 3 records the search-result-shown analytics event, and it uses a fixed label; other
   * types do nothing.
   */
  public static void showSearchTip(Activity activity, int type)
  {
    if (type == 3)
      UmengEvents.recordNewSearchClick(activity, "搜索有结果展示次数");
  }

  /** The height of the activity's action bar (the theme's actionBarSize), or 0. */
  public static int getTitleBarHeight(Activity activity)
  {
    // Unlike getActionBarSize, this reads the platform's android.R.attr.actionBarSize and does not
    // check the theme for null.
    android.util.TypedValue value = new android.util.TypedValue();
    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
      return android.util.TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
    return 0;
  }

  /**
   * Reads the internal status_bar_height dimension id through reflection and resolves it to
   * pixels; a null context or any reflection failure gives 0.
   */
  public static int getStatusBarHeight(Context paramContext)
  {
    if (paramContext == null)
      return 0;
    try
    {
      Class localClass = Class.forName("com.android.internal.R$dimen");
      Object localObject = localClass.newInstance();
      int i = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());

      return paramContext.getResources().getDimensionPixelSize(i);
    }catch (Exception e){
      e.printStackTrace();
    }
    return 0;
  }

  public static String getScreenResolution(Application context)
  {
    try
    {
      int i = context.getResources().getDisplayMetrics().widthPixels;

      int i1;
      // Before API 17 only the app's display height is available, which leaves out system bars;
      // from API 17 getRealMetrics gives the full panel height. The width comes from the app
      // metrics in both cases.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
        i1 = context.getResources().getDisplayMetrics().heightPixels;
      }
      else
      {
        DisplayMetrics realMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
        i1 = realMetrics.heightPixels;
      }

      // For example "1080*2340", while any failure gives "-1".
      return i + "*" + i1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "-1";
  }

  /**
   * Returns an IPv4 address for the active network, or null when it is disconnected, of any other
   * type, or has no usable address.
   */
  public static String getIpAddress2(Context context)
  {
    try
    {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = cm.getActiveNetworkInfo();
      if ((info != null) && (info.isConnected()))
      {
        // Type 0 is mobile data. The first non-loopback IPv4 address found on any interface is
        // returned, and that interface need not be the one carrying mobile data.
        if (info.getType() == 0)
        {
          Enumeration en = NetworkInterface.getNetworkInterfaces();
          while (en.hasMoreElements())
          {
            Enumeration enumIpAddr = ((NetworkInterface)en.nextElement()).getInetAddresses();
            while (enumIpAddr.hasMoreElements())
            {
              InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
              if ((!inetAddress.isLoopbackAddress()) && ((inetAddress instanceof Inet4Address)))
              {
                return inetAddress.getHostAddress();
              }
            }
          }
        }
        else if (info.getType() == 1)
        {
          // Type 1 is Wi-Fi, whose address the WifiManager reports as a packed int.
          WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
          WifiInfo winfo = wifiManager.getConnectionInfo();

          return intToIp(winfo.getIpAddress());
        }
      }
    }
    catch (SocketException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Unpacks an int whose lowest byte is the first octet: 0x0101A8C0 gives 192.168.1.1.
   */
  private static String intToIp(int paramInt)
  {
    try
    {
      // The lower bytes are masked with 0xFF, and the top byte uses the unsigned >>> so an octet
      // of 128 or more doesn't come out negative.
      return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (paramInt >>> 24);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Encodes as UTF-8 form data, so a space becomes "+"; it returns null for null input or on
   * failure.
   */
  public static String urlEncode(String paramString)
  {
    if (paramString == null)
      return null;
    try
    {
      String encodedUrl = URLEncoder.encode(paramString, "UTF-8");
      return encodedUrl;
    }catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  public static boolean isNewUserPeriod(Context context)
  {
    boolean isNewUser = (Boolean) SharedPreferencesUtil.get(context, "is_new_user", false);
    long newUserOvertime = (Long) SharedPreferencesUtil.get(context, "new_user_overtime", 0L);

    // Same seconds-based test as isMonthlyAccountActive: the flag must be set and the stored end
    // time still in the future.
    return isNewUser && System.currentTimeMillis() / 1000L - newUserOvertime < 0L;
  }

  /**
   * Builds a WebView only to read its default user agent. Failure gives "".
   */
  public static String getUserAgent()
  {
    try
    {
      WebView webView = new WebView(ZSReaderSDK.getApp());
      String userAgent = webView.getSettings().getUserAgentString();
      StringBuffer userAgentBuffer = new StringBuffer();
      int length = userAgent.length();
      for(int i=0;i<length;i++){
        char c = userAgent.charAt(i);
        if((c>31) && (c<127))
        {
          userAgentBuffer.append(c);
        }else{
          userAgentBuffer.append(String.format("\\u%04x", (int)c));
        }
      }
      return userAgentBuffer.toString();
    }catch(Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static Bitmap createNinePatchBitmap(int res, int width, int height, Context context)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Equal source and target densities stop the decoder from scaling, so the nine-patch chunk
    // stays in line with the pixels it describes.
    options.inDensity = 480;
    options.inTargetDensity = 480;
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res, options);

    byte[] chunk = bitmap.getNinePatchChunk();

    NinePatchDrawable ninePatch = new NinePatchDrawable(bitmap, chunk, new Rect(), null);

    // The drawable stretches to the requested size and is drawn into a new ARGB_8888 bitmap of
    // that size, which is returned.
    ninePatch.setBounds(0, 0, width, height);
    Bitmap output = Bitmap.createBitmap(width, height,
      Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    ninePatch.draw(canvas);
    return output;
  }

  /**
   * Book ids of the feeding records, in the order BookReadRecord returns them; getUnfeedBookIds
   * does the same for the records without feeding.
   */
  public static String[] getFeedingBookIds() {
    List feedingBooks = BookReadRecord.getAllFeeding();

    String[] feedingBookIds = new String[feedingBooks.size()];
    for (int i = 0; i < feedingBooks.size(); ++i) {
      BookReadRecord book = (BookReadRecord)feedingBooks.get(i);
      feedingBookIds[i] = book.getBookId();
    }
    return feedingBookIds;
  }

  public static String[] getUnfeedBookIds() {
    List unfeedBooks = BookReadRecord.getAllNoFeed();

    String[] unfeedBookIds = new String[unfeedBooks.size()];
    for (int i = 0; i < unfeedBooks.size(); ++i) {
      BookReadRecord unfeedBook = (BookReadRecord)unfeedBooks.get(i);
      unfeedBookIds[i] = unfeedBook.getBookId();
    }
    return unfeedBookIds;
  }

  /**
   * The text reader and its downloader read the bought keys per book and chapter order
   * (internal.e A/G), so the keys of a batch are kept there too: new-user keys in the new-user
   * store, the rest in the default one.
   */
  static void keepKeysForReader(String bookId, List<BatchPayResponse.ChaptersBean> chapters, boolean newUser)
  {
    Map<Integer, String> keys = new HashMap<Integer, String>();
    // Earlier keys are loaded first so this batch adds to them instead of replacing them.
    Map<Integer, String> stored = newUser ? com.handmark2.pulltorefresh.library.internal.e.G(bookId) : com.handmark2.pulltorefresh.library.internal.e.A(bookId);
    if (stored != null)
      keys.putAll(stored);
    // Entries are keyed by chapter order. A key from this batch replaces a stored one for the same
    // order, and chapters for which e.r(key) is true are skipped.
    for (BatchPayResponse.ChaptersBean chapter : chapters)
      if (!com.handmark2.pulltorefresh.library.internal.e.r(chapter.getKey()))
        keys.put(chapter.getOrder(), chapter.getKey());
    if (newUser)
      com.handmark2.pulltorefresh.library.internal.e.f(bookId, keys);
    else
      com.handmark2.pulltorefresh.library.internal.e.b(bookId, keys);
  }

  /**
   * Buys chapters with the account balance and keeps the returned keys. tocId and bookId are set
   * during the background request and read in onPostExecute after it finishes.
   */
  static final class BalancePayTask extends BaseAsyncTask
  {
    private String tocId;
    private String bookId;

    public BalancePayTask(Context paramContext)
    {
      super(paramContext);
    }

    private BatchPayResponse requestBalancePay(String[] paramArrayOfString)
    {
      try
      {
        // These fields come from slots 2 and 1, even though the locals below name the same slots
        // differently. All five slots go to the API in their original order.
        this.tocId = paramArrayOfString[2];
        this.bookId = paramArrayOfString[1];
        ApiClient.getInstance();
        ApiService apiService = ApiClient.getApiService();
        String bookId = paramArrayOfString[0];
        String chapterTocId = paramArrayOfString[1];
        String chapterName = paramArrayOfString[2];
        String order = paramArrayOfString[3];
        String total = paramArrayOfString[4];
        // Any exception, such as a network error, returns null, and onPostExecute then does
        // nothing beyond the base class.
        BatchPayResponse response = apiService.batchBalancePay(bookId,chapterTocId,chapterName,order,total);
        return response;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return requestBalancePay((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      BatchPayResponse response = (BatchPayResponse)result;
      // The base class runs first. Keys are stored only for a non-null response that reports ok.
      super.onPostExecute(response);
      if ((response != null) && (response.isOk()))
      {
        // A BalanceChangeEvent is posted only when vouchers or currency were spent.
        if (response.getUseVoucher()>0 || response.getUseCurrency()>0)
          BusProvider.getInstance().post(new BalanceChangeEvent());
        // An empty chapter list or an empty tocId skips both key stores.
        if ((response.getChapters() != null) && (response.getChapters().size() > 0) && (!TextUtils.isEmpty(this.tocId)))
        {
          Map map = com.handmark2.pulltorefresh.library.internal.e.C(this.tocId);
          if (map == null)
            map = new HashMap();
          for (int i = 0; i < response.getChapters().size(); ++i)
          {
            boolean bol1 = com.handmark2.pulltorefresh.library.internal.e.r(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).getKey());
            // Skips a chapter when e.r(key) is true or when its _id already has a key, so stored
            // keys win over new ones; this is unlike keepKeysForReader, where new keys replace old
            // ones.
            if ((bol1) || (map.containsKey(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).get_id()))) {
              continue;
            }
            map.put(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).get_id(), ((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).getKey());
          }
          // The merged map, keyed by chapter _id, is written back under the toc id before the
          // per-book copy is made.
          com.handmark2.pulltorefresh.library.internal.e.c(this.tocId, map);
          keepKeysForReader(this.bookId, response.getChapters(), false);
        }
      }
    }
  }

  /**
   * Fetches the chapter keys a new user is granted and saves them in the new-user stores; it posts
   * no balance event.
   */
  static final class ChapterKeysTask extends BaseAsyncTask
  {
    private String tocId;
    private String bookId;

    public ChapterKeysTask(Context paramContext)
    {
      super(paramContext);
    }

    private BatchPayResponse requestChapterKeys(String[] paramArrayOfString)
    {
      try
      {
        // Same slot reading as BalancePayTask: slot 2 is kept as tocId and slot 1 as bookId.
        this.tocId = paramArrayOfString[2];
        this.bookId = paramArrayOfString[1];
        ApiClient.getInstance();
        ApiService apiService = ApiClient.getApiService();
        String bookId = paramArrayOfString[0];
        String tocId = paramArrayOfString[1];
        String chapterName = paramArrayOfString[2];
        String start = paramArrayOfString[3];
        String count = paramArrayOfString[4];
        return apiService.batchNewUserChapterKeys(bookId, tocId, chapterName, start, count);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return requestChapterKeys((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      BatchPayResponse response = (BatchPayResponse)result;
      super.onPostExecute(response);
      if ((response != null) && (response.isOk()))
      {
        if ((response.getChapters() != null) && (response.getChapters().size() > 0) && (!TextUtils.isEmpty(this.tocId)))
        {
          // Starts from the new-user map for this toc id, or an empty map when none is stored.
          Map map = com.handmark2.pulltorefresh.library.internal.e.E(this.tocId);
          if (map == null)
            map = new HashMap();
          for (int i = 0; i < response.getChapters().size(); ++i)
          {
            boolean emptyKey = com.handmark2.pulltorefresh.library.internal.e.r(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).getKey());
            if ((emptyKey) || (map.containsKey(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).get_id()))) {
              continue;
            }
            map.put(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).get_id(), ((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).getKey());
          }
          String str = this.tocId;
          // Saved under the new-user key path keyed by toc id, and the per-book copy then goes to
          // the new-user store as well.
          com.handmark2.pulltorefresh.library.internal.e.a((Object) map, AppConstants.NEW_USER_CHAPTER_KEYS_PATH, str);
          keepKeysForReader(this.bookId, response.getChapters(), true);
        }
      }
    }
  }

  /**
   * Buys a batch of chapters through the chapter-pay endpoint and stores the keys the same way
   * BalancePayTask does, without posting a balance event.
   */
  static final class ChapterPayTask extends BaseAsyncTask
  {
    private String tocId;
    private String bookId;

    public ChapterPayTask(Context paramContext)
    {
      super(paramContext);
    }

    private BatchPayResponse requestChapterPay(String[] paramArrayOfString)
    {
      try
      {
        // Slot 2 becomes tocId and slot 1 bookId, both used after the request finishes.
        this.tocId = paramArrayOfString[2];
        this.bookId = paramArrayOfString[1];
        ApiClient.getInstance();
        ApiService  apiService = ApiClient.getApiService();
        String bookId = paramArrayOfString[0];
        String chapterTocId = paramArrayOfString[1];
        String chapterName = paramArrayOfString[2];
        String begin = paramArrayOfString[3];
        String count = paramArrayOfString[4];
        BatchPayResponse response = apiService.batchChapterPay(bookId,chapterTocId,chapterName,begin,count);
        return response;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return requestChapterPay((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      BatchPayResponse response = (BatchPayResponse)result;
      super.onPostExecute(response);
      if ((response != null) && (response.isOk()))
      {
        if ((response.getChapters() != null) && (response.getChapters().size() > 0) && (!TextUtils.isEmpty(this.tocId)))
        {
          // Shares the toc-keyed store with BalancePayTask, so keys from either purchase path
          // build up in the same map.
          Map map = com.handmark2.pulltorefresh.library.internal.e.C(this.tocId);
          if (map == null)
            map = new HashMap();
          for (int i = 0; i < response.getChapters().size(); ++i)
          {
            boolean emptyKey = com.handmark2.pulltorefresh.library.internal.e.r(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).getKey());
            if ((emptyKey) || (map.containsKey(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).get_id()))) {
              continue;
            }
            map.put(((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).get_id(), ((BatchPayResponse.ChaptersBean)response.getChapters().get(i)).getKey());
          }
          com.handmark2.pulltorefresh.library.internal.e.c(this.tocId, map);
          keepKeysForReader(this.bookId, response.getChapters(), false);
        }
      }
    }
  }
}
