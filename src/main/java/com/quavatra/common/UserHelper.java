/*
 * Forwards avatar URL and user name lookups for an AVUser to AppState, adding nothing of its own.
 */
package com.quavatra.common;

import com.avos.avoscloud.AVUser;

/**
 * Same job as AppState, which it hands on to.
 */
public class UserHelper {

    public static String getAvatarUrl(AVUser user) {
        return AppState.getAvatarUrl(user);
    }

    public static String getUserName(AVUser user) {
        return AppState.getUserName(user);
    }
}
