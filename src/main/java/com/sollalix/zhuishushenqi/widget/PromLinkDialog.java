/*
 * Dialog without a title bar that fills its content with a WebView and loads the given link in it.
 */
package com.sollalix.zhuishushenqi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a promoted book's link page in a dialog.
 */
public class PromLinkDialog extends Dialog {

	public PromLinkDialog(Context context, String link) {
		super(context);
		// Android requires window features to be requested before setContentView, so this call
		// must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(context);
		// With a WebViewClient set, links tapped in the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A null link leaves the WebView blank.
		if (link != null) {
			webView.loadUrl(link);
		}
	}
}
