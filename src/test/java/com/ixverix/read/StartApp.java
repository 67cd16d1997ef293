/*
 * Runs the reading app from its launcher Intent under Robolectric with native graphics on a 360 by
 * 640 dp xhdpi screen, follows every Activity it starts until none is left, then prints the
 * visible texts of the final screen and saves a PNG of it under target/screenshots. launch builds
 * and sets up each Activity and runs its main looper for about three seconds before the next
 * started Intent is read, so starts posted with a delay are not missed.
 */
package com.ixverix.read;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixverix.read.activity.SplashActivity;
import com.quavatra.base.manager.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the reading app's start under Robolectric against the stand-in
 * server, follows the Activities it starts, prints the visible texts of the screen it lands on and saves a
 * screenshot. Not a test (surefire's patterns don't match it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Only the start.firstRun system property keeps the first run; otherwise the
        // welcome-version preference is set before SplashActivity is built.
        if (!Boolean.getBoolean("start.firstRun")) {
            // a returning user: the welcome and onboarding are done
            PreferenceHelper.getInstance().putString("first_welcome_version", "1");
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = launch(intent);
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The loop ends at the first Activity that started nothing, or started an Intent
            // without a component, which launch could not turn into a class.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = launch(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup, and drawing the view into it gives
        // the screenshot.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/screenshots/reading-app.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 300 rounds of 10 ms looper time plus 10 ms real sleep give each screen about three
        // seconds of both, so background threads also get wall time to post their results.
        for (int i = 0; i < 300; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return activity;
    }

    private static void print(View view) {
        // getGlobalVisibleRect leaves out hidden and off-screen TextViews; the recursion prints
        // the rest depth-first in child order.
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
