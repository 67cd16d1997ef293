/*
 * Shows a web page given by extras, with JavaScript on, and sends downloads through the system
 * DownloadManager. onCreate reads the title, url and ad_value extras, then gives this activity to
 * an AdWebViewClient and an AdDownloadListener on the WebView. The static helpers take the
 * activity as an argument so those listener classes can reach its fields. confirmDownload checks
 * the pending and running downloads for the same URL before it asks, and enqueueDownload records a
 * queued URL in the SDK.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * A web page opened from an advert or an H5 jump (also the WeChat pay page). APK links are
 * downloaded by the system DownloadManager after a confirmation; payment schemes are handed to
 * their app by AdWebViewClient.
 */
public class AdWebViewActivity extends BaseActivity {

    /**
     * Package-private so the listener classes can reach it.
     */
    WebView webView;
    private View loadingView;
    String title;
    /**
     * The url extra; when it is null onCreate loads nothing and the page stays blank.
     */
    String link;
    /**
     * Built in onCreate even when ad_value is missing, so its value can be null.
     */
    AdInfo adInfo;
    /** The system download service; null where there is none, and links then go to the browser. */
    DownloadManager downloadInfo;

    /**
     * Sets no ad_value extra, so adInfo's value is null for pages opened this way.
     */
    public static Intent createIntent(Context context, String title, String url) {
        return new IntentBuilder().setClass(context, AdWebViewActivity.class).put("title", title).put("url", url)
                .build();
    }

    /** Reopens a page for an advert; the url comes first here. */
    public static Intent createIntent(Context context, String url, String title, String adValue) {
        // The ad_value extra ends up in adInfo when onCreate runs.
        return new IntentBuilder().setClass(context, AdWebViewActivity.class).put("title", title).put("url", url)
                .put("ad_value", adValue).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_webview);
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        this.link = intent.getStringExtra("url");
        this.adInfo = new AdInfo(intent.getStringExtra("ad_value"));
        // A missing title extra becomes an empty action-bar title.
        initActionBar(this.title == null ? "" : this.title);
        this.loadingView = findViewById(R.id.pb_loading);
        this.webView = (WebView) findViewById(R.id.wv_web_page);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The client and the download listener both hold this activity so they can call the static
        // helpers below.
        this.webView.setWebViewClient(new AdWebViewClient(this));
        this.webView.setDownloadListener(new AdDownloadListener(this));
        // Looked up once here and shared by confirmDownload and enqueueDownload.
        this.downloadInfo = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (this.link != null)
            this.webView.loadUrl(this.link);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (this.webView != null && this.webView.canGoBack())
            this.webView.goBack();
        else
            super.onBackPressed();
    }

    /**
     * loadingView is found in onCreate, so these two must not run before it.
     */
    final void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    final void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    /** Asks before downloading, unless the link is already being downloaded. */
    static void confirmDownload(AdWebViewActivity activity, String url) {
        // The filter ORs the two status flags, so one query returns both pending and running
        // downloads.
        Cursor cursor = activity.downloadInfo.query(new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The match is exact string equality with the stored URI, so a URL that
                    // differs in any character counts as a new download.
                    if (url.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                        AppManager.showToast(activity, "已经在下载队列中");
                        return;
                    }
                }
            } finally {
                // Closed in finally so the early return on a match still releases the cursor.
                cursor.close();
            }
        }
        // No dialog is shown once the activity is finishing.
        if (activity.isFinishing())
            return;
        // The ok label is paired with an AdDownloadClickListener holding this activity and the
        // URL; the cancel label gets no listener.
        new uk.me.lewisdeane.ldialogs.f(activity).a(R.string.download)
                .a(R.string.ok, new AdDownloadClickListener(activity, url)).b(R.string.cancel, null).b();
    }

    /** Puts the link into the system download queue, saved under Downloads/fileName. */
    static void enqueueDownload(AdWebViewActivity activity, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows the page title, which is null when no title extra was passed.
        request.setTitle(activity.title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        try {
            activity.downloadInfo.enqueue(request);
            // The URL is added to the SDK's download-ads collection only after enqueue returns, so
            // a failed enqueue leaves no record.
            ZSReaderSDK.get().getDownloadAds().add(url);
        } catch (Exception e) {
            // Any failure is only printed; the user gets no message.
            e.printStackTrace();
        }
    }

    static void openInBrowser(AdWebViewActivity activity, String url) {
        try {
            // Hands the URL to whichever app handles ACTION_VIEW; when none does, the exception is
            // printed and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The advert value the page was opened with. */
    static final class AdInfo {
        private final String value;

        AdInfo(String value) {
            this.value = value;
        }

        String getValue() {
            return this.value;
        }
    }
}
