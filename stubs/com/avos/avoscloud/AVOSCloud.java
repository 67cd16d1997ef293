package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for LeanCloud's AVOSCloud (not the LeanCloud SDK): the store is local, so the app id
 * and key are not used; the context gives the files dir the store is kept in.
 */
public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
        AVStore.init(context);
    }
}
