/*
 * Checks the home screen's bookshelf tab. Books are put on the shelf with shelve before
 * startFromHost builds the home screen. The grid in the first home tab is then tapped,
 * long-pressed or pulled through the static helpers at the end. Each test asserts on the shelf
 * titles, the next started Intent, dialogs, toasts, stored records or the server's copy of the
 * user. tap and longPress find a book by its index in shelfTitles at that moment, so the titles
 * must be in grid order. confirm presses the latest AlertDialog, so it must follow the action that
 * opened the dialog it confirms.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.*;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.*;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonReaderActivity;
import com.sollalix.zhuishushenqi.reader.epub.EpubReader;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.feed.*;
import com.sollalix.zhuishushenqi.ui.home.HomeShelfGridUIFragment;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import static com.sollalix.zhuishushenqi.home.HomeScreenTest.shelfTitles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf tab and its cloud sync. */
public class ShelfTest extends HomeTestBase {

    @Before
    public void sdk() {
        ZSReaderSDK.init(app(), "example", "example");
    }

    @Test
    public void aTapOpensTheBookInTheReaderOfItsKind() throws Exception {
        // Three books of different kinds, each opened by its own reader: a text book, a comic and
        // an epub.
        for (String id : new String[]{"b1001", "b2001", "b3001"}) {
            shelve(id);
        }
        Activity home = startFromHost();
        opens(ReaderActivity.class, tap(home, "青岚剑歌"));
        Intent comic = tap(home, "小猫侦探");
        opens(CartoonReaderActivity.class, comic);
        // The comic reader receives the id under BOOK_ID, not book_id.
        assertEquals("b2001", comic.getStringExtra("BOOK_ID"));
        opens(EpubReader.class, tap(home, "山海手札"));
    }

    @Test
    public void theAddTileOpensTheBookCityAndTheFeedTileTheFeedArea() throws Exception {
        // A book marked as feeding gets no tile of its own; it makes the feed tile appear.
        BookReadRecord fed = shelve("b1002");
        fed.setFeeding(true);
        fed.save();
        shelve("b1001");
        Activity home = startFromHost();
        GridView grid = grid(home);
        int last = grid.getAdapter().getCount() - 1;
        // The last tile has type 3 and the one before it type 1: the add tile and the feed tile
        // that the test name refers to.
        assertEquals(3, ((BookShelf) grid.getAdapter().getItem(last)).getType());
        assertEquals(1, ((BookShelf) grid.getAdapter().getItem(last - 1)).getType());

        grid.performItemClick(null, last - 1, 0);
        Intent intro = next(home);
        opens(FeedIntroActivity.class, intro);
        // Running the intro through setup and pause marks it as seen, so the next tap on the feed
        // tile opens the feed list directly.
        Robolectric.buildActivity(FeedIntroActivity.class, intro).setup().pause();
        grid.performItemClick(null, last - 1, 0); // the intro shows once
        opens(FeedListActivity.class, next(home));
        grid.performItemClick(null, last, 0);
        idle(100);
        // The add tile switches the home pager to page 1, the book city.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.home_main_vp)).getCurrentItem());
    }

    @Test
    public void aLongPressOffersTheShelfOptions() throws Exception {
        shelve("b3001");
        BookReadRecord read = shelve("b1001");
        // A last action time one second in the future puts b1001 first, since the shelf shows the
        // most recent action first.
        read.setLastActionTime(System.currentTimeMillis() + 1000);
        read.save();
        Activity home = startFromHost();
        assertEquals(Arrays.asList("青岚剑歌", "山海手札"), shelfTitles(home));

        AlertDialog options = longPress(home, "山海手札");
        // Six options. The indexes used below are 0 book detail, 1 pin to top, 2 to the feed area,
        // 4 delete and 5 batch manage.
        assertEquals(6, options.getListView().getAdapter().getCount());
        assertEquals("书籍详情", options.getListView().getAdapter().getItem(0));
        shadowOf(options).clickOnItem(1); // pin to the top
        idle(100);
        assertEquals(Arrays.asList("山海手札", "青岚剑歌"), shelfTitles(home));

        shadowOf(longPress(home, "青岚剑歌")).clickOnItem(0);
        Intent detail = next(home);
        opens(BookInfoActivity.class, detail);
        assertEquals("b1001", detail.getStringExtra("book_id"));

        shadowOf(longPress(home, "青岚剑歌")).clickOnItem(2); // to the feed area
        idle(100);
        assertEquals(Arrays.asList("山海手札", home.getString(R.string.shelf_feed_title)), shelfTitles(home));
        assertTrue(BookReadRecord.get("b1001").isFeeding());

        // Deleting asks for confirmation first and then drops the record from the shelf, so
        // getOnShelf returns null.
        shadowOf(longPress(home, "山海手札")).clickOnItem(4); // delete
        confirm();
        idle(100);
        assertFalse(shelfTitles(home).contains("山海手札"));
        assertNull(BookReadRecord.getOnShelf("b3001"));
    }

