/*
 * Sends QQ and Qzone share requests through an instance of c and passes results to a
 * QqShareCallback. Each share method stores its callback in a static field and builds a Bundle of
 * share fields. It then passes the Bundle with a listener whose a(Object) override forwards to
 * that callback. handleResult gives an Intent to c.a and forwards the a(Object) result to
 * whichever callback the most recent share stored, so it reaches no one unless a share call came
 * first.
 */
package com.quavatra.base.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavatra.base.AppHelper;
import com.quavatra.base.R;
import com.tencent.tauth.b_2;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

import java.util.ArrayList;

public class QqShare {
    public static interface QqShareCallback {
        public void onResult(Object obj);
    }

    private static c tencent;

    public static c getTencent() {
        if (tencent == null) {
            String AppId = "";

            // Created once, on the first request, from AppId and the application context, then
            // reused.
            tencent = c.a(AppId, AppHelper.getApplication());
        }
        return tencent;
    }

    private static int shareType;
    private static QqShareCallback callback;

    public static void shareToQq(Activity act, String url, String title, String content, String iconUrl, QqShareCallback call) {
        // Overwrites any earlier callback, so later handleResult results go to this one.
        callback = call;
        final Bundle params = new Bundle();
        shareType = 1;
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", iconUrl);
        params.putString("appName", act.getResources().getString(R.string.app_name));
        // Only the a(Object) override forwards a result; the other two overrides do nothing.
        getTencent().a(act, params, new b_2() {
            @Override
            public void a(Object o) {
                if (call != null) call.onResult(o);
            }

            @Override
            public void a(d uiError) {

            }

            @Override
            public void a() {

            }
        });
    }

    public static void handleResult(Intent data) {
        c.a(data, new b_2() {
            @Override
            public void a(Object o) {
                if (callback != null) callback.onResult(o);
            }

            @Override
            public void a(d uiError) {

            }

            @Override
            public void a() {

            }
        });
    }

    public static void shareToQzone(Activity act, String url, String title, String content, String iconUrl, QqShareCallback call) {
        callback = call;
        final Bundle params = new Bundle();
        shareType = 1;
        params.putInt("req_type", shareType);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<>();
        params.putString("title", title);
        params.putString("summary", content);
        imageUrls.add(iconUrl);
        // Qzone takes the image as a one-item list under the same key that shareToQq fills with a
        // single string.
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("appName", act.getResources().getString(R.string.app_name));
        getTencent().b(act, params, new b_2() {
            @Override
            public void a() {

            }

            @Override
            public void a(d uiError) {

            }

            @Override
            public void a(Object o) {
                if (call != null) call.onResult(o);
            }
        });

    }
}
