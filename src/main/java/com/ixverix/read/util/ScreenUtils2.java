/*
 * Adds a dpToPx that takes an int, and a screen size in dp, to the base screen helpers.
 */
package com.ixverix.read.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The app's screen helpers on top of com.quavatra.base.util.ScreenUtils2 (dpToPx(float) and the
 * brightness helpers come from there).
 */
public class ScreenUtils2 extends com.quavatra.base.util.ScreenUtils2 {

    /**
     * Screen width and height in dp, as {width, height}.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density, truncated: 1080 px wide at density 3.0 gives 360 dp.
        return new int[]{(int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density)};
    }

    public static int dpToPx(int dp) {
        return dpToPxRounded(dp);
    }
}
