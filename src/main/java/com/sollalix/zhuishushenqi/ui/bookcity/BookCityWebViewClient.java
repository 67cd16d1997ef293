/*
 * WebViewClient that drives the fragment's loading, error and content views and forwards clicked
 * URLs to the fragment's handleUrl. It writes the fragment's loadError and pageLoaded flags:
 * onPageStarted clears loadError, onReceivedError sets it, and onPageFinished reveals the page
 * only if no error arrived in between.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BookCityWebViewClient extends WebViewClient
{
  private BookCityWebViewFragment fragment;

  BookCityWebViewClient(BookCityWebViewFragment webViewFragment)
  {
    this.fragment = webViewFragment;
  }

  @Override
  public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
  {
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if (!this.fragment.loadError)
    {
      this.fragment.pageLoaded = true;
      this.fragment.errorLayout.setVisibility(View.GONE);
      this.fragment.webView.setVisibility(View.VISIBLE);
      this.fragment.loadingBar.setVisibility(View.GONE);
    }
    // The pull-to-refresh indicator is ended whether the load succeeded or failed.
    if (this.fragment.pullWebView != null)
      this.fragment.pullWebView.onRefreshComplete();
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // The spinner is shown only for the first page start. Later loads, such as pull-to-refresh
    // reloads, keep the current views.
    if (this.fragment.firstLoad)
    {
      this.fragment.loadingBar.setVisibility(View.VISIBLE);
      this.fragment.errorLayout.setVisibility(View.GONE);
      this.fragment.webView.setVisibility(View.GONE);
      this.fragment.firstLoad = false;
    }
    this.fragment.loadError = false;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
    this.fragment.loadError = true;
    this.fragment.pageLoaded = false;
    this.fragment.errorLayout.setVisibility(View.VISIBLE);
    this.fragment.webView.setVisibility(View.GONE);
    this.fragment.loadingBar.setVisibility(View.GONE);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // The fragment handles the URL first, and then the base class's result is returned, so the
    // WebView's usual loading decision is unchanged.
    BookCityWebViewFragment.handleUrl(this.fragment, url);
    return super.shouldOverrideUrlLoading(view, url);
  }
}
