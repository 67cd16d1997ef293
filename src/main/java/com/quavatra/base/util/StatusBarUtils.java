/*
 * Makes status bar icons dark with the first method that works: MIUI extra window flags through
 * reflection, Meizu layout flags through reflection, or the platform light status bar flag on API
 * 23 and up. applyStatusBarDark tries them in that order and returns a code for the one that
 * worked, and setStatusBarDark applies that same method once more.
 */
package com.quavatra.base.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 返回值：0 未设置，1 MIUI，2 Flyme，3 Android 6.0 及以上
     */
    public static int applyStatusBarDark(Window window) {
        // Below KitKat nothing is changed and 0 is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return 0;
        if (setMiuiStatusBarDark(window, true)) {
            return 1;
        } else if (setMeizuStatusBarDark(window, true)) {
            return 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces all system UI flags with this one, so any flags set
            // before are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 3;
        }
        return 0;
    }

    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // One field gives the static bit and the other the flags of this window. If either
                // is missing the catch returns false.
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                darkFlag.setAccessible(true);
                int bit = field.getInt(null);
                int value = darkFlag.getInt(lp);
                if (dark) {
                    // Only the dark-icon bit is set or cleared; the other bits in meizuFlags keep
                    // their values.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                darkFlag.setInt(lp, value);
                // The changed params take effect only after they are set back on the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    public static void setStatusBarDark(Window window) {
        int value = applyStatusBarDark(window);
        if (value == 1) {
            setMiuiStatusBarDark(window, true);
        } else if (value == 2) {
            setMeizuStatusBarDark(window, true);
        } else if (value == 3) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    public static boolean setMiuiStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // This class exists only on MIUI builds; on other systems ClassNotFoundException
                // is caught and false is returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
                // passing 0 with the flag as mask clears it.
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;

    }
}
