/*
 * Fetches the system ActivityManager from any Context by casting the ACTIVITY_SERVICE system
 * service.
 */
package com.zenririo.comicsreader.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 系统 ActivityManager
 */
public class ActivityManagerUtils {

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
