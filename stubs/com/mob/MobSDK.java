// Stand-in for the MobSDK entry point of ShareSDK (not served; a share and sign-in service that
// can't work here): init only keeps the context.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
