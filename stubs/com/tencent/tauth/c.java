package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's Tencent class (obfuscated name c; not the QQ SDK). No QQ client
 * can be reached from here, so every share reports the "QQ not installed" error to the listener.
 */
public class c {

    /** Error code this stand-in reports for the missing QQ client. */
    private static final int NOT_INSTALLED = -6;

    /** createInstance */
    public static c a(String appId, Context context) {
        return new c();
    }

    /** shareToQQ */
    public void a(Activity activity, Bundle params, b_2 listener) {
        listener.a(new d(NOT_INSTALLED, "QQ not installed", null));
    }

    /** shareToQzone */
    public void b(Activity activity, Bundle params, b_2 listener) {
        listener.a(new d(NOT_INSTALLED, "QQ not installed", null));
    }

    /** handleResultData: no share reached QQ, so there is no result to hand on. */
    public static boolean a(Intent data, b_2 listener) {
        // Always false here; in the QQ SDK this passes QQ's activity result to the listener and
        // returns true when it handled one.
        return false;
    }
}
