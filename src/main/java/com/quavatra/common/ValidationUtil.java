/*
 * isValid is true exactly when AccountHelper.isCurrentUser is true for the same user.
 */
package com.quavatra.common;

import com.avos.avoscloud.AVUser;

/**
 * Same job as AccountHelper.isCurrentUser, which it hands on to.
 */
public class ValidationUtil {

    public static boolean isValid(AVUser user) {
        return AccountHelper.isCurrentUser(user);
    }
}
