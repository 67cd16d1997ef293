/*
 * Plain mutable static fields that hold empty or default values until startup code assigns them;
 * every class reads and writes the same copies.
 */
package com.quavatra.base.util;

/**
 * App-wide settings and values filled at start (screen, user agent, version, paths, switches).
 */
public class AppConfig {

	public static String APP_KEY = "";
	public static String appName = "";
	public static String packageName = "";
	public static String channel = "";
	public static int defaultType = 0;
	/**
	 * Both VIP switches start switched on.
	 */
	public static boolean vipEnabled = true;
	public static boolean isVipListEnabled = true;

	public static String rootDir = "";
	public static String basePath = "";
	public static String cacheDir = "";
	/**
	 * Also filled lazily by StoragePaths.bookDir when it is still empty.
	 */
	public static String bookDirPath = "";

	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	public static String userAgent = "";
	public static String timestamp = "";

	public static int versionCode;
	public static String versionName = "";

	/**
	 * Roots of the back-ends the app talks to. The Application points them all at one server
	 * when the setting "ixverix.server" is given.
	 */
	public static String novelApiUrl = "http://novel-api.example/";
	/**
	 * Each root ends with a slash, so a relative path is appended directly.
	 */
	public static String timeUrl = "http://time.example/";
	public static String vipUrl = "http://vip.bookpay.example/";
	public static String pageUrl = "http://app.example/";
	public static String adUrl = "https://www.adserver.example/android/";
}
