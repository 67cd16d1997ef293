// Stand-in for ShareSDK's OnekeyShare (not served): show() shares through the stand-in
// platform, which reports an error to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;

    public void setText(String text) {
        params.setText(text);
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String url) {
    }

    public void setImageUrl(String url) {
        params.setImageUrl(url);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String url) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows no share panel here, unlike OnekeyShare's UI: it shares directly through a new
     * Platform, which always calls onError.
     */
    public void show(Context context) {
        Platform p = ShareSDK.getPlatform(platform != null ? platform : "");
        p.setPlatformActionListener(callback);
        p.share(params);
    }
}
