/*
 * Abstract fragment showing a WebView with back, reload and forward buttons. It loads the
 * subclass's getUrl once the view exists. The static access$ methods sync the back and forward
 * buttons with the WebView history and show or hide the loading view. They read fields set in
 * onViewCreated, so they can only run after it.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollalix.zhuishushenqi.R;

public abstract class WebPageFragment extends Fragment implements View.OnClickListener {

	WebView webView;
	View backButton;
	View forwardButton;
	View loadingView;

	static void access$2300(WebPageFragment fragment) {
		// Each button is disabled when there is no WebView or no history in that direction.
		fragment.backButton.setEnabled(fragment.webView != null && fragment.webView.canGoBack());
		fragment.forwardButton.setEnabled(fragment.webView != null && fragment.webView.canGoForward());
	}

	static void access$2400(WebPageFragment fragment) {
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

	static void access$2500(WebPageFragment fragment) {
		fragment.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks from any other id are ignored.
		if (id == R.id.btn_back) {
			webView.goBack();
		} else if (id == R.id.btn_reload) {
			webView.reload();
		} else if (id == R.id.btn_forward) {
			webView.goForward();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.webview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingView = view.findViewById(R.id.pb_loading);
		webView = (WebView) view.findViewById(R.id.wv_web_page);
		backButton = view.findViewById(R.id.btn_back);
		forwardButton = view.findViewById(R.id.btn_forward);
		View reload = view.findViewById(R.id.btn_reload);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		reload.setOnClickListener(this);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		// The client and key listener are set before loadUrl, so they apply from the first page.
		webView.setWebViewClient(new WebPageClient(this));
		webView.setOnKeyListener(new WebPageKeyListener(this));
		// getUrl is called only here, after every view reference has been found.
		webView.loadUrl(getUrl());
	}

	protected abstract String getUrl();

}
