/*
 * Connects a WebView to its AdWebViewActivity. Page start and page finish turn the activity's
 * loading indicator on and off. Navigation to the two payment URL schemes leaves the WebView: the
 * current activity is finished, a fresh AdWebViewActivity is started for the activity's link and
 * ad info, and the scheme URL is sent out as a VIEW intent.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient
{
  private AdWebViewActivity activity;

  AdWebViewClient(AdWebViewActivity paramAdWebViewActivity)
  {
    this.activity = paramAdWebViewActivity;
  }

  @Override
  public final void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean)
  {
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.activity.hideLoading();
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    this.activity.showLoading();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    if (paramString == null)
      return false;
    try
    {
      // payment schemes are handed to the external app
      if ((paramString.startsWith("weixin://")) || (paramString.startsWith("alipays://")))
      {
        // Any exception in these steps lands in the catch, for instance ActivityNotFoundException
        // when nothing handles the scheme. The catch still returns true, so the WebView never
        // tries to load the URL itself.
        this.activity.finish();
        this.activity.startActivity(AdWebViewActivity.createIntent(this.activity, this.activity.link, "", this.activity.adInfo.getValue()));
        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
        this.activity.startActivity(localIntent);
        return true;
      }
    }
    catch (Exception localException)
    {
      return true;
    }
    // Other non-null URLs get the default WebViewClient behaviour.
    return super.shouldOverrideUrlLoading(paramWebView, paramString);
  }
}
