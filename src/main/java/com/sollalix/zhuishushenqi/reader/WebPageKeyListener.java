/*
 * Key listener that sends the back key to the fragment's WebView history.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key goes back in the page's history while there is one.
 */
final class WebPageKeyListener implements View.OnKeyListener {
    private WebPageFragment fragment;

    WebPageKeyListener(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-up is handled, and only while history exists. Returning false in every
        // other case leaves the key to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && this.fragment.webView.canGoBack()) {
            this.fragment.webView.goBack();
            return true;
        }
        return false;
    }
}
