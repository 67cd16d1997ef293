/*
 * Passes crop and rich-text calls on to the inherited ContentFormatter methods, and keeps the crop
 * result in a static field.
 */
package com.quavatra.common;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.quavatra.base.callback.RequestCallback;

/**
 * Same job as ContentFormatter, which it hands on to (saveBitmap is ContentFormatter's).
 */
public class ImageHelper extends ContentFormatter {

    /** The cropped picture. */
    public static Uri photoUri;

    /**
     * photoUri takes the value cropUri holds once handleImageUri has returned, so the two calls
     * must stay in this order.
     */
    public static void startCrop(Activity activity, Uri uri) {
        handleImageUri(activity, uri);
        photoUri = cropUri;
    }

    public static void setRichText(TextView textView, String content, boolean full, RequestCallback callback) {
        format(textView, content, full, callback);
    }
}