    @Test
    public void batchManageDeletesTheSelectedBooks() throws Exception {
        shelve("b3001");
        shelve("b1002");
        Activity home = startFromHost();
        // Option 5 starts batch manage: the shelf's delete bar shows and the home tab bar hides.
        shadowOf(longPress(home, "山海手札")).clickOnItem(5);
        idle(100);
        View shelf = shelfFragment(home).getView();
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.delete_shelf_bar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_main_tab).getVisibility());
        GridView grid = grid(home);
        // In manage mode a tap only ticks the book, so no Intent is started.
        grid.performItemClick(null, shelfTitles(home).indexOf("月下长街"), 0); // ticks, does not open
        assertNull(next(home));
        idle(100);
        // The delete label carries the number of ticked books.
        assertEquals("删除(1)", text(shelf, R.id.delete));
        shelf.findViewById(R.id.delete).performClick();
        confirm();
        idle(100);
        assertEquals(Arrays.asList("山海手札"), shelfTitles(home));
    }

    @Test
    public void aShelfReloadInManageModeDropsTheTicksSoOnlyTheBooksTickedAfterItAreDeleted() throws Exception {
        shelve("b3001");
        shelve("b1002");
        Activity home = startFromHost();
        shadowOf(longPress(home, "山海手札")).clickOnItem(5);
        idle(100);
        View shelf = shelfFragment(home).getView();
        grid(home).performItemClick(null, shelfTitles(home).indexOf("月下长街"), 0);
        idle(100);
        // A RefreshHomeShelfEvent on the bus reloads the shelf, and the label goes back to the
        // plain form with no count.
        BusProvider.getInstance().post(new RefreshHomeShelfEvent()); // the shelf reloads: no book shows a tick
        idle(100);
        assertEquals("删除", text(shelf, R.id.delete));
        grid(home).performItemClick(null, shelfTitles(home).indexOf("山海手札"), 0);
        idle(100);
        assertEquals("删除(1)", text(shelf, R.id.delete));
        shelf.findViewById(R.id.delete).performClick();
        confirm();
        idle(100);
        assertEquals(Arrays.asList("月下长街"), shelfTitles(home));
    }

    @Test
    public void signedOutAPullFetchesTheBookUpdates() throws Exception {
        BookReadRecord record = shelve("b1001");
        // An update time of zero and an empty last chapter make the record look out of date, so
        // the pull's fetch marks it unread and fills in the last chapter.
        record.setUpdated(new Date(0));
        record.setLastChapter("");
        record.save();
        Activity home = startFromHost();
        pull(home);
        waitUntil("update", () -> BookReadRecord.get("b1001").isUnread());
        assertTrue(BookReadRecord.get("b1001").getLastChapter().length() > 0);
        waitUntil("toast", () -> ShadowToast.showedToast(home.getString(R.string.refurbish_changed)));
    }

    @Test
    public void signedInTheSecondPullSyncsTheCloudShelf() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        // Waits five seconds so that the start's sync is done before the server gets a book the
        // device does not have.
        idle(5000); // the start's own sync of the empty cloud shelf
        // Adds b1003 straight on the server, so only a later sync can bring it to this device.
        ApiClient.getApi().syncShelfAdd(user.getToken(), "b1003");
        pull(home); // the first pull only stops the spinner
        idle(1000);
        assertNull(BookReadRecord.getOnShelf("b1003"));
        pull(home);
        waitUntil("cloud book", () -> shelfTitles(home).contains("北境星火"));
    }

    @Test
    public void theFirstLaunchAsksTheGenderAndShelvesItsBooks() throws Exception {
        // Clearing the zssdk preferences makes the start a first launch, which asks for the
        // gender.
        app().getSharedPreferences("zssdk", 0).edit().clear().commit();
        Activity home = startFromHost();
        Intent pick = next(home);
        opens(GenderSelectActivity.class, pick);
        Activity gender = Robolectric.buildActivity(GenderSelectActivity.class, pick).setup().get();
        gender.findViewById(R.id.gender_female).performClick();
        assertTrue(gender.isFinishing());
        // Hands the gender screen's result code and Intent back to the home screen, as returning
        // from it would.
        shadowOf(home).receiveResult(pick, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());
        waitUntil("recommended books", () -> !shelfTitles(home).isEmpty());
        assertTrue(shelfTitles(home).containsAll(Arrays.asList("月下长街", "山海手札")));
        assertFalse(shelfTitles(home).contains("北境星火")); // a male book

        // only the first launch asks
        Activity again = startFromHost();
        // The second start asks nothing, so no Intent follows it.
        assertNull(next(again));
    }

    @Test
    public void aNewUserGetsTheGiftOnce() throws Exception {
        Account user = newUser();
        signIn(user);
        startFromHost();
        // The gift sets the local voucher balance to 100, sets a per-user flag under secondgiftkey
        // plus the user id, and stores the balance on the server.
        waitUntil("gift", () -> SharedPreferencesUtil.get(app(), "user_voucher_balance", 0) == 100);
        assertTrue(SharedPreferencesUtil.get(app(), "secondgiftkey" + user.getUser().getId(), false));
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"voucherBalance\":100"));
        waitUntil("advert", () -> advertShown());

        // A second start must not give the gift again: the server balance stays at 100.
        startFromHost();
        idle(1000);
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"voucherBalance\":100"));
    }

    @Test
    public void anOldUserSeesTheAdvertOnce() throws Exception {
        // An existing account gets the flag and the advert but no vouchers, so the local balance
        // stays at 0.
        signIn(account("token-u1002", "u1002", "书友乙", 13800000002L));
        startFromHost();
        waitUntil("flag", () -> SharedPreferencesUtil.get(app(), "secondgiftkey" + "u1002", false));
        assertTrue(advertShown());
        assertEquals(0, (int) SharedPreferencesUtil.get(app(), "user_voucher_balance", 0));
    }

    @Test
    public void theCloudSyncMergesAndUploadsButBringsNoRemovedBookBack() throws Exception {
        Account user = newUser();
        // The cloud shelf holds b1001 and b1002 before sign-in, and the device holds b3001, so the
        // sync must merge in both directions.
        ApiClient.getApi().syncShelfAdd(user.getToken(), "b1001,b1002");
        signIn(user);
        shelve("b3001"); // added on this device while signed in, as book detail adds it
        e.b(app(), "b3001");
        Activity home = startFromHost();
        // Gives the start's sync four seconds before the merged shelf and the upload are checked.
        idle(4000);
        waitUntil("merged", () -> shelfTitles(home).containsAll(Arrays.asList("青岚剑歌", "月下长街", "山海手札")));
        waitUntil("uploaded", () -> server.sdkUserJson(user.getUser().getId()).contains("b3001"));

        // removed here: the removal reaches the cloud, and the next sync does not bring it back
        shadowOf(longPress(home, "月下长街")).clickOnItem(4);
        confirm();
        idle(100);
        // Runs a sync by hand after the delete, so the removal reaches the server.
        ZSReaderSDK.get().syncBookShelf(home, false);
        idle(100);
        waitUntil("synced", () -> !server.sdkUserJson(user.getUser().getId()).contains("b1002"));
        // Leaves time for any later sync to run before checking that the removed book did not come
        // back.
        idle(4000);
        assertFalse(shelfTitles(home).contains("月下长街"));
        assertNull(BookReadRecord.getOnShelf("b1002"));
    }

    /** The new-user advert dialog (its banner). */
    static boolean advertShown() {
        // The advert is a shown dialog whose layout holds the iv_bigPacket_bg view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.iv_bigPacket_bg) != null) {
                return true;
            }
        }
        return false;
    }

    static void confirm() {
        // Presses the positive button of the latest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static HomeShelfGridUIFragment shelfFragment(Activity home) {
        // The shelf is home tab 0.
        return tab(home, 0);
    }

    static GridView grid(Activity home) {
        return find(shelfFragment(home).getView(), GridView.class);
    }

    static Intent tap(Activity home, String title) {
        // The title's index in shelfTitles is taken as its grid position.
        int position = shelfTitles(home).indexOf(title);
        assertTrue(title + " on the shelf", position >= 0);
        grid(home).performItemClick(null, position, 0);
        Intent intent = next(home);
        // Fails the test when the tap starts no Intent.
        assertNotNull(title + " opened", intent);
        return intent;
    }

    static AlertDialog longPress(Activity home, String title) {
        GridView grid = grid(home);
        int position = shelfTitles(home).indexOf(title);
        assertTrue(title + " on the shelf", position >= 0);
        // Calls the grid's long-click listener directly with a null view, then returns the dialog
        // it showed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The pull gesture's end: the pull-to-refresh view calls its listener. */
    @SuppressWarnings("unchecked")
    static void pull(Activity home) throws Exception {
        PullToRefreshBase<GridView> ptr = shelfFragment(home).getView().findViewById(R.id.home_shelf_ptr);
        // The pull gesture itself is not driven; the private listener field is read through
        // reflection and called. This breaks if the field is renamed.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<GridView>) field.get(ptr)).onRefresh(ptr);
    }
}
