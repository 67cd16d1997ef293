/*
 * Text display and picture handling share imageDir: format renders or strips <img> tags and
 * resolves the first picture's local path, saveBitmap writes JPEGs there, and pickImage followed
 * by handleImageUri runs the choose-then-crop flow. Its results arrive in the caller's
 * onActivityResult under the request codes above, and cropUri is static state that handleImageUri
 * sets for that handler to read.
 */
package com.quavatra.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.quavatra.base.callback.RequestCallback;
import com.quavatra.base.forum.data.ModelConverter;
import com.quavatra.base.forum.render.RichTextRenderer;
import com.quavatra.base.util.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Shows content with <img src="..."/> pictures, and picks, crops and saves the pictures that go
 * into it (requests 3 or 0: picked, 2: cropped into cropUri).
 */
public class ContentFormatter {

    /** The local image folder, the one ImageDownloader fills. */
    public static String imageDir = ImageDownloader.picDir;
    public static Uri cameraUri;
    public static Uri cropUri;

    /**
     * full shows the pictures in the text; otherwise the text is shown without its <img> tags.
     * Returns the first picture's local path, or null when there is none yet (a remote one is
     * fetched, and callback hears when it is there).
     */
    public static String format(TextView textView, String content, boolean full, RequestCallback callback) {
        // Null content is treated as empty, which gives no pictures and a null path.
        if (content == null) {
            content = "";
        }
        if (full) {
            textView.setText(RichTextRenderer.render(textView, content, null, callback));
        } else {
            // Only tags written exactly as <img src="..."/>, with no space before the slash, are
            // removed; other forms stay in the text.
            textView.setText(content.replaceAll("<img src=\"[^\"]*\"/>", "").trim());
        }
        List<String> sources = ModelConverter.extractImageSources(content);
        // In full mode the renderer already got callback, so localPath gets null and the callback
        // is not registered twice; in plain mode localPath gets it, so the caller still hears when
        // the first picture arrives.
        return sources.isEmpty() ? null : RichTextRenderer.localPath(sources.get(0), full ? null : callback);
    }

    /**
     * Saves the picture as a JPEG in the image folder; its path, or null when it can't be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(imageDir);
        dir.mkdirs();
        // The name is the current time in milliseconds plus ".jpg", and the JPEG quality is 80 of
        // 100.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ImageSpan createImageSpan(Context context, String path) {
        return new ImageSpan(RichTextRenderer.createDrawable(context.getResources(), 0, path));
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // KitKat (API 19) and later send request 3, older releases send 0.
        activity.startActivityForResult(intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 3 : 0);
    }

    /**
     * Crops the picked picture into cropUri; the result comes back as request 2.
     */
    public static void handleImageUri(Activity activity, Uri uri) {
        File dir = new File(imageDir);
        dir.mkdirs();
        // Every crop writes to the same crop.jpg, and each call replaces cropUri.
        cropUri = Uri.fromFile(new File(dir, "crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // EXTRA_OUTPUT asks the crop activity to write its JPEG to cropUri.
        activity.startActivityForResult(intent, 2);
    }
}
