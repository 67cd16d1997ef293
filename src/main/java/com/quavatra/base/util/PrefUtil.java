/*
 * Only reads are offered here, passed to AppHelper with the key unchanged.
 */
package com.quavatra.base.util;

/**
 * String preferences: the same store as AppHelper.getPref / putPref.
 */
public class PrefUtil {

    public static String getPref(String key) {
        return AppHelper.getPref(key);
    }
}
