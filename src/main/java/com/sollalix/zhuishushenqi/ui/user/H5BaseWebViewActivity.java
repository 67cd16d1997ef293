/*
 * Activity that hosts an H5 page in a WebView with JavaScript and DOM storage enabled. onCreate
 * resolves the url, wires the bridge, the chrome, web-view and download helpers (each built with
 * this activity), and loads the page. Those helpers share the package-visible fields and the
 * package-visible methods for loading and error states, downloads and link handling. The static
 * ZSReaderSDK.bookListID is the hand-off between pages: handleUrlOverride sets it before opening a
 * child page, and each page copies it into bookListId in onCreate.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.H5Entity;
import com.sollalix.zhuishushenqi.model.NativeEntity;
import com.sollalix.zhuishushenqi.model.ShareEntrty;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.JsBridge;
import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.net.URLDecoder;

/**
 * The web page every H5 jump opens (extras extra_title and extra_url). A url that is a path is
 * loaded from the API root. The page talks to the app through the JavaScript bridge ZssqApi and
 * through the links it loads (the same protocol as H5ActionbarWebViewActivity: getUserInfo,
 * native pages, share and further H5 pages); APK links go to the system DownloadManager.
 */
public class H5BaseWebViewActivity extends BaseActivity
{
  String tag = "H5BaseWebViewActivity";
  WebView webView;
  /**
   * The page title from the intent, also used as the download notification title.
   */
  String videoTitle;
  /**
   * After onCreate this holds an absolute url or null.
   */
  String videoUrl;
  DownloadManager downloadManager;
  /**
   * Copied from the static at creation, so a later change of the static does not affect this page;
   * used for the book list screen and the share report.
   */
  String bookListId;
  /**
   * Set on the first finished load and not reset in this class.
   */
  boolean pageReady;
  private View loadingView;
  private View errorView;
  private PopupWindow menu;

  public static Intent createIntent(Context context, String title, String url)
  {
    return new IntentBuilder().setClass(context, H5BaseWebViewActivity.class).put("extra_title", title)
        .put("extra_url", url).build();
  }

