/*
 * Robolectric tests of the calls a host app makes on ZSReaderSDK. They cover init, readBook with
 * and without a UI configuration, storing and removing the account, balance and monthly refresh,
 * switching API roots and chapter hosts when one fails, the shelf calls, and stored properties and
 * objects. Most tests call init themselves, because HomeTestBase empties the stores and only the
 * tests that start from the host go through the host's own setup. The root and chapter-host tests
 * read the chosen URL back from shared preferences to see the switch.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.host.ExampleHostActivity;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.home.*;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.*;

import static org.junit.Assert.*;

/** The calls a host app makes on ZSReaderSDK. */
public class HostCallsTest extends HomeTestBase {

    @Test
    public void initRunsOnceAndOnlyToastsEmptyIds() {
        // Empty ids only show toasts; init goes on with its other work.
        ZSReaderSDK.init(app(), "", "");
        assertTrue(ShadowToast.showedToast("promoterId不能为空"));
        assertTrue(ShadowToast.showedToast("channelName不能为空"));
        // init went on: the login listener is installed and the database is open
        assertNotNull(ZSReaderSDK.get().getLoginListenerWrapper());
        assertEquals(0, ZSReaderSDK.get().getBookShelfData().size());

        // Init runs only once: the promoter id stays the empty string from the first call.
        ZSReaderSDK.init(app(), "promoter", "channel");
        assertEquals("", ZSReaderSDK.get().getPromoterId());
    }

    @Test
    public void readBookOpensHomeWithTheGridFlag() {
        ZSReaderSDK.init(app(), "example", "example");
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        ZSReaderSDK.UIConfiguration configuration = new ZSReaderSDK.UIConfiguration();
        configuration.setBookshelfUIGridview(true);
        ZSReaderSDK.get().readBook(host, configuration);
        next(host); // the host's own readBook
        Intent intent = next(host);
        opens(HomeActivity.class, intent);
        // readBook keeps the passed configuration, and the home screen shows the grid shelf from
        // it.
        assertTrue(ZSReaderSDK.get().getConfiguration().isBookshelfUIGridview());
        Activity home = open(intent);
        assertTrue(tab(home, 0) instanceof HomeShelfGridUIFragment);

        ZSReaderSDK.get().readBook(host);
        // readBook without a configuration sets the stored one back to null.
        assertNull(ZSReaderSDK.get().getConfiguration());
        opens(HomeActivity.class, next(host));
    }

    @Test
    public void accountIsStoredUntilRemovedOrLoggedOut() {
        ZSReaderSDK.init(app(), "example", "example");
        assertFalse(ZSReaderSDK.isLogin());
        ZSReaderSDK.saveAccountToLocal(u1001());
        assertTrue(ZSReaderSDK.isLogin());
        assertEquals("token-u1001", ZSReaderSDK.getToken());
        assertEquals("u1001", ZSReaderSDK.getUserId());
        assertEquals(13800000001L, ZSReaderSDK.getAccount().getUser().getMobile());

        ZSReaderSDK.removeAccount();
        assertFalse(ZSReaderSDK.isLogin());
        // removeAccount clears the account, so the token becomes null.
        assertNull(ZSReaderSDK.getToken());

        ZSReaderSDK.saveAccountToLocal(u1001());
        SharedPreferencesUtil.put(app(), "user_corn_balance", 500);
        ZSReaderSDK.get().logout(app(), false);
        assertFalse(ZSReaderSDK.isLogin());
        assertNull(ZSReaderSDK.getUserId());
        // The default of -1 shows the balance was written as 0 on logout, not removed.
        assertEquals(0, (int) SharedPreferencesUtil.get(app(), "user_corn_balance", -1));
    }

    @Test
    public void refreshBalanceStoresTheBalanceAndMonthlyState() throws Exception {
        ZSReaderSDK.init(app(), "example", "example");
        ZSReaderSDK.saveAccountToLocal(u1001());
        server.sdkCredit("u1001", 500, 100);
        ZSReaderSDK.get().refreshBalance("token-u1001");
        // refreshBalance stores its results in the background, so the first value is waited on.
        waitUntil("balance", () -> SharedPreferencesUtil.get(app(), "user_corn_balance", -1) == 500);
        assertEquals(100, (int) SharedPreferencesUtil.get(app(), "user_voucher_balance", -1));
        // The account balance is the sum of both amounts: 500 coins + 100 vouchers = 600.
        assertEquals(600, (int) SharedPreferencesUtil.get(app(), "user_account_balance", -1));
        assertFalse(ZSReaderSDK.get().isMonthly());

        Account vip = newUser();
        ZSReaderSDK.saveAccountToLocal(vip);
        long now = System.currentTimeMillis() / 1000;
        // A plan that ends one day from now counts as monthly.
        server.sdkSetMonthly(vip.getUser().getId(), now + 86400);
        ZSReaderSDK.get().refreshBalance(vip.getToken());
        waitUntil("monthly", () -> ZSReaderSDK.get().isMonthly());
    }

