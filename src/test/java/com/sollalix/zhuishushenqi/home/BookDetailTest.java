/*
 * Robolectric tests that drive the book detail screen and the screens reached from it against the
 * test server. Those screens are tags, author books, related books, sharing, whole-book caching,
 * the reader's end page, hot words and the comic reader's click report. Each test opens a screen
 * with the inherited helpers (open, next, waitUntil, idle), clicks its views, and checks the
 * intent it starts, the local shelf records or the server's user JSON. Tests about paid chapters
 * first make a new user, set its monthly or balance state on the server, sign in and refresh the
 * balance, and only then read and cache. The click-report test swaps the static ApiService.baseUrl
 * and puts it back in a finally block, so later tests see the real root.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.*;
import android.content.*;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;

import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.*;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.db.*;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.ui.search.*;
import com.sollalix.zhuishushenqi.util.*;

import org.junit.*;
import org.robolectric.shadows.*;

import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book detail and the screens around it: tags, author, related books, the reader's end page. */
public class BookDetailTest extends HomeTestBase {

    /**
     * JUnit runs HomeTestBase.freshStores before this method, so init always works on the emptied
     * stores and the current test's Application.
     */
    @Before
    public void sdk() {
        ZSReaderSDK.init(app(), "example", "example");
    }

    /** Book detail as the shelf, search, the book city and the lists open it. */
    private static BookInfoActivity detail(String bookId) {
        // Waits until the content view is visible before returning, so callers can read the loaded
        // title, author and buttons at once instead of racing the load.
        BookInfoActivity activity = open(BookInfoActivity.createIntent(app(), bookId));
        waitUntil("book " + bookId, () -> activity.findViewById(R.id.book_info_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static View actionBar(Activity activity) {
        // The share and cache buttons sit in the support action bar's custom view, not in the
        // content view, so they are only found through getCustomView; the cast throws for a screen
        // that is not an AppCompatActivity.
        return ((AppCompatActivity) activity).getSupportActionBar().getCustomView();
    }

    @Test
    public void detailShowsTheBookAndPutsItOnTheShelfAndOff() throws Exception {
        BookInfoActivity activity = detail("b1003");
        assertEquals("北境星火", text(activity, R.id.book_info_title));
        assertEquals("云中客", text(activity, R.id.book_info_author));
        // The description of b1003 carries the end-chapter string; the end page test later expects
        // the same string for this book.
        assertTrue(text(activity, R.id.book_info_desc).contains(activity.getString(R.string.end_chapter_end)));
        TextView shelf = activity.findViewById(R.id.book_info_shelf);
        assertEquals(activity.getString(R.string.book_info_add_shelf), shelf.getText().toString());

        // The first click adds the book; idle(100) lets the main looper run the save and the label
        // change before the database and the button are read.
        shelf.performClick();
        idle(100);
        assertNotNull(BookReadRecord.getOnShelf("b1003"));
        assertEquals(activity.getString(R.string.book_info_remove_shelf), shelf.getText().toString());
        // signed out: a prompt to sign in, which can be turned off
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        ((CheckBox) prompt.findViewById(R.id.login_prompt_check)).setChecked(true);
        // Ticking the check box before OK is what turns the prompt off; the final assertSame
        // depends on it.
        prompt.findViewById(R.id.login_prompt_ok).performClick();
        assertFalse(prompt.isShowing());

        // The second click takes the book off, so the shelf lookup gives null and the label goes
        // back to the add text.
        shelf.performClick();
        idle(100);
        assertNull(BookReadRecord.getOnShelf("b1003"));
        assertEquals(activity.getString(R.string.book_info_add_shelf), shelf.getText().toString());
        // A third click adds the book again; with the prompt turned off, the latest dialog is
        // still the one dismissed above, not a new one.
        shelf.performClick();
        idle(100);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tagsAuthorAndRelatedBooksLeadOn() throws Exception {
        BookInfoActivity activity = detail("b1001");
        ViewGroup tags = activity.findViewById(R.id.book_info_tags);
        assertEquals(2, tags.getChildCount());
        // The detail shows two tags for b1001; index 1 is the second tag, and its text is checked
        // as the list key below.
        tags.getChildAt(1).performClick();
        Intent tag = next(activity);
        opens(BookTagListActivity.class, tag);
        assertEquals("热血", tag.getStringExtra("TAG_LIST_KEY"));
        Activity tagBooks = open(tag);
        ListView list = find(tagBooks.getWindow().getDecorView(), ListView.class);
        // The adapter that ListView returns counts footer rows too, so they are subtracted to get
        // the number of books, two for this tag.
        waitUntil("tag books", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        // performItemClick with a null view fires the item listener as a tap on the first row
        // would.
        list.performItemClick(null, 0, 0);
        opens(BookInfoActivity.class, next(tagBooks));

        // Clicking the author name starts the author list with the name passed as the search
        // keyword.
        activity.findViewById(R.id.book_info_author).performClick();
        Intent author = next(activity);
        opens(AuthorBooksActivity.class, author);
        assertEquals("云中客", author.getStringExtra("keyword"));

        GridView related = activity.findViewById(R.id.books);
        // Related books arrive after the detail, so the adapter can still be null here; the wait
        // checks for null before counting.
        waitUntil("related", () -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
        related.performItemClick(null, 0, 0);
        Intent other = next(activity);
        opens(BookInfoActivity.class, other);
        // The first related book must differ from the book on screen, so the list leaves the open
        // book out.
        assertNotEquals("b1001", other.getStringExtra("book_id"));
    }

    @Test
    public void shareCopiesTheBookLink() throws Exception {
        BookInfoActivity activity = detail("b1001");
        // The right icon opens the share dialog; its copy entry puts the server root, the book
        // path and shareFrom=app on the clipboard.
        actionBar(activity).findViewById(R.id.actionbar_custom_right_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_book_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.getSdkRootUrl() + "/books/b1001?shareFrom=app", clipboard.getText().toString());
    }

    @Test
    public void cachingTheWholeBookDownloadsItsFreeChapters() throws Exception {
        BookInfoActivity activity = detail("b1002");
        // The right image, not the right icon used for sharing, starts caching the whole book.
        actionBar(activity).findViewById(R.id.actionbar_custom_right_image).performClick();
        // chapters 1-2 are free; 3-5 are VIP and stay locked without a key
        waitUntil("free chapters", () -> e.b("b1002", tocId("b1002"), "b1002%2F2") != null);
        // This negative check runs only after chapter 2 was seen, so that caching has had time to
        // run.
        assertNull(e.b("b1002", tocId("b1002"), "b1002%2F3"));
    }

    private static String tocId(String bookId) {
        // getOnShelf gives null for a book that is not on the shelf, and this call then throws a
        // NullPointerException.
        return BookReadRecord.getOnShelf(bookId).getTocId();
    }

    /** Puts the book on the shelf, reads it, comes back to its detail and caches the whole book; returns its toc id. */
    private static String readThenCache(String bookId) {
        BookInfoActivity activity = detail(bookId);
        // The book goes on the shelf first so that tocId has a record to read.
        activity.findViewById(R.id.book_info_shelf).performClick();
        activity.findViewById(R.id.book_info_read).performClick();
        // Opens the reader from the intent that the read button started.
        open(next(activity));
        // Caching is keyed by toc id, so the wait needs a reader with chapters and a shelf record
        // whose toc id is set.
        waitUntil("reading", () -> ZSReaderSDK.get().getReader() != null && ZSReaderSDK.get().getReader().getChapterCount() > 0
                && tocId(bookId) != null);
        // Caching starts only after reading, when the toc id is known; the id is returned for the
        // key checks.
        actionBar(activity).findViewById(R.id.actionbar_custom_right_image).performClick();
        return tocId(bookId);
    }

    @Test
    public void aNewUserCachesTheBookWithItsNewUserKeys() throws Exception {
        Account user = newUser();
        signIn(user);
        // refreshBalance works in the background, so the new-user flag is waited on instead of
        // read at once.
        ZSReaderSDK.get().refreshBalance(user.getToken());
        waitUntil("new-user period", () -> AppUtil.isNewUserPeriod(app()));
        String tocId = readThenCache("b1001");
        waitUntil("new-user keys", () -> e.E(tocId).size() == 3);
    }

    @Test
    public void aMonthlyUserCachesAMonthlyBookWithoutPaying() throws Exception {
        Account user = newUser();
        // The expiry is in Unix seconds: 30 * 86400 = 2,592,000 seconds, that is 30 days, after
        // now.
        server.sdkSetMonthly(user.getUser().getId(), System.currentTimeMillis() / 1000 + 30 * 86400);
        signIn(user);
        ZSReaderSDK.get().refreshBalance(user.getToken());
        waitUntil("monthly", () -> ZSReaderSDK.get().isMonthly());
        String tocId = readThenCache("b1003");
        waitUntil("bought keys", () -> e.C(tocId).size() == 2);
        // A balance that is still 0 shows the two keys came with the monthly state and were not
        // paid for.
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"balance\":0"));
    }

    /** The keys that caching the whole book got open its VIP chapter in the reader, with nothing bought again. */
    @Test
    public void theKeysOfTheCachedBookOpenItsVipChapterInTheReader() throws Exception {
        Account user = newUser();
        server.sdkSetMonthly(user.getUser().getId(), System.currentTimeMillis() / 1000 + 30 * 86400);
        // The 100 credited here is the amount the last assertion expects unchanged, so any
        // purchase in the reader would show as a drop.
        server.sdkCredit(user.getUser().getId(), 100, 0);
        signIn(user);
        ZSReaderSDK.get().refreshBalance(user.getToken());
        waitUntil("monthly", () -> ZSReaderSDK.get().isMonthly());
        SharedPreferencesUtil.put(app(), "is_new_user", false); // past the new-user period: no free keys in the reader
        String tocId = readThenCache("b1003");
        waitUntil("bought keys", () -> e.C(tocId).size() == 2);
        // Index 2 is the third chapter counting from zero; the progress is saved before the reader
        // opens, so the reader starts on that chapter.
        ZSReaderSDK.get().getReader().saveProgress(2, 0); // 第三章 启程, VIP
        Activity reader = open(ReaderActivity.createIntent(app(), "b1003", "北境星火", tocId, null, false, false, false, false, false, null));
        // texts collects the strings shown under the decor view; the joined text must hold a
        // phrase from the chapter body.
        waitUntil("the VIP text", () -> String.join("", texts(reader.getWindow().getDecorView())).contains("探索舰星火号"));
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"balance\":100"));
    }

    @Test
    public void theEndPageShowsTheStateAndRelatedBooks() throws Exception {
        Activity end = open(ReaderSlideEndPageActivity.createIntent(app(), "b1003"));
        // The status line must equal the end-chapter string for b1003.
        waitUntil("finished", () -> end.getString(R.string.end_chapter_end).equals(text(end, R.id.chapter_update_tv)));
        ViewPager pager = end.findViewById(R.id.viewPager);
        waitUntil("related", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        end.findViewById(R.id.find_more_tv).performClick();
        // The find-more link starts the full related-books list.
        opens(RelateBookListActivity.class, next(end));
        // the menu leads back to the shelf
        actionBar(end).findViewById(R.id.actionbar_custom_right_icon).performClick();
        // The menu is a PopupWindow, so it is reached through the application's shadow rather than
        // the activity's views.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.back_toshelf_tv).performClick();
        opens(HomeActivity.class, next(end));
        // Going back to the shelf also finishes the end page.
        assertTrue(end.isFinishing());

    }

    @Test
    public void hotWordsSearchTheWord() throws Exception {
        Activity hot = open(new Intent(app(), SearchHotwordActivity.class));
        // The hot-word list uses the same view id as the read-history list.
        ListView list = hot.findViewById(R.id.read_history_list);
        waitUntil("hot words", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent search = next(hot);
        opens(SearchActivity.class, search);
        // The default 0 is returned when the extra is missing, so it cannot pass by chance; a
        // hot-word tap sends 2.
        assertEquals(2, search.getIntExtra("search_mode", 0));
        assertNotNull(search.getStringExtra("keyword"));
    }

    @Test
    public void theComicReaderReportsTheBookClickOnceADay() throws Exception {
        shelve("b2001");
        // notFirstLaunch lets the host start straight into home with the shelved comic on the
        // grid.
        notFirstLaunch();
        Intent comic = ShelfTest.tap(startFromHost(), "小猫侦探");
        open(comic);
        // Records are looked up by the formatted date string, so the same formatter must be used
        // here.
        String today = DateFormatUtil.formatDate(new Date());
        waitUntil("report", () -> !BookClickRecord.getBookClickRecords("b2001", today).isEmpty());
        assertTrue(BookClickRecord.getBookClickRecords("b2001", today).get(0).isSendStatus());

        String root = ApiService.baseUrl;
        ApiService.baseUrl = "http://localhost:9"; // a report now would fail (a host outside the root list, so no switch)
        try {
            // Today's record is already sent, so it is not sent again: its status stays true
            // although a request would now fail.
            new BookClickSender(app(), "b2001").sendUnsentRecord();
            // The sleep gives a background send time to end, and idle then runs any main-looper
            // work it posted.
            Thread.sleep(300);
            idle(100);
            assertTrue(BookClickRecord.getBookClickRecords("b2001", today).get(0).isSendStatus());

            // the next day it is sent again (and, failing, kept as unsent)
            BookClickRecord record = BookClickRecord.getBookClickRecords("b2001", today).get(0);
            // 86400000 ms is one day, so the record now carries yesterday's date and today has no
            // record.
            record.today_time = DateFormatUtil.formatDate(new Date(System.currentTimeMillis() - 86400000L));
            record.save();
            new BookClickSender(app(), "b2001").sendUnsentRecord();
            // One record in total, dated today, means yesterday's record did not stay beside the
            // new one.
            waitUntil("new report", () -> BookClickRecord.getBookClickRecords("b2001").size() == 1
                    && !BookClickRecord.getBookClickRecords("b2001", today).isEmpty());
            assertFalse(BookClickRecord.getBookClickRecords("b2001", today).get(0).isSendStatus());
        } finally {
            // baseUrl is static, so it is restored even when an assertion fails.
            ApiService.baseUrl = root;
        }
    }
}
