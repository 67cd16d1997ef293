/*
 * Reads display metrics and the screen brightness setting through the application object; dp
 * values become pixels when multiplied by the display density.
 */
package com.quavatra.base.util;

import android.content.ContentResolver;
import android.provider.Settings;

import com.quavatra.base.BaseApplication;

public class ScreenUtils2 {

    public static float dpToPx(float dp) {
        return dp * BaseApplication.getApplication().getResources().getDisplayMetrics().density;
    }


    public static int getScreenWidth() {
        return BaseApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at density
     * 2.75 is 27.5, which becomes 28.
     */
    public static int dpToPxRounded(float dp) {
        return (int) (dpToPx(dp) + 0.5f);
    }

    /**
     * 亮度百分比
     */
    public static int getBrightnessPercent() {
        // A brightness of 128 gives 128 / 255 * 100 = 50.19, truncated to 50.
        return (int) ((getScreenBrightness() / 255f) * 100);
    }

    /**
     * 获取屏幕亮度值，最高为255
     */
    public static int getScreenBrightness() {
        int value = 0;
        ContentResolver cr = BaseApplication.getApplication().getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read counts as full brightness, so the percentage comes out as 100.
            value = 255;
        }
        return value;
    }
}
