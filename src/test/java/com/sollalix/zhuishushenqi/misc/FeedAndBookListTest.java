/*
 * Robolectric tests that drive the SDK's feed and user book-list screens through their real
 * activities. Each test starts with the first-launch and feed-intro flags cleared and the SDK's
 * new-collection draft reset. Books are shelved from the API's book info, and the feeding flag and
 * the chapter count at feed stored on each record decide which rows the feed list shows and marks.
 * Navigation always clicks on the current screen, takes the intent it started with next() and
 * opens it, so each step depends on the previous click having fired. The book-list tests sign in,
 * open the mine tab's book-list block and read its three tabs by fragment index.
 */
package com.sollalix.zhuishushenqi.misc;

import android.app.*;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;
import android.view.inputmethod.EditorInfo;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.ui.home.HomeShelfGridUIFragment;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.feed.*;
import com.sollalix.zhuishushenqi.ui.ugcbook.*;
import com.sollalix.zhuishushenqi.ui.user.*;
import com.sollalix.zhuishushenqi.user.UserTestBase;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;

/** The feed area and the user's book lists. */
public class FeedAndBookListTest extends UserTestBase {

    /**
     * Runs before every test. It writes both flags as already seen into the "zssdk" preferences,
     * initialises the SDK, then empties the singleton's new-collection draft so that a book list
     * built by an earlier test is not carried over.
     */
    @Before
    public void aLaunchedSdk() {
        // commit() writes synchronously, so the flags are stored before the SDK is initialised two
        // lines below.
        app().getSharedPreferences("zssdk", 0).edit().putBoolean("is_first_launch_app", false)
                .putBoolean("feed_intro", false).commit();
        ZSReaderSDK.init(app(), "example", "example");
        // The SDK instance outlives a single test; the draft count checked in
        // aNewListTakesBooksFromTheShelfAndFromASearch relies on starting from null here.
        ZSReaderSDK.get().mUGCNewCollection = null;
    }

    /**
     * Fetches the book's info for the id from the API and creates a read record from it. The
     * record is returned so that tests can change its feed fields and save() them.
     */
    static BookReadRecord shelve(String id) throws Exception {
        return BookReadRecord.create(ApiClient.getApi().getBookInfo(id));
    }

