/*
 * Shared setup and helpers for the book-help tests, built on SdkTestBase's
 * open/next/waitUntil/idle and its server. Before each test the SDK's stores are reset and the SDK
 * is initialised against the current Application. Tests sign in by handing the SDK an account
 * built from the server's seed user JSON. Data a test creates goes straight to the server through
 * call/post, or is registered with owned() when the app itself posted it. Every such question id
 * is kept with its author's token in posted and deleted in @After. Screen helpers open the
 * question list or a question page and wait for their loading views. List helpers skip header
 * views, so row positions start after the headers.
 */
package com.sollalix.zhuishushenqi.bookhelp;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.PropertyStore;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.SdkTestBase;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpIndexActivity;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The book-help screens as a user reaches them from the SDK's start. Questions a test posts are its own and are
 * deleted after it (the server is shared by every test of the run).
 */
public abstract class BookHelpTestBase extends SdkTestBase {

    /** question id -> its author's token */
    private final Map<String, String> posted = new LinkedHashMap<>();

    /** The SDK's singletons outlive Robolectric's per-test Application: they are pointed at this test's one. */
    @Before
    public void freshStores() throws Exception {
        // The stores are reset first, so init runs on this test's Application and not on one left
        // from an earlier test.
        freshSdkStores();
        ZSReaderSDK.init(app(), "example", "example");
    }

    @After
    public void deletePosted() throws Exception {
        // Each deletion uses the author's token, and a failing call throws and stops the deletions
        // that follow.
        for (Map.Entry<String, String> q : posted.entrySet()) {
            call("deleteQuestion", "token", q.getValue(), "questionId", q.getKey());
        }
    }

    /** A seed user (u1001, u1002, or the book-help admin u1003) signed in as a host hands the account over. */
    protected static void signIn(String userId) {
        // The token is "token-" plus the user id, the same form postQuestion sends, so questions
        // posted by either path belong to the same user.
        Account account = new Gson().fromJson("{\"ok\":true,\"token\":\"token-" + userId + "\",\"user\":"
                + server.sdkUserJson(userId) + "}", Account.class);
        ZSReaderSDK.saveAccountToLocal(account);
        AppUtil.clearAccount();
    }

    /** A question of this test, posted straight to the server by a seed user. */
    protected String postQuestion(String userId, String title, String desc, String tags) throws Exception {
        // The reply must contain questionId; without it getAsString fails on null and the question
        // is not recorded.
        String id = call("postQuestion", "token", "token-" + userId, "title", title, "desc", desc, "tags", tags)
                .get("questionId").getAsString();
        // Only recorded after the server accepted the post, so @After never deletes an id that was
        // never created.
        posted.put(id, "token-" + userId);
        return id;
    }

    /** A POST to the stand-in server's book-help API, for a test's own data. */
    protected static JsonObject call(String method, String... form) {
        // Checked errors of the POST come back unchecked, so callers need no throws clause.
        try {
            return post(method, form);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject post(String method, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Takes form as key/value pairs; only values are URL-encoded, and a trailing key without a
        // value is dropped by the i + 1 bound. For example, ("token", "t 1", "questionId", "q1")
        // gives "token=t+1&questionId=q1".
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // The method name becomes the last path segment under the server's SDK root.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getSdkRootUrl() + "/" + method).openConnection();
        connection.setUseCaches(false);
        // With output enabled and no request method set, HttpURLConnection sends the body as a
        // POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws on an error status, so a rejected call surfaces as an exception
        // and not as a JSON object.
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), "UTF-8"), JsonObject.class);
        }
    }

    /** Remembers a question that the app posted, to delete it after the test. */
    protected void owned(String questionId, String token) {
        posted.put(questionId, token);
    }

    /** The question list, as the book-city page's action opens it (BookHelpIndexActivity.createIntent). */
    protected static Activity index() {
        // Every tab fragment loads its own first page, so the helper waits on each tab's loading
        // view before returning.
        Activity index = open(BookHelpIndexActivity.createIntent(app()));
        for (String tab : index.getResources().getStringArray(R.array.newbookhelp_tab)) {
            // The fragment's tag is the tab title taken from the same string array.
            waitUntil("the first page", () -> fragment(index, tab).getView().findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        }
        return index;
    }

    /** The list of a tab of the question list: 0 hot, 1 all, 2 waiting for an answer. */
    protected static ListView tab(Activity index, int tab) {
        // The index selects a title from the tab array, and that title is also the fragment's tag.
        return (ListView) fragment(index, index.getResources().getStringArray(R.array.newbookhelp_tab)[tab]).getView()
                .findViewById(R.id.ptr_list);
    }

    /** The row of a question list whose title is the given one. */
    protected static View row(ListView list, String title) {
        // The first row with an equal title wins, so duplicate titles always return the earliest
        // one.
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                return row;
            }
        }
        // The failure message lists every title in the list, to show what was there instead.
        throw new AssertionError("no row " + title + " in " + titles(list, R.id.title));
    }

    /** Taps a question's row and opens the question page it asks for; waits for the answers. */
    protected static Activity question(Activity from, View row) {
        row.findViewById(R.id.item).performClick();
        // The click only records the started intent; open() actually starts the page.
        Activity detail = open(next(from));
        waitUntil("the question", () -> detail.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        return detail;
    }

    /** The answer list of a question page (its first headers are the question and the sort bar). */
    protected static ListView answers(Activity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.answer_list)).getRefreshableView();
    }

    /** The header view of a list that holds the view id. */
    protected static View header(ListView list, int id) {
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // For a position below the header count, a HeaderViewListAdapter's getView returns the
            // header view itself, so its views can be searched.
            View header = list.getAdapter().getView(i, null, list);
            if (header.findViewById(id) != null) {
                return header;
            }
        }
        throw new AssertionError("no header with " + id);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The action bar's right-hand button ("next", "publish", ...). */
    protected static void actionButton(Activity activity) {
        ((BaseActivity) activity).getAbCustomRightTextView().performClick();
    }

    /** waitUntil for work that waits on the app's own delays: the clock goes on 100 ms a round. */
    protected static void waitWithClock(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds; each advances the app's clock by 100 ms and sleeps 10 ms of real time,
        // about 10 s of app time in all. The final waitUntil checks once more and fails with the
        // given description.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        waitUntil(what, condition);
    }

    protected static Object field(Class<?> cls, Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on cls itself, so the caller names the class
        // that declares the field.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(Activity activity, String tag) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller, and an
        // unknown tag gives null.
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The rows of a list with header and footer views left out. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        int headers = list.getHeaderViewsCount();
        // With headers or footers the ListView's adapter is a HeaderViewListAdapter whose count
        // includes them, so the wrapped adapter's count is used. For example, 2 headers, 3 data
        // rows and 1 footer give an outer count of 6, but the loop runs 3 times over positions 2
        // to 4.
        int count = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            rows.add(list.getAdapter().getView(i + headers, null, list));
        }
        return rows;
    }

    /** The title of each row. */
    protected static List<String> titles(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) {
            // Every row must hold a TextView with titleId, or the cast or the findViewById result
            // fails.
            titles.add(((TextView) row.findViewById(titleId)).getText().toString());
        }
        return titles;
    }

}
