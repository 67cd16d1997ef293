/*
 * Shared setup for the reader tests. Before each test it starts a fresh server on a free port,
 * points the SDK's root and chapter URLs in the zssdk preferences at it and refreshes ApiService.
 * It then clears the SDK stores, the reader singletons and saved chapter files. After each test it
 * stops that server and points the URLs back at the shared one. Tests reach readers through detail
 * and readFromDetail, start the next activity with launch, which keeps its controller in opened,
 * and inspect private state with field and the server with get and post.
 */
package com.sollalix.zhuishushenqi.readers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.PropertyStore;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.SdkTestBase;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonDownloader;
import com.sollalix.zhuishushenqi.reader.cartoon.UserManager;
import com.sollalix.zhuishushenqi.reader.epub.EpubChapterLoader;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.zenririo.comicsreader.manager.ComicsReaderManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import stubserver.StubServer;

/**
 * The comics and epub readers as a user reaches them after the SDK's start. Each test has its own
 * stand-in server (purchases change balances and keys) and empty SDK stores; seed users u1001 (500
 * coins, 100 vouchers) and u1002 (no money).
 */
public abstract class ReadersTestBase extends SdkTestBase {

    protected StubServer own;

    @Before
    public void freshReaders() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is always read back from the
        // server.
        own = new StubServer(new File("stubs/data")).start(0);
        // commit writes the preferences synchronously, before ApiService is refreshed below.
        app().getSharedPreferences("zssdk", 0).edit()
                .putString("root_url_key", own.getSdkRootUrl())
                .putString("chapter_url_key", own.getSdkRootUrl())
                .commit();
        ApiService.refreshRootUrl();
        freshSdkStores();
        // Reader singletons are dropped so they are rebuilt against this test's server and
        // activity.
        ComicsReaderManager.manager = null;
        UserManager.releaseInstance();
        EpubChapterLoader.releaseInstance();
        setStatic(CartoonDownloader.class, "instance", null);
        // the readers' chapter files and downloaded pages of earlier tests
        if (!AppConstants.SD_ABS_PATH.isEmpty()) {
            // Removes earlier tests' chapter files and pages, so file-existence checks see only
            // this test's files.
            delete(new File(AppConstants.SD_ABS_PATH, "ZSSDKBOOK"));
        }
    }

    protected static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are deleted first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @After
    public void stopOwn() {
        // The test's server is stopped, then the URLs go back to the shared server so later tests
        // do not call a closed port.
        own.stop();
        // the shared server again for the tests that follow
        app().getSharedPreferences("zssdk", 0).edit()
                .putString("root_url_key", server.getSdkRootUrl())
                .putString("chapter_url_key", server.getSdkRootUrl())
                .commit();
        ApiService.refreshRootUrl();
    }

    protected static void signIn(String token, String id, long mobile) {
        ZSReaderSDK.saveAccountToLocal(account(token, id, id, mobile));
    }

    /** The SDK's start, then the detail of the book (loaded) as the home screen opens it. */
    protected BookInfoActivity detail(String bookId) throws Exception {
        startFromHost();
        BookInfoActivity info = open(BookInfoActivity.createIntent(app(), bookId));
        // A visible content view means the detail has loaded.
        waitUntil("book detail", () -> info.findViewById(R.id.book_info_content).getVisibility() == View.VISIBLE);
        return info;
    }

    /** "Read" on the book's detail: the reader the app opens for it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T readFromDetail(String bookId) throws Exception {
        BookInfoActivity info = detail(bookId);
        info.findViewById(R.id.book_info_read).performClick();
        // next(info) is the intent the click started, and launch builds that activity.
        return (T) launch(next(info));
    }

    /** The Activity's controller last launched (to pause or leave it). */
    protected ActivityController<? extends Activity> opened;

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one. setup takes
        // the activity through create, start and resume, and each call replaces opened.
        opened = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        return (T) opened.get();
    }

    /** The first view of the type under root, depth first, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // Pre-order: the root is checked before its children, and children are checked left to
        // right.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Object field(Object target, String name) {
        // Walks up the class chain because the field may be declared in a superclass. An unknown
        // name fails the test with that name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** A form POST to the test's own stand-in server, as another device makes it. */
    protected JsonObject post(String method, String form) throws Exception {
        HttpURLConnection c = connect(method);
        // Enabling output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return read(c);
    }

    /** A GET on the test's own stand-in server: what it now holds. */
    protected JsonObject get(String pathAndQuery) throws Exception {
        return read(connect(pathAndQuery));
    }

    /** Past the SDK's HTTP response cache, which an earlier test's Application may have closed. */
    private HttpURLConnection connect(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(own.getSdkRootUrl() + "/" + path).openConnection();
        // Bypasses any installed response cache, so each call sees the server's current state.
        c.setUseCaches(false);
        return c;
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            // Reads the whole body and parses it as one JSON object. An error status makes
            // getInputStream throw.
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }
}