    @Test
    public void anExpiredMonthlyIsNotMonthly() throws Exception {
        ZSReaderSDK.init(app(), "example", "example");
        Account user = newUser();
        ZSReaderSDK.saveAccountToLocal(user);
        // The plan ended 60 seconds ago; once a monthly time is stored the refresh is known to be
        // done, and the plan must not count.
        server.sdkSetMonthly(user.getUser().getId(), System.currentTimeMillis() / 1000 - 60);
        ZSReaderSDK.get().refreshBalance(user.getToken());
        waitUntil("balance", () -> SharedPreferencesUtil.get(app(), "user_account_monthly_time", 0L) > 0);
        assertFalse(ZSReaderSDK.get().isMonthly());
    }

    @Test
    public void aRootThatRefusesIsSwitchedForTheNextRoot() throws Exception {
        startFromHost();
        // the server's online config makes its root the one API root
        waitUntil("the roots", () -> RootUrlManager.urlList.equals(Collections.singletonList(server.getSdkRootUrl())));
        // A server socket on port 0 gets a free port, and closing it leaves nothing listening, so
        // connections there are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SharedPreferencesUtil.put(app(), "root_url_key", "http://127.0.0.1:" + closed.getLocalPort());
        // Makes ApiService pick up the refused root stored just above.
        ApiService.refreshRootUrl();
        ZSReaderSDK.get().refreshBalance("token-u1001");
        // The refused request moves the stored root to the next one in the list, which is the
        // server's root.
        waitUntil("the switch", () -> server.getSdkRootUrl().equals(SharedPreferencesUtil.get(app(), "root_url_key", "")));
    }

    @Test
    public void aChapterHostThatFailsIsSwitchedForTheNextHost() throws Exception {
        // the first chapter host of ChapterUrlManager's list: names under .example never resolve
        app().getSharedPreferences("zssdk", 0).edit().putString("chapter_url_key", "http://chapterup.bookapp.example").commit();
        // chapterUrl is static; it is cleared here and at the end so no host from another test
        // carries over.
        ApiService.chapterUrl = null;
        startFromHost();
        BookInfoActivity info = open(BookInfoActivity.createIntent(app(), "b1001"));
        waitUntil("book detail", () -> info.findViewById(R.id.book_info_content).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.book_info_read).performClick();
        Activity reader = open(next(info));
        waitUntil("the failure", () -> texts(reader.getWindow().getDecorView()).contains("章节加载失败"));
        // the reader asks twice (TocLoader's retry): each failure moves on to the next host
        assertEquals("http://chapterup02.bookapp.example", SharedPreferencesUtil.get(app(), "chapter_url_key", ""));
        // Clears the failed host choice again so the next test starts fresh.
        ApiService.chapterUrl = null;
    }

    @Test
    public void shelfCallsListAndRemoveBooks() throws Exception {
        ZSReaderSDK.init(app(), "example", "example");
        ZSReaderSDK.saveAccountToLocal(newUser());
        shelve("b1001");
        shelve("b1002");
        shelve("b1003");
        List<BookShelf> shelf = ZSReaderSDK.get().getBookShelfData();
        assertEquals(3, shelf.size());
        List<String> titles = new ArrayList<>();
        for (BookShelf item : shelf) {
            titles.add(item.getTitle());
        }
        assertTrue(titles.containsAll(Arrays.asList("青岚剑歌", "月下长街", "北境星火")));

        BookShelf first = shelf.get(0);
        // Taking a book off the shelf leaves two books and a sync record for the removed one.
        ZSReaderSDK.get().removeBook(first, false);
        assertEquals(2, ZSReaderSDK.get().getBookShelfData().size());
        // the removal is kept for the cloud sync
        assertNotNull(BookSyncRecord.get(first.getBookRecord().getBookId()));

        ZSReaderSDK.get().removeAllBooks(ZSReaderSDK.get().getBookShelfData(), true);
        assertEquals(0, ZSReaderSDK.get().getBookShelfData().size());
    }

    @Test
    public void propertiesAndObjectsAreKept() {
        ZSReaderSDK.init(app(), "example", "example");
        Properties properties = new Properties();
        properties.setProperty("host.key", "value");
        properties.setProperty("host.other", "2");
        ZSReaderSDK.setProperties(properties);
        assertEquals("value", ZSReaderSDK.get().getProperty("host.key"));
        // removeProperty takes out only the named key; the other property stays.
        ZSReaderSDK.removeProperty("host.key");
        assertNull(ZSReaderSDK.get().getProperty("host.key"));
        assertEquals("2", ZSReaderSDK.get().getProperty("host.other"));

        assertNull(ZSReaderSDK.get().readObject("host_object"));
        assertTrue(ZSReaderSDK.get().saveObject(new ArrayList<>(Arrays.asList("a", "b")), "host_object"));
        // saveObject reports true, and readObject gives back a list equal to the one saved under
        // that key.
        assertEquals(Arrays.asList("a", "b"), ZSReaderSDK.get().readObject("host_object"));

        assertEquals("V1.9.9.8", ZSReaderSDK.getSDKVersion());
    }
}
