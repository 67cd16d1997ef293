/*
 * Base class for the app's Robolectric tests. It starts one StubServer on the stubs/data folder
 * for the whole JVM and publishes its root URL in the ixverix.server system property. Before each
 * test it resets the app's static singletons, cached preferences and storage paths. It also
 * provides helpers to save a signed-in user, open the Activity an Intent names, read views and
 * drive the main looper. Tests act only through clicks and recorded Intents, and background
 * replies are awaited with waitUntil.
 */
package com.ixverix.read;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixverix.read.common.CategoryNames;
import com.ixverix.read.db.DatabaseHelper;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;
import com.quavatra.base.answer.prefs.AnswerPrefs;
import com.quavatra.base.forum.render.RichTextRenderer;
import com.quavatra.base.manager.support.StoragePaths;
import com.quavatra.base.util.*;
import com.quavatra.common.ContentFormatter;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once and points the reading app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static and never stopped: any state a test changes on the server persists into later tests
     * and classes unless that test restores it.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first test class starts the server; later classes reuse the running instance.
        if (server == null) {
            server = new StubServer(new File("stubs/data")).start(0);
        }
        System.setProperty("ixverix.server", server.getRootUrl());
    }

    /** The app's singletons outlive Robolectric's per-test Application: point them at this test's one. */
    @Before
    public void freshApp() throws Exception {
        set(DatabaseHelper.class, "instance", null);
        set(UserManager.class, "currentUser", null);
        set(UserManager.class, "loaded", false);
        // Cached preference handles would otherwise still refer to the previous test's
        // Application.
        AppHelper.prefs = null;
        AppHelper.cachePrefs = null;
        AnswerPrefs.prefs = null;
        // The three image directories are all set to the same path under AppConfig.basePath.
        ImageDownloader.picDir = ContentFormatter.imageDir = RichTextRenderer.imageDir = AppConfig.basePath + "diary/pic/";
        CategoryNames.names = new HashMap<>();
        // Book folders move under this test's own files directory, and both fields receive the
        // same path.
        AppConfig.bookDirPath = StoragePaths.BOOK_DIR = app().getFilesDir() + "/Book/";
        // a device with its storage mounted: the splash keeps books under this test's external folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes a static field by reflection, private ones included; it works only on static fields
     * because the target object is null.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** A signed-in user as MsLoginActivity leaves it (the sign-in itself is AccountTest's). */
    protected static MissUser signIn(String phone, String userName, String isVip) {
        // Saves the login type and then a user with fixed profile values through UserManager;
        // isVip is a string, "1" in vip() and "0" in reader().
        MissUser user = new MissUser();
        user.phoneNumber = phone;
        user.userName = userName;
        user.isVip = isVip;
        user.coins = "0";
        user.sex = "1";
        user.birthday = "1990-01-01";
        user.like = "3";
        UserManager.saveLoginType("phone");
        UserManager.saveUser(user);
        return user;
    }

    /**
     * The VIP account, username 100001.
     */
    protected static MissUser vip() {
        return signIn("13800000001", "100001", "1");
    }

    /**
     * The non-VIP account, username 100002, which the purchase test upgrades on the server.
     */
    protected static MissUser reader() {
        return signIn("13800000002", "100002", "0");
    }

    /**
     * Casts the found view to TextView, so a null or non-text view fails with an exception.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter().getCount();
    }

    protected static int count(ViewPager pager) {
        return pager.getAdapter().getCount();
    }

    /** Builds, creates and resumes the Activity that an Intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        // The class comes from the Intent's component name, so an Intent without a component
        // throws. An unknown class fails the test as an AssertionError. setup() runs create,
        // start, postCreate, resume and visible.
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent next(Activity activity) {
        // Pops the next recorded startActivity Intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Advances the main looper's clock (the app's own delays). */
    protected static void idle(long millis) {
        // Runs main-looper tasks due within that many milliseconds of its virtual clock; idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** SafeClickListener drops a second tap within 500 ms of wall time. */
    protected static void pause() {
        try {
            // Sleeps 510 ms of real time, just past the 500 ms window.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A scroll to the end of the list, as its OnScrollListener hears it. */
    protected static void scrollToTheEnd(AbsListView list) throws Exception {
        // Reads the list's private scroll listener and calls it directly. It reports all count
        // items visible from position 0, then the idle state, so the listener sees the last item
        // shown when scrolling stops.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Runs the main looper until the condition holds (background replies post to it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Allows a deadline of ten seconds of real time.
        long deadline = System.nanoTime() + 10_000_000_000L;
        // The condition is checked first, so a condition that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            // Each round runs the pending main-looper tasks, then sleeps 10 ms so background
            // threads can post their replies.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
