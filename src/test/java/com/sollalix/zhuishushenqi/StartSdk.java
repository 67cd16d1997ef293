/*
 * Launches the SDK from the example host, lets it settle, prints the text of every visible,
 * non-empty TextView in the window and saves the whole decor view as a PNG under
 * target/screenshots. The GraphicsMode and Config annotations give the view tree real native
 * drawing on a 360x640dp xhdpi screen, so the bitmap matches the size the layout was measured at.
 */
package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The SDK's start command (README): runs the example host under Robolectric against the stand-in
 * server, lands on the SDK's home screen, prints its visible texts and saves a screenshot. Not a test
 * (surefire's patterns don't match it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSdk extends SdkTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = startFromHost();
        idle(3000);
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view must already be laid out here, because createBitmap throws when the width
        // or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/sdk.png");
        // mkdirs creates the folder on the first run, and its result is ignored, so a folder that
        // already exists is fine.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order, so texts print in layout order. A TextView is
     * printed only when getGlobalVisibleRect reports some part of it on screen.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
