/*
 * Exposes Java methods to pages in a WebView through @JavascriptInterface, so a page can start
 * payments, shares and in-app navigation and can change touch handling. When an action needs a
 * signed-in user, it either runs directly or passes a login listener to the SDK's login wrapper.
 * All share calls report back through one ShareListener, and the page can store a pay order id
 * that getWxPayOrderId returns later.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ChargeDialog;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;
import com.sollalix.zhuishushenqi.util.ShareHelper;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.net.URLDecoder;

/**
 * 注入webview，用于网页与java之间的交互
 */
public final class JsBridge {
  Activity activity;
  WebView webView;

  private Intent intentCache;
  private String decodedUrl;

  /**
   * Null until the page calls setWXpayOrderId; each later call overwrites it.
   */
  private String wxPayOrderId;

  public JsBridge(Activity activity, WebView webView) {
    this.activity = activity;
    this.webView = webView;
  }

  public final String getWxPayOrderId() {
    return wxPayOrderId;
  }

  @JavascriptInterface
  public final void openMonthlyPayment() {
    // Logged-in users go straight to payment with an empty argument. Otherwise a
    // MonthlyPaymentLoginListener is passed to the login wrapper, and if no wrapper is registered
    // the call is dropped.
    if (AppUtil.isLoggedIn()) {
      new MonthlyPayHelper(activity).pay("");
    } else {
      ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
      if (loginListenerWrapper != null) {
        loginListenerWrapper.onLogin(new MonthlyPaymentLoginListener(this));
      }
    }
  }

  @JavascriptInterface
  public final void releaseSlide(boolean paramBoolean) {
    // Passing true stops the WebView's parents from intercepting touch events, so gestures stay
    // with the page; passing false hands them back.
    if (webView != null) {
      LogUtil.log("Robin", "requestDisallowInterceptTouchEvent " + paramBoolean);
      this.webView.requestDisallowInterceptTouchEvent(paramBoolean);
    }
  }

  @JavascriptInterface
  public final void setWXpayOrderId(String paramString) {
    wxPayOrderId = paramString;
  }

  @JavascriptInterface
  public final void shareAll(String paramString1, String paramString2, String paramString3) {
    // Each three-argument share overload adds a fixed first argument and forwards to its
    // four-argument form.
    shareAll("悦读星球", paramString1, paramString2, paramString3);
  }

  @JavascriptInterface
  public final void shareAll(String paramString1, String paramString2, String paramString3, String paramString4) {

  }

  @JavascriptInterface
  public final void shareQZone(String paramString1, String paramString2, String paramString3) {
    shareQZone("悦读星球", paramString1, paramString2, paramString3);
  }

  @JavascriptInterface
  public final void shareQZone(String paramString1, String paramString2, String paramString3,
                               String paramString4) {
    // Each share method passes its own platform code to ShareHelper (4 here, 0 in shareWeibo, 2 in
    // shareWeixin), together with the shared platformListener.
    ShareHelper.share(activity, paramString1, paramString2, paramString3, paramString4, 4,
      platformListener);
  }

  @JavascriptInterface
  public final void shareWeibo(String paramString1, String paramString2, String paramString3) {
    shareWeibo("悦读星球", paramString1, paramString2, paramString3);
  }

  @JavascriptInterface
  public final void shareWeibo(String paramString1, String paramString2, String paramString3,
                               String paramString4) {
    ShareHelper.share(activity, paramString1, paramString2, paramString3, paramString4,
      0, platformListener);
  }

  @JavascriptInterface
  public final void shareWeixin(String paramString1, String paramString2, String paramString3) {
    shareWeixin("悦读星球", paramString1, paramString2, paramString3);
  }

  @JavascriptInterface
  public final void shareWeixin(String paramString1, String paramString2, String paramString3,
                                String paramString4) {
    ShareHelper.share(activity, paramString1, paramString2, paramString3, paramString4,
      2, platformListener);
  }

  @JavascriptInterface
  public final void toJump(String paramString1, String paramString2, String paramString3,
                           String paramString4, String paramString5) {
    // The first switch turns the page's jump type into a code. Unknown types stay -1 and, like
    // "c-category" (2), have no branch below, so they start nothing but still record the click.
    int i = -1;
    switch (paramString2) {
      case "c-category":
        i = 2;
        break;
      case "c-channel":
        i = 3;
        break;
      case "c-local":
        i = 5;
        break;
      case "c-bookdetail":
        i = 0;
        break;
      case "c-booklist":
        i = 1;
        break;
      case "c-charge":
        i = 4;
        break;
    }
    switch (i) {
      // For detail and list jumps, paramString3 is passed on as a book id. For channel and local
      // jumps, it is URL-decoded and handed to AdWebViewActivity along with paramString4.
      case 0:
        activity.startActivity(BookInfoActivity.createIntent(activity, paramString3));
        break;
      case 1:
        intentCache = new Intent(activity, UGCDetailActivity.class);
        intentCache.putExtra("book_id", paramString3);
        activity.startActivity(intentCache);
        break;
      case 4:
        if (AppUtil.isLoggedIn()) {
          new ChargeDialog(activity).show();
        } else {
          ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
          if (loginListenerWrapper != null) {
            loginListenerWrapper.onLogin(new ChargeLoginListener(this));
          }
        }
        break;
      case 3:
        decodedUrl = URLDecoder.decode(paramString3);
        intentCache = AdWebViewActivity.createIntent(activity, paramString4, decodedUrl);
        activity.startActivity(intentCache);
        break;
      case 5:
        decodedUrl = URLDecoder.decode(paramString3);
        intentCache = AdWebViewActivity.createIntent(activity, paramString4, decodedUrl);
        activity.startActivity(intentCache);
        break;
    }
    // paramString1 is recorded as the click label on every call, after any navigation has started.
    UmengEvents.recordH5FiveClick(activity, paramString1);
  }

  @JavascriptInterface
  public final void upLoadH5Appevent(String paramString) {
    try {
      // Each call starts its own thread, so the upload does not run on the JavaScript bridge
      // thread; the catch only sees failures to create or start that thread.
      new Thread(new UploadH5AppEventRunnable(this, paramString)).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Field initializers run before the constructor body, so this listener exists before activity is
   * assigned. ShareListener reads bridge.activity only when a share result arrives.
   */
  private PlatformActionListener platformListener = new ShareListener(this);
}
