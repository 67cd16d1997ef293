/*
 * Shared helpers for the reader tests. They open a ReaderActivity from book detail or the shelf,
 * find the page the pager shows, and read its title, content, pay layer and page indicator. They
 * also drive the reader by taps, the menu and the table of contents. Before each test, the cached
 * book entry and chapter key files are deleted so nothing bought or downloaded earlier unlocks a
 * chapter. Most helpers block with waitUntil and idle from the parent class, so callers use them
 * in sequence and find a settled screen after each.
 */
package com.sollalix.zhuishushenqi.textreader;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.reader.PageBinder;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.readers.ReadersTestBase;

import org.junit.Before;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The text reader as a user reaches it after the SDK's start: from book detail or from a
 * shelf record. Books: 青岚剑歌 b1001 (6 chapters, 4-6 priced), 月下长街 b1002 (3-5 priced), 北境星火
 * b1003 (3-4 priced). Each test has its own stand-in server and no cached chapters or keys.
 */
public abstract class TextReaderTestBase extends ReadersTestBase {

    @Before
    public void noCachedChapters() {
        // listFiles gives null when the directory does not exist yet, which the loop condition
        // allows for.
        File[] files = new File(AppConstants.SD_ABS_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            // Removes the "book" entry and every file with a chapter-key prefix; other files stay.
            if (name.equals("book") || name.startsWith("chapter_keys") || name.startsWith("new_user_chapter_keys")) {
                delete(files[i]);
            }
        }
    }

    /** "Read" on the book's detail, and the reader showing its first chapter. */
    protected ReaderActivity read(String bookId) throws Exception {
        // The reader is only returned after shown() sees a page with a title.
        return shown(this.<ReaderActivity>readFromDetail(bookId));
    }

    /** The SDK's start, a tap on the shelf book, and the reader it opens. */
    protected ReaderActivity readFromShelf(String title) throws Exception {
        Activity home = startFromHost();
        GridView grid = find(home.findViewById(R.id.home_main_vp), GridView.class);
        // The shelf loads asynchronously, so the grid is polled until a record with this title
        // appears.
        waitUntil("the shelf", () -> grid.getAdapter() != null && position(grid, title) >= 0);
        grid.performItemClick(null, position(grid, title), 0);
        // The reader is returned just launched, without waiting for a page; callers wrap it in
        // shown().
        return launch(next(home));
    }

    private static int position(GridView grid, String title) {
        // A linear search by the record's title. Items without a record are skipped, and -1 means
        // not found.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BookReadRecord record = ((BookShelf) grid.getAdapter().getItem(i)).getBookRecord();
            if (record != null && title.equals(record.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** A book on the local shelf, as book detail adds it. */
    protected static BookReadRecord shelve(String id) throws Exception {
        // The SDK is initialised first so the book info request can run.
        ZSReaderSDK.init(app(), "example", "example");
        return BookReadRecord.create(ApiClient.getApi().getBookInfo(id));
    }

    protected static ReaderActivity shown(ReaderActivity reader) {
        // A page with a non-empty title means the chapter has loaded; the short idle lets layout
        // settle.
        waitUntil("a page", () -> page(reader) != null && title(reader).length() > 0);
        idle(100);
        return reader;
    }

    /** The view of the page the pager shows. */
    protected static View page(ReaderActivity reader) {
        int item = ((com.sollalix.zhuishushenqi.reader.VerticalPagerWidget) reader.findViewById(R.id.reader_pager)).getCurrentItem();
        // The pager cycles through three binders held in the activity's private "binders" field,
        // so item 4 uses binders[1]. An unbound slot gives a null view.
        PageBinder binder = ((PageBinder[]) field(reader, "binders"))[item % 3];
        return binder == null ? null : binder.getView();
    }

    protected static String title(ReaderActivity reader) {
        return text(page(reader), R.id.page_title);
    }

    protected static String content(ReaderActivity reader) {
        return text(page(reader), R.id.page_content);
    }

    protected static boolean payShown(ReaderActivity reader) {
        return page(reader).findViewById(R.id.page_pay).getVisibility() == View.VISIBLE;
    }

    protected static void waitForChapter(ReaderActivity reader, String title) {
        try {
            waitUntil(title, () -> page(reader) != null && title.equals(title(reader)));
        } catch (AssertionError e) {
            // On timeout, the rethrown error adds the title, indicator, content and pay state
            // actually shown, telling which chapter the reader stopped on.
            throw new AssertionError(title + ", shown: " + title(reader) + " " + indicator(reader) + " " + content(reader)
                    + " pay=" + payShown(reader));
        }
        idle(100);
    }

    /** A tap on the page at a fraction of its width and height (a third each side turns the page). */
    protected static void tap(ReaderActivity reader, float x, float y) {
        View pager = reader.findViewById(R.id.reader_pager);
        long now = SystemClock.uptimeMillis();
        // Fractions map to pixels: on a 1080-wide pager, 0.9 taps at x 972, in the right third,
        // and 0.1 at x 108, in the left.
        float px = pager.getWidth() * x;
        float py = pager.getHeight() * y;
        // A down and an up at the same point 50 ms apart read as a tap, not a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        idle(500);
        pager.computeScroll(); // the frame that ends the slide
    }

    protected static void nextPage(ReaderActivity reader) {
        tap(reader, 0.9f, 0.5f);
    }

    protected static void menu(ReaderActivity reader) {
        // A middle tap toggles the menu, so it is sent only while the bar is hidden; otherwise it
        // would close the menu.
        if (reader.findViewById(R.id.reader_action_bar).getVisibility() != View.VISIBLE) {
            tap(reader, 0.5f, 0.5f);
        }
        assertTrue("the menu", reader.findViewById(R.id.reader_action_bar).getVisibility() == View.VISIBLE);
    }

    /** The table of contents from the menu, and a tap on the chapter. */
    protected static void jump(ReaderActivity reader, int index) {
        // The index is zero-based: 3 opens chapter four.
        menu(reader);
        reader.findViewById(R.id.reader_menu_toc).performClick();
        android.widget.ListView toc = reader.findViewById(R.id.dialog_toc_list_2);
        // Waiting until the list has more than index rows keeps the click within range.
        waitUntil("the chapters", () -> toc.getAdapter() != null && toc.getAdapter().getCount() > index);
        toc.performItemClick(null, index, index);
        idle(100);
    }

    protected static void signInU1001() {
        signIn("token-u1001", "u1001", 13800000001L);
    }

    protected static void signInU1002() {
        signIn("token-u1002", "u1002", 13800000002L);
    }

    protected static String indicator(ReaderActivity reader) {
        // The indicator reads current page over total, such as "2/7".
        return ((TextView) reader.findViewById(R.id.reader_page_indicator)).getText().toString();
    }

    protected static Intent started(Activity activity) {
        // Gives the same intent as next(), under another name.
        return next(activity);
    }
}
