/*
 * Base class for the home-area tests, built on SdkTestBase's server, app(), open, next, waitUntil,
 * idle, text and texts. Before each test it empties the SDK stores, grants permissions and clears
 * the SDK's static voucher flags. After each test it waits for the SDK's thread pools to go idle,
 * so background work from one test does not reach the next test's database. The helpers make
 * accounts through the server's phone sign-in, sign in, shelve books, find home fragments and
 * views, and check started intents and shown dialogs.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.*;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.*;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.activeandroid.ActiveAndroid;
import com.sollalix.zhuishushenqi.*;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.*;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's home area as its host starts it; each test starts with an empty SDK database, store and bus. */
public abstract class HomeTestBase extends SdkTestBase {

    /**
     * Seeded from nanoTime modulo 100000 and incremented per new user, so phone numbers differ
     * within a run and mostly across runs; a seed of 42317 gives 13900042318 first.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** The SDK's singletons outlive Robolectric's per-test Application: they are pointed at this test's one. */
    @Before
    public void freshStores() throws Exception {
        freshSdkStores();
        grantPermissions();
        ZSReaderSDK.isSendVoucher = false;
        // These flags are static and outlive a test, so both are cleared each time.
        ZSReaderSDK.sIsShowingUpdateSendVoucherDialog = false;
    }

    /** The screens' background work ends before the next test opens its database. */
    @After
    public void quiet() throws Exception {
        // HttpExecutor's EXECUTOR is private and read by reflection; both it and the AsyncTask
        // pool are drained.
        Field http = HttpExecutor.class.getDeclaredField("EXECUTOR");
        http.setAccessible(true);
        for (Object pool : new Object[]{AsyncTask.THREAD_POOL_EXECUTOR, http.get(null)}) {
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
            // At most 250 rounds of 20 ms, about 5 s per pool, ending early once no thread is
            // active and the queue is empty; a pool still busy after that does not fail the test.
            for (int i = 0; i < 250 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
                Thread.sleep(20);
            }
        }
    }

    protected static Account u1001() {
        return account("token-u1001", "u1001", "书友甲", 13800000001L);
    }

    /** A new user through the server's phone sign-in (its own shelf and balance). */
    protected static Account newUser() throws Exception {
        // %08d pads the counter to eight digits, so 42318 becomes 00042318 and the number
        // 13900042318 has eleven digits.
        String mobile = "139" + String.format("%08d", MOBILES.incrementAndGet());
        // The code request must reach the server before phoneLogin, which signs in with the code
        // the server issued for this number.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getSdkRootUrl() + "/sendVerifyCode").openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("mobile=" + mobile).getBytes("UTF-8"));
        }
        // Reading the response makes the request go out and waits for the server to finish it.
        connection.getInputStream().close();
        Account account = ApiClient.getApi().phoneLogin(mobile, server.sdkSmsCodeFor(mobile));
        // A missing gender is filled in, since a new account from the server can come without one.
        if (account.getUser().getGender() == null) {
            account.getUser().setGender("male");
        }
        return account;
    }

    protected static void signIn(Account account) {
        ZSReaderSDK.saveAccountToLocal(account);
    }

    protected static void notFirstLaunch() {
        // commit writes at once, so the flag is in place before the next activity starts.
        app().getSharedPreferences("zssdk", 0).edit().putBoolean("is_first_launch_app", false).commit();
    }

    /** A book on the local shelf, as book detail adds it. */
    protected static BookReadRecord shelve(String id) throws Exception {
        // The book info comes from the test server, so the record matches what the detail screen
        // would save.
        return BookReadRecord.create(ApiClient.getApi().getBookInfo(id));
    }

    /** The fragment that a home tab shows. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(Activity home, int index) {
        // Home fragments are registered under the tags homeTag0 to homeTag2; a wrong index gives
        // null.
        return (T) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("homeTag" + index);
    }

    /** The first view of the type under the view. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first: the view itself, then each child's subtree in order; null when
        // nothing matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of a list, without its pull and header rows. */
    protected static int items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Header and footer rows live only in the wrapping adapter, so unwrapping counts just the
        // data rows; a list with no adapter counts 0.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    protected static void opens(Class<?> screen, Intent intent) {
        // Compares class names only; an intent without a component throws a NullPointerException.
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    protected static boolean dialogShown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and then dismissed do not count.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
