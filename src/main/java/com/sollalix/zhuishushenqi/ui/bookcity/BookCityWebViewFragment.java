/*
 * Hosts a book city web page inside a pull-to-refresh WebView and carries out the actions that
 * page asks for. The page URL is built in steps: the constructor adds the platform, and
 * dispatchLazyLoad adds token, gender and package name, then wires up the WebView. loadContent
 * shows the page only after that setup has run. handleUrl decodes a request string from the page.
 * It either answers getUserInfo through a JavaScript callback, or parses the first brace-delimited
 * JSON object into an entity and opens an activity, a login prompt or a monthly payment. An Otto
 * event reloads the VIP page after a monthly subscription succeeds.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.handmark2.pulltorefresh.library.PullToRefreshWebView;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.OpenMonthSucEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BindPhoneEntry;
import com.sollalix.zhuishushenqi.model.H5Entity;
import com.sollalix.zhuishushenqi.model.NativeEntity;
import com.sollalix.zhuishushenqi.model.ShareEntrty;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpIndexActivity;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.JsBridge;
import com.sollalix.zhuishushenqi.ui.user.H5ActionbarWebViewActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.net.URLDecoder;
import java.util.HashMap;

public class BookCityWebViewFragment extends BookCityWebViewBaseFragment
{
  public WebView webView;
  PullToRefreshWebView pullWebView;
  ProgressBar loadingBar;
  LinearLayout errorLayout;
  /**
   * Set only at the end of dispatchLazyLoad, and checked by loadContent so that webView exists
   * before anything is loaded.
   */
  private boolean initialized;
  String currentUrl;
  boolean firstLoad = true;
  String nickname;
  String avatar;
  H5Entity h5Entity;
  NativeEntity nativeEntity;
  BindPhoneEntry bindPhoneEntry;
  String link;
  String pageType;
  String bookId;
  String title;
  String jumpType;
  boolean monthOpen = false;
  long monthOpenTime = 0L;
  private String url;
  private String category;
  private String token;

  public BookCityWebViewFragment()
  {
  }

  /**
   * pageUrl must be non-null. Because platform always becomes a query parameter here,
   * dispatchLazyLoad can add further parameters with "&" alone. For example, "/city" becomes
   * "/city?platform=android" and "/city?a=1" becomes "/city?a=1&platform=android".
   */
  @SuppressLint({"ValidFragment"})
  private BookCityWebViewFragment(String pageUrl, String pageCategory)
  {
    String str;
    if (pageUrl.contains("?"))
      str = pageUrl + "&platform=android";
    else {
      str = pageUrl + "?platform=android";
    }
    this.url = str;
    this.category = pageCategory;
  }

  /**
   * Parses the text from the first "{" through the first "}", so only a flat JSON object with no
   * nested braces is read whole. Any failure, including missing braces, returns null.
   */
  private static ShareEntrty parseShareEntry(String content) {
    try {
      String str = content.substring(content.indexOf("{"), 1 + content.indexOf("}"));
      ShareEntrty shareEntry = (ShareEntrty)new Gson().fromJson(str, ShareEntrty.class);
      return shareEntry;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Stores the URL that already has the platform suffix, so a fragment the system recreates
   * through the empty constructor reads the same URL back in onCreate.
   */
  public static BookCityWebViewFragment newInstance(String pageUrl, String pageCategory)
  {
    BookCityWebViewFragment fragment = new BookCityWebViewFragment(pageUrl, pageCategory);
    Bundle bundle = new Bundle();
    bundle.putString("url", fragment.url);
    bundle.putString("category", pageCategory);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A fragment that the system restored through the empty constructor takes its page from its arguments.
    if ((this.url == null) && (getArguments() != null))
    {
      this.url = getArguments().getString("url");
      this.category = getArguments().getString("category");
    }
  }

  /**
   * Uses the same first-brace extraction as parseShareEntry and picks the Gson target class from
   * isH5. The caller casts the result, and null comes back on any parse failure.
   */
  private static Object parseEntity(String content, boolean isH5)
  {
    try {
      String str = content.substring(content.indexOf("{"), 1 + content.indexOf("}"));
      if (isH5) {
        H5Entity entity = (H5Entity)new Gson().fromJson(str, H5Entity.class);
        return entity;
      }
      NativeEntity entity = (NativeEntity)new Gson().fromJson(str, NativeEntity.class);
      return entity;
    }
    catch (Exception e) {
      e.printStackTrace();
    }return null;
  }

  // Escapes a value for use inside a double-quoted JavaScript string literal.
  private static String escapeJsString(String value)
  {
    // A null becomes the bare word null, and handleUrl wraps it in quotes, so the page receives
    // the string "null" rather than a JavaScript null.
    if (value == null)
      return "null";
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  /**
   * Works only through the given fragment's fields. The entity fields filled here are cleared at
   * the end, so each request is judged on its own. The checks on the decoded text run in a fixed
   * order: getUserInfo, then native, then share, then H5.
   */
  static void handleUrl(BookCityWebViewFragment fragment, String requestUrl)
  {
    String str = URLDecoder.decode(requestUrl);
    HashMap params = new HashMap();
    if (str.contains("getUserInfo"))
    {
      Account account = AppUtil.getAccount();
      User user = null;
      if (account != null)
        user = account.getUser();
      // Fields are refreshed only for a logged-in user who has both a nickname and an avatar.
      // Otherwise the values from an earlier call, or null and the defaults, are sent.
      if ((user != null) && (user.getNickname() != null) && (user.getAvatar() != null))
      {
        fragment.monthOpen = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly", false);
        fragment.monthOpenTime = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
        fragment.nickname = user.getNickname();
        fragment.avatar = user.getAvatar();
      }
      // Builds an object literal in which every value is quoted. Nickname Ann, avatar a.png, not
      // subscribed and time 0 give
      // {nickname:"Ann",avatar:"a.png",isMonthOpen:"false",isMonthTime:"0"}.
      String str1 = "{nickname:\"" + escapeJsString(fragment.nickname) + "\"," + "avatar:" + "\"" + escapeJsString(fragment.avatar) + "\"," + "isMonthOpen:" + "\"" + fragment.monthOpen + "\"," + "isMonthTime:" + "\"" + fragment.monthOpenTime + "\"" + "}";
      parseQuery(str, params);
      String str2 = (String)params.get("callback");
      // The callback name must pass isJsFunctionName before it is spliced into the javascript:
      // URL.
      if ((str2 != null) && (str1 != null) && H5ActionbarWebViewActivity.isJsFunctionName(str2))
        fragment.webView.loadUrl("javascript:" + str2 + "(" + str1 + ")");
      // Returning here skips the field reset at the end of the method, which this branch does not
      // need.
      return;
    } else {
      if (str.contains("native")) {
        if (str.contains("personalinfo"))
          fragment.bindPhoneEntry = parseBindPhone(str);
        else {
          fragment.nativeEntity = ((NativeEntity)parseEntity(str, false));
        }
      }
      else if (str.contains("share"))
        parseShareEntry(str);
      else {
        fragment.h5Entity = ((H5Entity)parseEntity(str, true));
      }
      // When more than one entity is set, H5 wins over bind-phone, and bind-phone wins over
      // native. Title and link are never cleared, so they keep the values from the last H5 entry.
      if (fragment.h5Entity != null)
      {
        fragment.jumpType = fragment.h5Entity.getJumpType();
        fragment.link = fragment.h5Entity.getLink();
        fragment.pageType = fragment.h5Entity.getPageType();
        fragment.title = fragment.h5Entity.getTitle();
        ZSReaderSDK.bookListID = fragment.h5Entity.getId();
      } else if (fragment.bindPhoneEntry != null) {
        fragment.jumpType = fragment.bindPhoneEntry.getJumpType();
        fragment.bindPhoneEntry.getMobile();
        fragment.pageType = fragment.bindPhoneEntry.getPageType();
      } else if (fragment.nativeEntity != null) {
        fragment.jumpType = fragment.nativeEntity.getJumpType();
        fragment.pageType = fragment.nativeEntity.getPageType();
        fragment.bookId = fragment.nativeEntity.getId();
      }
      if (fragment.jumpType != null)
      {
        if (fragment.jumpType.equals("webview"))
        {
          if ((fragment.title != null) && (fragment.link != null))
          {
            // The link is decoded a second time and gets t set to the current time in
            // milliseconds, plus platform and clientId. For example, "/list?id=5" becomes
            // "/list?id=5&t=<millis>&platform=android&clientId=…".
            if (fragment.link.contains("?"))
              fragment.currentUrl = (URLDecoder.decode(fragment.link) + "&t=" + System.currentTimeMillis() + "&platform=" + "android" + "&clientId=" + AppConstants.clientId);
            else {
              fragment.currentUrl = (URLDecoder.decode(fragment.link) + "?t=" + System.currentTimeMillis() + "&platform=" + "android" + "&clientId=" + AppConstants.clientId);
            }
            Intent intent = H5BaseWebViewActivity.createIntent(fragment.getActivity(), fragment.title, fragment.currentUrl);
            UmengEvents.recordH5DetailJumpClick(fragment.getActivity(), fragment.title);
            fragment.startActivity(intent);
            fragment.nativeEntity = null;
            fragment.h5Entity = null;
            fragment.bindPhoneEntry = null;
            fragment.jumpType = null;
          }
        }
        else if (fragment.jumpType.equals("native"))
        {
          // A null pageType becomes "", which falls to the default code -1, and no action is
          // taken. bookDetail keeps code 0.
          String str3 = fragment.pageType == null ? "" : fragment.pageType;
          int k = 0;
          switch (str3)
          {
          case "monthlyPay":
            k = 3;
            break;
          case "login":
            k = 2;
            break;
          case "tasks":
            k = 1;
            break;
          case "bookShortage":
            k = 4;
            break;
          case "bookDetail":
            break;
          default:
            k = -1;
            break;
          }
          Intent intent;
          switch (k)
          {
          case 0:
            // A book detail page opens only when the native entity supplied an id.
            if (fragment.bookId != null)
            {
              intent = BookInfoActivity.createIntent(fragment.getActivity(), fragment.bookId);
              intent.putExtra("fromBookCity", true);
              fragment.startActivity(intent);
            }
            break;
          case 1:
            // The tasks and login page types act alike: they raise a login prompt only when no
            // account exists, and do nothing for a logged-in user.
            if (AppUtil.getAccount() == null)
            {
              ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
              if (loginListenerWrapper != null)
                loginListenerWrapper.onLogin("请登录后再发布");
            }
            break;
          case 2:
            if (AppUtil.getAccount() == null)
            {
              ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
              if (loginListenerWrapper != null)
                loginListenerWrapper.onLogin("请登录后再发布");
            }
            break;
          case 3:
            // A logged-in user is recorded and sent to payment with "h5vip". Anyone else gets the
            // login prompt, here without a message.
            if (AppUtil.isLoggedIn()) {
              UmengEvents.recordOpenMonthCollectClick(fragment.getActivity(), "购买页面开通包月");
              new MonthlyPayHelper(fragment.getActivity()).pay("h5vip");
              break;
            }
            ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
            if (loginListenerWrapper != null)
              loginListenerWrapper.onLogin();
            break;
          case 4:
            intent = BookHelpIndexActivity.createIntent(fragment.getActivity());
            fragment.startActivity(intent);
            break;
          default:
            break;
          }
        }
      }
    }
    // Reached by every branch except getUserInfo. It clears the per-request state so a later
    // request cannot act on a stale entity, jump type or book id.
    fragment.bindPhoneEntry = null;
    fragment.nativeEntity = null;
    fragment.h5Entity = null;
    fragment.jumpType = null;
    fragment.bookId = null;
  }

  /**
   * Splits on "&" and then "=", and stores each key and value pair. A part with no value throws on
   * j + 1, and the error is swallowed, so "x&callback=fn&flag" yields only callback to fn.
   */
  private static void parseQuery(String query, HashMap params)
  {
    String[] pairs = query.split("&");
    for (int i = 0; i < pairs.length; i++) {
      String[] parts = pairs[i].split("=");
      for (int j = 0; j < parts.length; j++) {
        try {
          params.put(parts[j], parts[(j + 1)]);
          j++;
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  /**
   * Unlike the other parsers, the substring call is outside the try, so text without braces throws
   * StringIndexOutOfBoundsException to the caller. Only a Gson failure returns null.
   */
  static BindPhoneEntry parseBindPhone(String content)
  {
    String str = content.substring(content.indexOf("{"), 1 + content.indexOf("}"));
    try {
      BindPhoneEntry bindPhoneEntry = (BindPhoneEntry)new Gson().fromJson(str, BindPhoneEntry.class);
      return bindPhoneEntry;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected final void dispatchLazyLoad()
  {
    // The token, gender and package name are appended to url each time this runs. The "&"
    // separators rely on the constructor having already added "?".
    if (AppUtil.isLoggedIn())
      this.token = AppUtil.getAccount().getToken();
    if (!TextUtils.isEmpty(this.token))
      this.url = (this.url + "&token=" + this.token);
    Account account;
    String str;
    if ((AppUtil.isLoggedIn()) && ((account = AppUtil.getAccount()) != null) && (account.getUser() != null))
      str = account.getUser().getGender();
    else
      str = null;
    if (!TextUtils.isEmpty(str))
      this.url = (this.url + "&gender=" + str);
    // packageName is added only when the URL does not already name one.
    if ((!TextUtils.isEmpty(this.url)) && (!this.url.contains("packageName")))
      this.url = (this.url + "&packageName=" + ZSReaderSDK.getPackageName());
    this.pullWebView = ((PullToRefreshWebView)this.contentView.findViewById(R.id.bookcity_pull_web));
    this.webView = ((WebView)this.pullWebView.getRefreshableView());
    this.loadingBar = ((ProgressBar)this.contentView.findViewById(R.id.pb_loading));
    this.errorLayout = ((LinearLayout)this.contentView.findViewById(R.id.page_error));
    // Remote WebView debugging is turned on only on API 19 and later, and only when the app is
    // built debuggable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    this.webView.setVerticalScrollBarEnabled(false);
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setUseWideViewPort(true);
    // The page reaches the native bridge through the global JavaScript name ZssqAndroidApi.
    this.webView.addJavascriptInterface(new JsBridge(getActivity(), this.webView), "ZssqAndroidApi");
    this.webView.setWebViewClient(new BookCityWebViewClient(this));
    this.webView.setOnKeyListener(new BookCityWebViewKeyListener(this));
    this.errorLayout.setOnClickListener(new BookCityErrorClickListener(this));
    this.pullWebView.setOnRefreshListener(new BookCityRefreshListener(this));
    this.initialized = true;
  }

  @Override
  protected final void lazyLoad()
  {
  }

  @Override
  protected final void loadContent(boolean load)
  {
    // Does nothing until dispatchLazyLoad has created the views, and nothing when load is false.
    if ((this.initialized) && (load))
      this.webView.loadUrl(this.url);
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_web_view;
  }
  @Override
  public final String getPageType() {
    return this.category;
  }

  @com.squareup.otto.Subscribe
  public void getMonthResult(OpenMonthSucEvent event) {
    // Only the VIP category page reloads, and only after its WebView has been created.
    if (("VIP".equals(this.category)) && (this.webView != null))
      this.webView.reload();
  }
}
