/*
 * Connects a WebView to its fragment. History updates, page starts and page finishes each call
 * static access methods of the fragment, and page finish calls the same one that history updates
 * do.
 */
package com.sollalix.zhuishushenqi.reader;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    private WebPageFragment fragment;

    WebPageClient(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    public final void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        WebPageFragment.access$2300(this.fragment);
    }

    public final void onPageFinished(WebView webView, String str) {
        WebPageFragment.access$2500(this.fragment);
        WebPageFragment.access$2300(this.fragment);
    }

    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        WebPageFragment.access$2400(this.fragment);
    }

    /**
     * Returns true for every URL, so the WebView never hands navigation to another app. Any URL
     * other than the semob hide-typeset one is loaded into this view, and that one is swallowed.
     */
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean z = true;
        if (!"semob://hidetypesetView".equals(str)) {
            webView.loadUrl(str);
        }
        return z;
    }
}
