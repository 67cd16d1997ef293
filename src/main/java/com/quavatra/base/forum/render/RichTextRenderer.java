package com.quavatra.base.forum.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.quavatra.base.callback.RequestCallback;
import com.quavatra.base.forum.span.ImageClickSpan;
import com.quavatra.base.util.ImageDownloader;
import com.quavatra.common.ContentFormatter;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders content whose pictures are written as <img src="..."/>: each tag becomes an
 * ImageClickSpan showing the picture. A remote picture is fetched into the image folder first
 * (callback hears when it is there) and shows a grey box until then.
 */
public class RichTextRenderer {

    /** The local image folder: pictures are named by their URL's hashCode. */
    public static String imageDir = ContentFormatter.imageDir;

    /**
     * Matches only this exact tag form, with no other attributes or spaces; group 1 is the src
     * value.
     */
    private static final Pattern IMG = Pattern.compile("<img src=\"([^\"]*)\"/>");

    public static SpannableString render(TextView textView, String content, ImageClickSpan.OnImageClickListener listener, RequestCallback callback) {
        if (content == null) {
            content = "";
        }
        SpannableString text = new SpannableString(content);
        // The inner width is 0 or less before the view is laid out, and createDrawable then falls
        // back to the screen width.
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        Matcher m = IMG.matcher(content);
        int index = 0;
        while (m.find()) {
            String path = localPath(m.group(1), callback);
            ImageClickSpan span = new ImageClickSpan(createDrawable(textView.getResources(), maxWidth, path));
            // index counts tags from 0 in order of appearance, so the listener can tell which
            // picture was tapped.
            span.bind(index++, listener);
            // The span runs from m.start() to m.end(), covering the whole tag text.
            text.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * The picture's local file, or null while a remote one is being fetched.
     */
    public static String localPath(String src, RequestCallback callback) {
        if (src.startsWith("file://")) {
            return src.substring("file://".length());
        }
        // Downloaded pictures are looked up by the address's hashCode inside
        // ImageDownloader.picDir.
        String cached = ImageDownloader.picDir + src.hashCode();
        if (new File(cached).exists()) {
            return cached;
        }
        ImageDownloader downloader = new ImageDownloader();
        downloader.setCallback(callback);
        // A new downloader is started for each picture not found on disk; null tells render to use
        // the placeholder for now.
        downloader.download(src);
        return null;
    }

    /**
     * The picture at path scaled down to maxWidth (the screen width when 0 or less); a grey box
     * when there is no picture yet.
     */
    public static Drawable createDrawable(Resources res, int maxWidth, String path) {
        if (maxWidth <= 0) {
            maxWidth = res.getDisplayMetrics().widthPixels;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        int width = maxWidth;
        // Placeholder size is the full width by half the width; for example, 1080 wide gives a
        // 1080x540 grey box.
        int height = maxWidth / 2;
        if (bitmap == null) {
            // A 1x1 grey bitmap, stretched by setBounds, serves as the placeholder.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
        } else {
            // Pictures are only shrunk, never enlarged. At maxWidth 1000, a 2000x1000 picture
            // becomes 1000x500, while a 400x300 one stays 400x300.
            width = Math.min(maxWidth, bitmap.getWidth());
            height = bitmap.getHeight() * width / bitmap.getWidth();
        }
        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