  @Override
  @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_h5_base_webview);
    this.videoTitle = getIntent().getStringExtra("extra_title");
    this.videoUrl = getIntent().getStringExtra("extra_url");
    // A path such as "/x" becomes the API root followed by "/x"; a null url leaves the page blank.
    if ((this.videoUrl != null) && (this.videoUrl.startsWith("/")))
      this.videoUrl = RootUrlManager.resolveRootUrl() + this.videoUrl;
    initActionBar(this.videoTitle != null ? this.videoTitle : "");
    this.bookListId = ZSReaderSDK.bookListID;
    this.webView = ((WebView)findViewById(R.id.h5_web_view));
    this.loadingView = findViewById(R.id.h5_loading);
    this.errorView = findViewById(R.id.h5_error);
    this.errorView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Tapping the error view retries the current page.
        reload();
      }
    });
    this.downloadManager = ((DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE));
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // Pages call the app through the object named ZssqApi; the SuppressLint annotation covers this
    // and the JavaScript setting.
    this.webView.addJavascriptInterface(new JsBridge(this, this.webView), "ZssqApi");
    this.webView.setWebChromeClient(new H5BaseChromeClient(this));
    this.webView.setWebViewClient(new H5BaseWebViewClient(this));
    this.webView.setDownloadListener(new H5BaseDownloadListener(this));
    if (this.videoUrl != null)
      this.webView.loadUrl(this.videoUrl);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The WebView is destroyed after the activity teardown so it stops loading and frees its
    // resources.
    if (this.webView != null)
      this.webView.destroy();
  }

  @Override
  public void onBackPressed()
  {
    // Back first walks the page history and only leaves the activity when there is none.
    if ((this.webView != null) && (this.webView.canGoBack()))
    {
      this.webView.goBack();
      return;
    }
    super.onBackPressed();
  }

  /** Full-screen video: no status bar and no action bar. */
  final void enterFullscreen()
  {
    // Setting the same flag as both value and mask turns full screen on; this class has no method
    // that turns it off.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (getSupportActionBar() != null)
      getSupportActionBar().hide();
  }

  final void reload()
  {
    this.errorView.setVisibility(View.GONE);
    // Undoes showErrorPage before reloading, so the loading state can show on the page again.
    this.webView.setVisibility(View.VISIBLE);
    this.webView.reload();
  }

  final void onPageStarted()
  {
    this.loadingView.setVisibility(View.VISIBLE);
  }

  final void onPageLoaded()
  {
    this.pageReady = true;
    this.loadingView.setVisibility(View.GONE);
  }

  final void showErrorPage()
  {
    // The WebView is hidden so the error view replaces it until reload.
    this.loadingView.setVisibility(View.GONE);
    this.webView.setVisibility(View.GONE);
    this.errorView.setVisibility(View.VISIBLE);
  }

  final void dismissMenu()
  {
    if ((this.menu != null) && (this.menu.isShowing()))
      this.menu.dismiss();
  }

  /** The book list the page shows, in the app's book-list screen. */
  final void openBookList()
  {
    // bookListId may be null when the static was never set.
    Intent intent = new Intent(this, UGCDetailActivity.class);
    intent.putExtra("book_id", this.bookListId);
    startActivity(intent);
  }

  final void openInBrowser(String url)
  {
    try
    {
      // An exception, e.g. when no app can open the url, is only printed.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /** Asks before downloading, unless the file is already in the download queue. */
  final void startDownload(String url)
  {
    // Scans every download the manager knows; only a pending or running entry with the exact same
    // uri stops the prompt, while finished or failed ones do not.
    Cursor cursor = this.downloadManager.query(new DownloadManager.Query());
    if (cursor != null)
    {
      try
      {
        while (cursor.moveToNext())
        {
          int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
          if (url.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))
              && ((status == DownloadManager.STATUS_PENDING) || (status == DownloadManager.STATUS_RUNNING)))
            return;
        }
      }
      finally
      {
        // Closed in finally so the early return inside the loop does not leak the cursor.
        cursor.close();
      }
    }
    // No dialog is built for a finishing activity, since its window may already be gone.
    if (isFinishing())
      return;
    uk.me.lewisdeane.ldialogs.f builder = new uk.me.lewisdeane.ldialogs.f(this).a(R.string.download);
    builder.a(R.string.ok, new H5BaseDownloadConfirmListener(this, url)).b(R.string.cancel, null).b();
  }

  final void downloadApk(String url, String fileName)
  {
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setTitle(this.videoTitle);
    // The notification stays visible while downloading and after completion.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    // Saved under the given name in the public Downloads folder.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    try
    {
      this.downloadManager.enqueue(request);
    }
    catch (Exception e)
    {
      // A failed enqueue is only printed; the url is still recorded in the download ads list
      // below.
      e.printStackTrace();
    }
    ZSReaderSDK.get().getDownloadAds().add(url);
  }

  /** The links an H5 page loads to reach the app (see the class comment). */
  final void handleUrlOverride(String url)
  {
    // The one-argument decode uses the platform default charset; the whole decoded url is then
    // searched for keywords, so they may appear anywhere in it.
    String decoded = URLDecoder.decode(url);
    // Checked before any JSON is cut out, so a getUserInfo link never needs braces.
    if (decoded.contains("getUserInfo"))
    {
      answerUserInfo(decoded);
      return;
    }
    // Links with no brace pair are ignored.
    String json = braces(decoded);
    if (json == null)
      return;
    try
    {
      // The first keyword found wins: native, then share, otherwise the JSON is read as an H5 page
      // jump. A parse error lands in the catch below.
      if (decoded.contains("native"))
      {
        NativeEntity entity = new Gson().fromJson(json, NativeEntity.class);
        // The JSON's own jumpType must also be "native", not just the url text.
        if ((entity != null) && ("native".equals(entity.getJumpType())))
          openNative(entity);
      }
      else if (decoded.contains("share"))
      {
        final ShareEntrty share = new Gson().fromJson(json, ShareEntrty.class);
        if (share != null)
          new ShareDialog(this, new ShareDialog.ShareListener()
          {
            @Override
            public void onShareSelected(int shareType)
            {
              // Uses the util ShareHelper; the result listener wraps ShareParams for this activity
              // and the chosen platform, which leads to the share reward report in
              // onShareComplete.
              com.sollalix.zhuishushenqi.util.ShareHelper.share(H5BaseWebViewActivity.this, share.getTitle(),
                  share.getContent(), share.getLink(), share.getIcon(), shareType,
                  new ShareResultListener(new ShareParams(H5BaseWebViewActivity.this, null, null), shareType));
            }
          }).createDialog().show();
      }
      else
      {
        H5Entity entity = new Gson().fromJson(json, H5Entity.class);
        // Only "webview" jumps with a link open a page; anything else is ignored.
        if ((entity != null) && ("webview".equals(entity.getJumpType())) && (entity.getLink() != null))
        {
          String link = URLDecoder.decode(entity.getLink());
          // A link that already has a query gets "&t=", one without gets "?t=", followed by the
          // current millis, platform, version and the client id.
          link = link + (link.contains("?") ? "&t=" : "?t=") + System.currentTimeMillis()
              + "&platform=android&version=5&clientId=" + AppConstants.clientId;
          // Set before starting the child so its onCreate copies this id into its own bookListId.
          ZSReaderSDK.bookListID = entity.getId();
          startActivity(createIntent(this, entity.getTitle(), link));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void openNative(NativeEntity entity)
  {
    String pageType = entity.getPageType();
    if ("bookDetail".equals(pageType))
    {
      // A bookDetail jump without an id does nothing.
      if (entity.getId() != null)
        startActivity(BookInfoActivity.createIntent(this, entity.getId()));
    }
    else if (("login".equals(pageType)) || ("tasks".equals(pageType)))
    {
      // When someone is already logged in, login and tasks jumps do nothing.
      if (AppUtil.getAccount() == null)
        AppUtil.requireAccount();
    }
    else if ("monthlyPay".equals(pageType))
    {
      // The analytics event is sent before the purchase flow starts.
      MobclickAgent.onEvent(this, "h5_monthly_pay");
      new MonthlyPayHelper(this).pay("h5vip");
    }
  }

  private void answerUserInfo(String decoded)
  {
    String callback = null;
    // Scans the part after the first '?'; with no '?', indexOf gives -1, so the whole string is
    // scanned. If callback= appears twice, the last one wins.
    for (String pair : decoded.substring(decoded.indexOf('?') + 1).split("&"))
      if (pair.startsWith("callback="))
        callback = pair.substring("callback=".length());
    // The name must be identifiers joined by dots, e.g. "app.cb" passes and "cb()" is rejected, so
    // the injected script can only call a named function.
    if ((callback == null) || (!callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")))
      return;
    Account account = AppUtil.getAccount();
    String nickname = null;
    String avatar = null;
    // Logged out, both values become the text "null" through String.valueOf.
    if ((account != null) && (account.getUser() != null))
    {
      nickname = account.getUser().getNickname();
      avatar = account.getUser().getAvatar();
    }
    Gson gson = new Gson();
    // Gson quotes and escapes the two strings; keys are unquoted, so this is a JavaScript object
    // literal, not strict JSON. The monthly flags go as quoted strings, e.g. isMonthOpen:"false"
    // and isMonthTime:"0" when unset.
    String info = "{nickname:" + gson.toJson(String.valueOf(nickname)) + ",avatar:" + gson.toJson(String.valueOf(avatar))
        + ",isMonthOpen:\"" + SharedPreferencesUtil.get(this, "user_account_monthly", false) + "\",isMonthTime:\""
        + SharedPreferencesUtil.get(this, "user_account_monthly_time", 0L) + "\"}";
    this.webView.loadUrl("javascript:" + callback + "(" + info.replace("%", "\\u0025") + ")");
  }

  /** The JSON object between the first "{" and the first "}", or null. */
  private static String braces(String text)
  {
    // Only flat objects survive: the cut ends at the first closing brace, e.g. "a{\"x\":1}b" gives
    // {"x":1}; a '}' before any '{' gives null.
    int start = text.indexOf('{');
    int end = text.indexOf('}');
    return ((start < 0) || (end < start)) ? null : text.substring(start, end + 1);
  }

  /** A finished share of the page (see ShareParams): the share is reported for its reward. */
  final void onShareComplete()
  {
    Account account = AppUtil.getAccount();
    // Nothing is reported when logged out; the report carries the token and the page's book list
    // id.
    if (account != null)
      ApiClient.getApi().shareThemeWeek(account.getToken(), this.bookListId, new H5BaseCallback(this));
  }
}
