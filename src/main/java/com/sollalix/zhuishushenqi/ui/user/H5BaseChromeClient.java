/*
 * WebChromeClient that handles HTML5 fullscreen video for H5BaseWebViewActivity. Showing a custom
 * view hides the WebView, adds the video view to the rl_view layout, forces landscape and enters
 * fullscreen. Hiding it finishes the activity and starts a new one for the same videoTitle and
 * videoUrl. The callback received on show is stored so that the hide step can notify the player.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sollalix.zhuishushenqi.R;

final class H5BaseChromeClient extends WebChromeClient {

    private H5BaseWebViewActivity activity;
    /**
     * Set in onShowCustomView and read in onHideCustomView; it stays null until a custom view has
     * been shown.
     */
    private CustomViewCallback customViewCallback;

    H5BaseChromeClient(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    public void onHideCustomView() {
        try {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            // Leaving fullscreen video restarts the page in a fresh activity
            activity.finish();
            Intent intent = H5BaseWebViewActivity.createIntent(activity, activity.videoTitle, activity.videoUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The super call runs even when the steps above threw, because exceptions are only
        // printed.
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return super.onJsAlert(webView, url, message, result);
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        try {
            customViewCallback = callback;
            activity.webView.setVisibility(View.GONE);
            ((RelativeLayout) activity.findViewById(R.id.rl_view)).addView(view);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.enterFullscreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onShowCustomView(view, callback);
    }
}
