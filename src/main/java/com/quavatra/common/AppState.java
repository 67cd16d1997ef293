/*
 * Every lookup is null-safe: a missing user gives null for the avatar and "" for the names, and
 * isLoggedIn only checks that a current user exists.
 */
package com.quavatra.common;

import com.avos.avoscloud.AVUser;

/**
 * The signed-in cloud user and the names and avatar shown for a user.
 */
public class AppState {

    public static boolean isLoggedIn() {
        return AVUser.getCurrentUser() != null;
    }

    /**
     * The user's "avatar" field; null (the default icon) when there is none.
     */
    public static String getAvatarUrl(AVUser user) {
        return user == null ? null : user.getString("avatar");
    }

    public static String getUserName(AVUser user) {
        // A user without a user name also gives "".
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }

    /**
     * Users have no separate nickname: the user name is shown.
     */
    public static String getNickname(AVUser user) {
        return getUserName(user);
    }
}
