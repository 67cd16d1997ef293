/*
 * Compares object ids, not instances, so two separately loaded copies of the signed-in user match;
 * null on either side gives false.
 */
package com.quavatra.common;

import com.avos.avoscloud.AVUser;

public class AccountHelper {

    /**
     * Whether user is the signed-in user.
     */
    public static boolean isCurrentUser(AVUser user) {
        AVUser current = AVUser.getCurrentUser();
        return user != null && current != null && current.getObjectId().equals(user.getObjectId());
    }
}
