/*
 * Holds the SDK's fixed values: the client id, the online-parameter cache key and lifetime,
 * directories under the app's private files, and the paths of H5 pages. The directory paths are
 * computed once, when the class is first loaded, from whatever ZSReaderSDK.getApp() returns at
 * that moment, and never change afterwards.
 */
package com.sollalix.zhuishushenqi;

import android.app.Application;

import java.io.File;

public final class AppConstants {

    /** Sent to the H5 pages with every link. */
    public static final String clientId = "";

    /** Key of the time the online parameters were fetched, and how long they stay valid (1 day). */
    public static final String ONLINE_PARAM_TIMESTAMP = "online_param_timestamp";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L on the first factor keeps the whole product in
     * long arithmetic.
     */
    public static final long ONLINE_PARAM_VALID_TIME = 24L * 60 * 60 * 1000;

    /** Directories under the app's private files. */
    public static final String NEW_USER_CHAPTER_KEYS_PATH = dir("new_user_chapter_keys");
    public static final String SEARCH_HISTORY_PATH = dir("search_history");
    public static final String HOT_SEARCH_HISTORY_PATH = dir("hot_search_history");
    public static final String BOOK_HELP_SEARCH_HISTORY_PATH = dir("book_help_search_history");
    public static final String FONT_PATH = dir("fonts");
    /** The root of the readers' chapter files and images (the app's private files). */
    public static final String SD_ABS_PATH = dir("");
    /** Epub covers, as EPUBIMAGE_PATH + bookId + ".jpg". */
    public static final String EPUBIMAGE_PATH = dir("epub_image") + File.separator;

    /**
     * H5 pages, as paths on the API root (RootUrlManager.resolveRootUrl() + path, added where the
     * page is loaded). The area pages are formatted with the time in milliseconds.
     */
    public static final String BOOK_MONTH = "/h5/monthly?t=%d&platform=android&gender=male";
    public static final String BOOK_MONTH_FEMAL = "/h5/monthly?t=%d&platform=android&gender=female";
    public static final String BOOK_CITY = "/h5/bookCity?t=%d&platform=android&gender=male";
    public static final String EXCLUSIVE_ORIGIN_MEAL = "/h5/exclusive?t=%d&platform=android&gender=male";
    public static final String EXCLUSIVE_ORIGIN_FEMEAL = "/h5/exclusive?t=%d&platform=android&gender=female";
    /** The monthly VIP privilege pages. */
    public static final String MONTHLY_VIP_FREE_READ = "/h5/vip/freeRead?platform=android";
    public static final String MONTHLY_VIP_DISCOUNT = "/h5/vip/discount?platform=android";
    public static final String MONTHLY_VIP_SEND_VOUCHER = "/h5/vip/sendVoucher?platform=android";
    public static final String MONTHLY_VIP_LOGO = "/h5/vip/logo?platform=android";

    /**
     * Private, so the class only serves its static fields and is never instantiated.
     */
    private AppConstants() {
    }

    /**
     * With an Application, "fonts" becomes the files directory joined with "fonts". Without one
     * yet, the bare name comes back as a relative path. Because the fields are static final, that
     * relative value would then stay for the life of the class.
     */
    private static String dir(String name) {
        Application app = ZSReaderSDK.getApp();
        return app != null ? new File(app.getFilesDir(), name).getPath() : name;
    }
}
