/*
 * Runs the version request on a background thread and hands back its raw text on the main thread,
 * and opens links with a view intent from the application context. loadVersion builds a JSON
 * message of the package name and version code for NovelApi.requestRaw, and callers parse the
 * returned text themselves.
 */
package com.ixverix.read.net;

import android.content.Intent;
import android.net.Uri;

import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.ixverix.read.AppContext;
import com.ixverix.read.util.NovelApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查和外部链接.
 */
public class NetHelper {

    /**
     * Fetches the latest version; the result is the server's JSON text ("" on failure), on the main thread.
     */
    public static void loadVersion(final ObjectCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed put only logs, so the request still goes out with whatever fields were
                // added.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("packagename", AppConfig.packageName);
                    jo.put("versionCode", AppConfig.versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String json = NovelApi.requestRaw("getVersion.action?message=", jo.toString(), 0);
                // The callback is posted to the main thread so callers can touch views; a null
                // callback just drops the result.
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(json);
                        }
                    }
                });
            }
        });
    }

    /**
     * 用浏览器或下载器打开链接
     */
    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The application context is not an Activity, so NEW_TASK is required to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
