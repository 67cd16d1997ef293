/*
 * The three dp-to-pixel names behave identically and all delegate to ScreenUtils2.dpToPxRounded;
 * setStatusBarDark switches the status bar text between dark and light across the vendor-specific
 * and stock Android paths.
 */
package com.quavatra.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * dp to pixel conversion (rounded), and the status bar text colour.
 */
public class DensityUtil {

    public static int dp(float dp) {
        return ScreenUtils2.dpToPxRounded(dp);
    }

    public static int dpToPx(float dp) {
        return ScreenUtils2.dpToPxRounded(dp);
    }

    public static int dip2px(float dp) {
        return ScreenUtils2.dpToPxRounded(dp);
    }

    /**
     * dark: dark status bar text (StatusBarUtils); otherwise the light text comes back.
     */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        if (dark) {
            StatusBarUtils.setStatusBarDark(activity.getWindow());
        } else {
            // The light case undoes each path separately: first the two vendor-specific helpers,
            // then on Android 6.0 and later the stock light-status-bar flag is cleared with a
            // bitwise AND, which leaves the other UI flags set.
            StatusBarUtils.setMiuiStatusBarDark(activity.getWindow(), false);
            StatusBarUtils.setMeizuStatusBarDark(activity.getWindow(), false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
