/*
 * Both constructors run init, so instances inflated from XML and those built in code alike get
 * JavaScript and DOM storage.
 */
package com.quavatra.base.shopping.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView: pages run their JavaScript (the shop page hides its title by script).
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets page scripts use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
    }
}
