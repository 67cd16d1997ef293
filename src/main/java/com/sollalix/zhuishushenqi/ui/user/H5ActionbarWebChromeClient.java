/*
 * Chrome client that tells the action-bar web activity to hide its loading view when load progress
 * reaches 100.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the loading view once the page has fully loaded.
 */
final class H5ActionbarWebChromeClient extends WebChromeClient
{
  private final H5ActionbarWebViewActivity activity;

  H5ActionbarWebChromeClient(H5ActionbarWebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(WebView view, int progress)
  {
    super.onProgressChanged(view, progress);
    // Compares with >= rather than == so any final progress report of 100 hides the view.
    if (progress >= 100)
      H5ActionbarWebViewActivity.hideLoading(this.activity);
  }
}
