package com.sollalix.zhuishushenqi;

import android.app.Application;

import java.io.File;

public final class AppConstants {

    /** Sent to the H5 pages with every link. */
    public static final String clientId = "";

    /** Key of the time the online parameters were fetched, and how long they stay valid (1 day). */
    public static final String ONLINE_PARAM_TIMESTAMP = "online_param_timestamp";
    public static final long ONLINE_PARAM_VALID_TIME = 24L * 60 * 60 * 1000;

    /** Directories under the app's private files. */
    public static final String NEW_USER_CHAPTER_KEYS_PATH = dir("new_user_chapter_keys");
    public static final String SEARCH_HISTORY_PATH = dir("search_history");
    public static final String FONT_PATH = dir("fonts");

    private AppConstants() {
    }

    private static String dir(String name) {
        Application app = ZSReaderSDK.getApp();
        return app != null ? new File(app.getFilesDir(), name).getPath() : name;
    }
}
