/*
 * Static helpers built on the application object: two string preference files opened on first use,
 * a size check on cached files, launching another app or the market page, an installed-package
 * check, a rating dialog and a phone number pattern check. Whichever getter or setter runs first
 * opens the file it needs and keeps it in a public static field, so later calls reuse it. The
 * dialog is held in one static field, so showing it again dismisses the earlier one first.
 */
package com.quavatra.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quavatra.base.BaseApplication;
import com.quavatra.base.R;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.manager.ConfigManager;
import com.quavatra.base.manager.support.CacheFileSupport;

import java.io.File;
import java.util.regex.Pattern;

public class AppHelper {
    public static SharedPreferences prefs;
    public static SharedPreferences cachePrefs;
    private static Dialog praiseDialog;

    /**
     * A cached file counts as usable only when it is longer than 50 bytes; a missing file or one
     * of 50 bytes or fewer gives null.
     */
    public static File getValidCachedFile(String url, int maxCount) {
        File file = CacheFileSupport.getFile(url, maxCount);
        if (file != null && file.length() > 50) {
            return file;
        }
        return null;
    }

    /**
     * Reads the "Star" file, opened in multi-process mode; a missing key gives "". This method and
     * putPref share the prefs field, so whichever runs first opens it.
     */
    public static String getPref(String key) {
        if (prefs == null) {
            prefs = BaseApplication.getApplication().getSharedPreferences("Star", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        return prefs.getString(key, "");
    }

    /**
     * Opens the "cache" preferences on first use. A missing key comes back as "".
     */
    public static String getString(String key) {
        if (cachePrefs == null) {
            cachePrefs = BaseApplication.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE);
        }
        return cachePrefs.getString(key, "");
    }

    /**
     * commit writes synchronously, so the value is stored before this returns. This method shares
     * cachePrefs with getString.
     */
    public static void putString(String key, String content) {
        if (cachePrefs == null) {
            cachePrefs = BaseApplication.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE);
        }
        cachePrefs.edit().putString(key, content).commit();
    }

    /**
     * getLaunchIntentForPackage gives null for a package that is not installed or has no launcher
     * entry; startActivity then throws, and the catch shows the toast.
     */
    public static void launchApp(Activity activity, String packageName) {
        try {
            Intent mainIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            activity.startActivity(mainIntent);
        } catch (Exception e) {
            ToastUtils.show("应用未安装");
        }
    }

    /**
     * If no installed app handles the market: URI, startActivity throws and a toast is shown
     * instead.
     */
    public static void openMarket(Context context) {
        try {
            Intent upadate = new Intent(Intent.ACTION_VIEW);
            upadate.setData(Uri.parse("market://details?id=" + AppConfig.packageName));
            context.startActivity(upadate);
        } catch (Exception e) {
            ToastUtils.show("您的手机上没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    public static void putPref(String key, String content) {
        if (prefs == null) {
            prefs = BaseApplication.getApplication().getSharedPreferences("Star", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, content);
        editor.commit();
    }

    public static final boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Success means the package manager knows the name; NameNotFoundException is the only
            // failure this check expects.
            ApplicationInfo info = pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void showPraiseDialog(Context context) {
        // Any dialog still held from an earlier call is closed before the new one replaces it.
        if (praiseDialog != null) {
            praiseDialog.dismiss();
            praiseDialog = null;
        }
        praiseDialog = new Dialog(context, R.style.MyDialog);
        praiseDialog.setContentView(R.layout.view_praise_dialog);


        TextView tvNoticeOk = (TextView) praiseDialog.findViewById(R.id.tvNoticeOk);
        TextView tvNoticeCancel = (TextView) praiseDialog.findViewById(R.id.tvNoticeCancel);

        tvNoticeCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast needs context to be an Activity; any other Context throws
                // ClassCastException here.
                praiseDialog.dismiss();
                ((Activity) context).finish();
            }
        });

        tvNoticeOk.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The flag is saved before the market is opened, so it is kept even when no market
                // app exists, because openMarket handles that failure itself.
                ConfigManager.getInstance().saveValue("app_praise", "true");
                AppHelper.openMarket(context);
                praiseDialog.dismiss();
            }
        });
        // With cancel off, the back key and outside touches leave the dialog open; only the two
        // buttons close it.
        praiseDialog.setCancelable(false);

        praiseDialog.show();
    }

    /**
     * 验证手机格式
     */
    public static boolean isPhoneNumber(String num) {
        // An optional prefix 0, 86 or 17951, then a listed three-digit prefix and eight more
        // digits; "8613812345678" matches as 86, 138, 12345678.
        String telRegex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
        return Pattern.compile(telRegex).matcher(num).matches();
    }
}
