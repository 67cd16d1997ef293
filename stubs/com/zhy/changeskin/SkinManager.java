/*
 * Stand-in for the ChangeSkin library (com.zhy:changeskin), which no registry here serves. The
 * code only initialises it; no skin is ever changed, so the stand-in keeps the context and does
 * nothing else.
 */
package com.zhy.changeskin;

import android.content.Context;

public class SkinManager {

    private static SkinManager instance;

    private Context context;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * The library's init also reloads a saved skin plugin and its suffix; this one only keeps the
     * context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