    /**
     * Clicks the right-hand text in the activity's custom action-bar view. The activity must be an
     * AppCompatActivity with a custom action-bar view, or the cast or a lookup fails.
     */
    static void tapActionBarRight(Activity activity) {
        ((AppCompatActivity) activity).getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_right_text).performClick();
    }

    @Test
    public void theFeedListMarksReadyBooksAddsFromTheShelfAndSendsBack() throws Exception {
        // With a threshold of 2, the first book is saved with its feed count at its chapter count
        // minus 3, so it has 3 new chapters and its row shows the marker. The second is saved at
        // its full count, so it has 0 new chapters and its marker is GONE.
        SharedPreferencesUtil.put(app(), "feed_chapter_count", 2);
        BookReadRecord ready = shelve("b1001");
        ready.setFeeding(true);
        ready.setChapterCountAtFeed(ready.getChapterCount() - 3);
        ready.save();
        BookReadRecord waiting = shelve("b1002");
        waiting.setFeeding(true);
        waiting.setChapterCountAtFeed(waiting.getChapterCount());
        waiting.save();
        // Shelved but never fed, so the feed list counts only the two fed books and the add screen
        // offers only this one.
        shelve("b1003");
        FeedListActivity feed = open(tapFeedTile(startFromHost()));
        ListView list = feed.findViewById(R.id.feed_list);
        assertEquals(2, count(list));
        View readyRow = list.getAdapter().getView(indexOf(list, "青岚剑歌"), null, list);
        assertEquals(View.VISIBLE, readyRow.findViewById(R.id.feed_fat).getVisibility());
        View waitingRow = list.getAdapter().getView(indexOf(list, "月下长街"), null, list);
        assertEquals(View.GONE, waitingRow.findViewById(R.id.feed_fat).getVisibility());

        tapActionBarRight(feed);
        FeedAddActivity add = open(next(feed));
        ListView books = add.findViewById(R.id.book_feed_add_list);
        assertEquals("北境星火 only: the others are fed", 1, count(books));
        // A freshly built row view is passed with position 0, which selects the only offered book;
        // the right action then confirms it.
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
        tapActionBarRight(add);
        Intent back = next(add);
        assertEquals(FeedListActivity.class.getName(), back.getComponent().getClassName());
        // The add screen stored the feeding flag on the record, so reading it back by id now shows
        // it set.
        assertTrue(BookReadRecord.get("b1003").isFeeding());

        // Reopened from the intent the add screen sent back, the list holds all three fed books.
        feed = open(back);
        list = feed.findViewById(R.id.feed_list);
        assertEquals(3, count(list));
        // The long-click listener is called directly with a null view. It takes the book off the
        // feed, so the row count drops to 2 and the stored flag is cleared.
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(list, "青岚剑歌"), 0);
        assertEquals(2, count(list));
        assertFalse(BookReadRecord.get("b1001").isFeeding());
    }

    /**
     * Linear scan over the adapter, casting each item to BookReadRecord and matching the title. A
     * missing title fails the test instead of returning -1, so callers can pass the result
     * straight to getView.
     */
    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((BookReadRecord) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** Taps the shelf's feed tile. */
    static Intent tapFeedTile(Activity home) {
        // Takes the first tab's fragment from the home screen and searches its view tree for the
        // shelf grid.
        GridView grid = find(((HomeShelfGridUIFragment) tab(home, 0)).getView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Shelf items of type 1 are the feed tile; the first one found is clicked, and the
            // intent it started is returned.
            if (((BookShelf) grid.getAdapter().getItem(i)).getType() == 1) {
                // No row view is passed, only the position.
                grid.performItemClick(null, i, 0);
                return next(home);
            }
        }
        throw new AssertionError("no feed tile");
    }

    /**
     * Depth-first, pre-order search that returns the first GridView found, or null. The loop
     * condition checks grid == null, so the remaining siblings are not searched once a match is
     * found.
     */
    private static GridView find(View view) {
        GridView grid = view instanceof GridView ? (GridView) view : null;
        for (int i = 0; grid == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            grid = find(((ViewGroup) view).getChildAt(i));
        }
        return grid;
    }

    /**
     * Indexes into the support fragment manager's list. The tests treat 0 as the user's own lists,
     * 1 as drafts and 2 as collected lists.
     */
    private static View tabView(UserUGCBookListActivity lists, int index) {
        List<Fragment> fragments = lists.getSupportFragmentManager().getFragments();
        return fragments.get(index).getView();
    }

    /** The texts of a tab's rows. */
    private static List<String> rows(UserUGCBookListActivity lists, int tab) {
        // Builds every row through the adapter without a convert view and collects all of its
        // texts, so rows that are off screen are included as well.
        ListView list = tabView(lists, tab).findViewById(R.id.ugc_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static UserUGCBookListActivity myBookLists(Activity home) throws Exception {
        // Opens the book-list screen from the mine tab, then waits in settle() before returning,
        // so callers read tabs whose content has already loaded.
        mineTab(home).findViewById(R.id.user_ugc_block).performClick();
        UserUGCBookListActivity lists = open(next(home));
        settle();
        return lists;
    }

    @Test
    public void myBookListsShowMineDraftsAndCollectedAndOpenTheDetail() throws Exception {
        // A seeded account whose server data holds one of the user's own lists and one draft, and
        // no collected lists.
        signIn(account("token-u1001", "u1001", "书友甲", 13800000001L));
        Activity home = startFromHost();
        UserUGCBookListActivity lists = myBookLists(home);
        assertTrue(rows(lists, 0).contains("热血修真与星际"));
        assertTrue(rows(lists, 1).contains("未完成的书单"));
        // The collected tab has no rows, so it shows its empty view.
        assertEquals(View.VISIBLE, tabView(lists, 2).findViewById(R.id.ugc_list_empty).getVisibility());

        ListView mine = tabView(lists, 0).findViewById(R.id.ugc_list);
        mine.performItemClick(null, 0, 0);
        UGCDetailActivity detail = open(next(lists));
        // The detail is filled in asynchronously, so the test waits for the title before counting
        // books.
        waitUntil("the detail", () -> "热血修真与星际".equals(text(detail, R.id.ugc_title)));
        assertEquals(2, count((ListView) detail.findViewById(R.id.ugc_books)));
        assertEquals("12", text(detail, R.id.ugc_collector_count));
    }

    @Test
    public void aListSeenOnAnH5PageIsCollected() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        // Calls the bridge as an H5 page would, with action "c-booklist" and list id l2; the
        // second constructor argument is null here.
        new JsBridge(home, null).toJump("click", "c-booklist", "l2", "", "");
        UGCDetailActivity detail = open(next(home));
        waitUntil("the detail", () -> "安静的夜读".equals(text(detail, R.id.ugc_title)));
        // Read before collecting; after the click the test waits for exactly one more collector.
        int collectors = Integer.parseInt(text(detail, R.id.ugc_collector_count));
        detail.findViewById(R.id.ugc_collect).performClick();
        waitUntil("collected", () -> String.valueOf(collectors + 1).equals(text(detail, R.id.ugc_collector_count)));
        UserUGCBookListActivity lists = myBookLists(home);
        assertTrue(rows(lists, 2).contains("安静的夜读"));

        // The share dialog belongs to the detail screen, which is still alive; its copy item puts
        // a link to /booklist/l2 under the server root on the clipboard.
        tapActionBarRight(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_book_copy).performClick();
        // Lets posted work run before the clipboard is read.
        idle(100);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).contains(server.getSdkRootUrl() + "/booklist/l2"));
    }

    @Test
    public void aNewListTakesBooksFromTheShelfAndFromASearch() throws Exception {
        signIn(newUser());
        shelve("b1001");
        shelve("b3001");
        UserUGCBookListActivity lists = myBookLists(startFromHost());
        tabView(lists, 0).findViewById(R.id.ugc_create).performClick();
        // Built with a controller rather than open(), so the test can pause and stop the guide
        // while other screens cover it and later restart it to see the count refresh.
        ActivityController<UGCGuideAddCollectionActivity> guideScreen =
                Robolectric.buildActivity(UGCGuideAddCollectionActivity.class, next(lists)).setup();
        UGCGuideAddCollectionActivity guide = guideScreen.get();
        assertEquals("已添加 0 本书", text(guide, R.id.ugc_guide_count));

        tapActionBarRight(guide);
        UGCAddBookFromShelfActivity shelf = open(next(guide));
        guideScreen.pause().stop();
        ListView books = shelf.findViewById(R.id.ugc_add_shelf_list);
        // Selects shelf row 0, then rebuilds its view so that the selection is bound; the button
        // then reads one selected.
        books.performItemClick(null, 0, 0);
        books.getAdapter().getView(0, null, books);
        assertEquals("已选中(1)", text(shelf, R.id.select_ok));
        // The two shelved books take positions 0 and 1, so 2 is the first position after them.
        books.performItemClick(null, 2, 0); // the footer: from the book city
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen, as on a phone
        UGCAddBookFromBookCityActivity city = open(next(shelf));
        // Confirming on the shelf screen after the city screen has opened writes the one selected
        // book into the SDK's draft, so the draft holds 1.
        shelf.findViewById(R.id.select_ok).performClick();
        assertEquals(1, ZSReaderSDK.get().mUGCNewCollection.getBooks().size());

        TextView input = city.findViewById(R.id.search_input_edit);
        input.setText("小猫");
        // Sends the keyboard's search action, as the IME's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = city.findViewById(R.id.search_list);
        waitUntil("the results", () -> count(results) > 0);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("小猫侦探", text(row, R.id.tv_title));
        // The add button on the first result appends that book to the same draft, giving 2.
        row.findViewById(R.id.item_add_tv).performClick();
        assertEquals(2, ZSReaderSDK.get().mUGCNewCollection.getBooks().size());
        idle(100); // the rows laid out, then a search with no hits
        input.setText("无此书");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no hits shows the empty layout; after idling, the list count is 0, so the
        // earlier results are not kept.
        waitUntil("no results", () -> city.findViewById(R.id.search_empty_layout).getVisibility() == View.VISIBLE);
        idle(100);
        assertEquals(0, count(results));
        // Restarting and resuming the guide makes it show the draft's current size, 2 books.
        guideScreen.restart().start().resume(); // back on the guide
        assertEquals("已添加 2 本书", text(guide, R.id.ugc_guide_count));
    }
}
