/*
 * Passes the activity and host to LoginGuard.requireLogin and returns its boolean unchanged.
 */
package com.quavatra.base.answer;

import android.app.Activity;

import com.quavatra.base.callback.ActivityHost;

/**
 * Same gate as LoginGuard, which it hands on to.
 */
public class LoginHelper {

    public static boolean requireLogin(Activity activity, ActivityHost host) {
        return LoginGuard.requireLogin(activity, host);
    }
}
