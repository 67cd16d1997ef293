/*
 * Exercises the SDK's background work against the test server: the online-parameter fetch and its
 * staleness, replacing a root URL that no longer answers with the one the server lists, the error
 * log sent when a chapter fails to load, and the night-theme overlay on the SDK's other screens.
 * Before each test the OnlineParamsTask statics are reset, so no parameters, loading flag or
 * timestamp carry over. After each test the ApiService base and chapter URLs are cleared. Server
 * requests are read back through calls, which errorLogs scans while holding its lock.
 */
package com.sollalix.zhuishushenqi.misc;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.task.OnlineParamsTask;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.user.*;
import com.sollalix.zhuishushenqi.user.UserTestBase;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Background work: online parameters and API roots, the host switch, the error log, the night overlay. */
public class BackgroundTest extends UserTestBase {

    @Before
    public void staleParams() throws Exception {
        // A task or timestamp left by an earlier test would hide the fetch this test counts, so
        // all four statics are reset.
        setStatic(OnlineParamsTask.class, "instance", null);
        setStatic(OnlineParamsTask.class, "loading", false);
        OnlineParamsTask.lastTimestamp = null;
        OnlineParamsTask.paramsMap.clear();
    }

    @After
    public void sharedServerAgain() {
        // Clears roots that a test pointed elsewhere, so the next test does not start with them.
        ApiService.baseUrl = null;
        ApiService.chapterUrl = null;
    }

    @Test
    public void theOnlineParamsLoadWhenStaleAndTheServerGivesTheApiRoots() throws Exception {
        startFromHost();
        SharedPreferences online = app().getSharedPreferences("zssdk_online", 0);
        // The stored force_encrypt_chapter value shows that the fetched parameters were saved.
        waitUntil("the params", () -> "1".equals(online.getString("force_encrypt_chapter", null)));
        assertTrue(ZSReaderSDK.openUserAction);
        waitUntil("the roots", () -> RootUrlManager.urlList.equals(Collections.singletonList(server.getSdkRootUrl())));
        settle();
        // Exactly one fetch for the start.
        assertEquals(1, calls("getOnlineParams").size());

        // Reading a parameter while the parameters are fresh must not fetch them again.
        assertTrue(UmengEvents.isChapterEncryptionForced());
        settle();
        assertEquals("fresh: not fetched again", 1, calls("getOnlineParams").size());
        // Backdates the timestamp to now minus the valid time minus 1000 ms, so the parameters are
        // one second past stale and the next read fetches them again.
        OnlineParamsTask.lastTimestamp = String.valueOf(System.currentTimeMillis() - AppConstants.ONLINE_PARAM_VALID_TIME - 1000);
        UmengEvents.isChapterEncryptionForced();
        waitUntil("stale: fetched again", () -> calls("getOnlineParams").size() == 2);
    }

    @Test
    public void aFailingRootIsSwitchedForOneOfTheServersRoots() throws Exception {
        Account user = newUser();
        signIn(user);
        startFromHost();
        waitUntil("the roots", () -> RootUrlManager.urlList.equals(Collections.singletonList(server.getSdkRootUrl())));
        settle();
        // a root kept from an older session that is no longer served
        SharedPreferencesUtil.put(app(), "root_url_key", server.getSdkRootUrl() + "/old");
        // Makes ApiService take up the stored dead root.
        ApiService.refreshRootUrl();
        // This call goes to the dead root and fails, which makes the SDK switch to the server's
        // root, checked below both in the preferences and in ApiService.baseUrl.
        ZSReaderSDK.get().refreshBalance(user.getToken());
        waitUntil("the switch", () -> server.getSdkRootUrl().equals(SharedPreferencesUtil.get(app(), "root_url_key", ""))
                && server.getSdkRootUrl().equals(ApiService.baseUrl));
        // A second call now reaches getPayBalance on the new root.
        ZSReaderSDK.get().refreshBalance(user.getToken());
        waitUntil("the balance from the server's root", () -> calls("getPayBalance").size() > 0);
    }

    @Test
    public void aChapterThatFailsToLoadIsReportedToTheErrorLog() throws Exception {
        // the chapter host answers nothing
        app().getSharedPreferences("zssdk", 0).edit().putString("chapter_url_key", server.getSdkRootUrl() + "/gone").commit();
        // Cleared so that the chapter URL is read again from the preferences set just above.
        ApiService.chapterUrl = null;
        startFromHost();
        BookInfoActivity info = open(BookInfoActivity.createIntent(app(), "b1001"));
        waitUntil("book detail", () -> info.findViewById(R.id.book_info_content).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.book_info_read).performClick();
        ReaderActivity reader = open(next(info));
        // Waits until at least one error-log request has reached the server; it must name the
        // book.
        waitUntil("the error log", () -> errorLogs().length() > 0);
        assertTrue(errorLogs(), errorLogs().contains("b1001"));
        // The reader itself shows the load-failure text.
        assertTrue(texts(reader.getWindow().getDecorView()).contains("章节加载失败"));
    }

    private static String errorLogs() {
        StringBuilder out = new StringBuilder();
        synchronized (calls) {
            for (String call : calls) {
                // Keeps only requests to the error-log endpoint.
                if (call.contains("/v1.0.0/h/warehouse/log/error/receive/1/1/")) {
                    out.append(call);
                }
            }
        }
        return out.toString();
    }

    static boolean overlay(Activity activity) throws Exception {
        // Reads BaseActivity's private mIsAddedView flag through reflection; it is true while the
        // night overlay is added.
        Field field = BaseActivity.class.getDeclaredField("mIsAddedView");
        field.setAccessible(true);
        return field.getBoolean(activity);
    }

    @Test
    public void theNightThemeCoversTheSdksOtherScreens() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        // The menu key opens the home popup menu, whose theme item toggles night mode.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.home_menu_theme).performClick();
        idle(100);
        // A screen built after the switch must carry the overlay.
        ActivityController<PayAccountActivity> account =
                Robolectric.buildActivity(PayAccountActivity.class, PayAccountActivity.createIntent(home, user.getToken())).setup();
        assertTrue(overlay(account.get()));

        // Switching back to day while the screen is paused must remove the overlay once it
        // resumes.
        account.pause();
        menu.findViewById(R.id.home_menu_theme).performClick(); // day again
        idle(100);
        account.resume();
        assertFalse(overlay(account.get()));
    }
}
