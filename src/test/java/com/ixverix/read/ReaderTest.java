/*
 * Robolectric tests drive the reading app's shelf, shelf editing, chapter list and reader screens
 * through their views and check the results in the database, the chapter cache and preferences.
 * Each step clicks a view, takes the Intent the current Activity started with next, opens it with
 * open, and waits with waitUntil for background loads before asserting. shelve fills the shelf by
 * walking from Home's book city through each novel page's add button. row and save read and
 * rewrite one shelf row by its articleId, so tests can set update marks or times before the shelf
 * opens.
 */
package com.ixverix.read;

import android.app.AlertDialog;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.ixverix.read.activity.*;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.model.*;
import com.ixverix.read.util.LibraryManager;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.util.AppConfig;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.*;

import static com.ixverix.read.LibraryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shelf, editing it, the chapter list and reading. */
public class ReaderTest extends AppTestBase {

    /**
     * Opening of chapter one: waitForText waits on it, and a later chapter is recognised by
     * content that does not start with it.
     */
    private static final String FIRST = "星河尽头，少年睁开了眼睛。";

    /** Adds the book city's novels of these names to the shelf from their pages; returns Home. */
    private static HomeActivity shelve(String... names) {
        HomeActivity home = HomeTest.home();
        ListView city = home.findViewById(R.id.city_list);
        // The loop below casts positions 1 to 3 to NovelModel, so waiting for exactly four entries
        // makes sure those rows exist before any cast.
        waitUntil("the book city", () -> count(city) == 4);
        for (String name : names) {
            for (int i = 1; i < 4; i++) {
                if (name.equals(((NovelModel) city.getAdapter().getItem(i)).articlename)) {
                    city.performItemClick(null, i, i);
                    // Each matching row starts a novel page; opening it and pressing its add
                    // button writes one shelf row per name.
                    NovelInfoActivity info = open(next(home));
                    info.findViewById(R.id.txt_add_shelf).performClick();
                }
            }
        }
        // A name missing from the book city, or repeated, leaves the row count different from the
        // number of names, so a wrong name fails here rather than later.
        assertEquals(names.length, DbUtils.queryAll(NovLibModel.class).size());
        return home;
    }

    /**
     * Returns the first shelf row with this articleId, or null when there is none; tests rely on
     * null to prove that a book was deleted.
     */
    private static NovLibModel row(String id) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("articleId", id);
        List<NovLibModel> rows = DbUtils.queryByFilter(filter, NovLibModel.class);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Writes through saveOrUpdate with the same articleId filter that row reads with, so a row
     * edited after row() is stored back under its own id.
     */
    private static void save(NovLibModel row) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("articleId", row.articleId);
        DbUtils.saveOrUpdate(row, filter);
    }

    /**
     * Measures the grid at a fixed 1080 by 1920 pixels before reading getNumColumns, because a
     * GridView settles its column count while measuring, so a layout change becomes visible in the
     * count.
     */
    private static int columns(GridView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        return grid.getNumColumns();
    }

    /**
     * Calls the long-click listener directly at position 0 with a null view, which reaches the
     * same handler without needing laid-out child views.
     */
    private static void longPress(GridView grid) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
    }

    /**
     * Presses Home's shelf button and opens the LibActivity it starts.
     */
    private static LibActivity shelf(HomeActivity home) {
        home.findViewById(R.id.city_shelf).performClick();
        return open(next(home));
    }

    private static String text(ReadActivity read) {
        return text(read, R.id.tvContent);
    }

    private static void waitForText(ReadActivity read, String start) {
        waitUntil("the chapter text", () -> text(read).startsWith(start));
    }

    @Test
    public void theShelfListsItsBooksMarksUpdatesAndOpensReadingAndEditing() {
        HomeActivity home = shelve("星河旧梦", "城南少年");
        NovLibModel old = row("miyue_1001");
        // Only miyue_1001 gets a stored latest-chapter value, so after the update check this book
        // must carry the top label and the other must not.
        old.lastupadtechap = "100102|2|第二章 星门";
        save(old);
        LibActivity shelf = shelf(home);
        GridView grid = shelf.findViewById(R.id.lib_table);
        assertEquals("two books and the add cell", 3, count(grid));
        // The update check has finished once it has written the isTopUpsSp1 preference object;
        // idle(0) then runs the UI work it posted.
        waitUntil("the update check", () -> PreferenceHelper.getInstance().getObject("isTopUpsSp1", Map.class) != null);
        idle(0);
        // The shelf order is not fixed in this test, so first is the position of this book (0 or
        // 1) and 1 - first is the other book.
        int first = "星河旧梦".equals(((NovLibModel) grid.getAdapter().getItem(0)).articleName) ? 0 : 1;
        assertEquals(View.VISIBLE, grid.getAdapter().getView(first, null, grid).findViewById(R.id.ivTopLabel).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1 - first, null, grid).findViewById(R.id.ivTopLabel).getVisibility());
        grid.performItemClick(null, first, first);
        Intent read = next(shelf);
        assertEquals(ReadActivity.class.getName(), className(read));
        assertEquals("miyue_1001", ((NovLibModel) read.getSerializableExtra("book")).articleId);
        // Position 2 is the add cell that follows the two books, and it opens the popularity list
        // instead of a book.
        grid.performItemClick(null, 2, 2);
        assertEquals(NovelPopularityActivity.class.getName(), className(next(shelf)));
        longPress(grid);
        assertEquals(LibUpdaActivity.class.getName(), className(next(shelf)));
    }

    @Test
    public void theShelfRemembersItsLayoutAndTheEditScreensOrder() {
        HomeActivity home = shelve("星河旧梦", "城南少年");
        NovLibModel later = row("miyue_1002");
        // Moving miyue_1002's lastTime 1000 ahead puts it first while the shelf sorts by time,
        // which is the default checked next.
        later.lastTime += 1000;
        save(later);
        LibActivity shelf = shelf(home);
        assertEquals("by time", "城南少年", ((NovLibModel) ((GridView) shelf.findViewById(R.id.lib_table)).getAdapter().getItem(0)).articleName);
        shelf.findViewById(R.id.menu_more).performClick();
        // The popup from the more menu holds the layout switch; after it the grid measures to one
        // column, which is the list layout.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lay_lib_view).performClick();
        assertEquals(1, columns(shelf.findViewById(R.id.lib_table)));
        longPress(shelf.findViewById(R.id.lib_table));
        LibUpdaActivity edit = open(next(shelf));
        // After this tap the shelf sorts by name (checked after reopening) while the button's
        // label reads 时间排序.
        edit.findViewById(R.id.txt_time_order).performClick();
        assertEquals("时间排序", text(edit, R.id.txt_time_order));

        pause();
        // A new LibActivity must restore both the one-column layout and the by-name order, so both
        // are kept outside the first shelf screen.
        GridView again = shelf(home).findViewById(R.id.lib_table);
        assertEquals("the list layout is kept", 1, columns(again));
        assertEquals("by name", "星河旧梦", ((NovLibModel) again.getAdapter().getItem(0)).articleName);
    }

    @Test
    public void editingTheShelfDeletesTheSelectedBookWithItsFiles() {
        HomeActivity home = shelve("星河旧梦", "城南少年");
        LibActivity shelf = shelf(home);
        longPress(shelf.findViewById(R.id.lib_table));
        LibUpdaActivity edit = open(next(shelf));
        GridView grid = edit.findViewById(R.id.list_update);
        String id = ((NovLibModel) grid.getAdapter().getItem(0)).articleId;
        // A directory named by the book's id under bookDirPath stands for its downloaded files;
        // mkdirs must succeed so the final exists check means something.
        File files = new File(AppConfig.bookDirPath, id);
        assertTrue(files.mkdirs());
        grid.performItemClick(null, 0, 0);
        edit.findViewById(R.id.txt_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the count of selected books, one here.
        assertEquals("是否将这1本书从书架删除？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work posted by the dialog button before the row, the remaining count
        // and the directory are checked.
        idle(0);
        assertTrue(edit.isFinishing());
        assertNull(row(id));
        assertEquals(1, DbUtils.queryAll(NovLibModel.class).size());
        assertFalse(files.exists());
    }

    @Test
    public void aNewOrderKeepsTheSelectionOnTheBookThatWasPicked() {
        HomeActivity home = shelve("星河旧梦", "城南少年");
        NovLibModel later = row("miyue_1002");
        later.lastTime += 1000;
        save(later);
        LibActivity shelf = shelf(home);
        longPress(shelf.findViewById(R.id.lib_table));
        LibUpdaActivity edit = open(next(shelf));
        GridView grid = edit.findViewById(R.id.list_update);
        // In time order miyue_1002 is at position 0, and that is the book selected before the
        // order changes.
        assertEquals("城南少年", ((NovLibModel) grid.getAdapter().getItem(0)).articleName);
        grid.performItemClick(null, 0, 0);
        // Changing to name order moves the selected book away from position 0; deleting must still
        // remove miyue_1002 and keep miyue_1001, so the selection follows the book and not the
        // position.
        edit.findViewById(R.id.txt_time_order).performClick();
        pause();
        edit.findViewById(R.id.txt_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(row("miyue_1002"));
        assertNotNull(row("miyue_1001"));
    }

    @Test
    public void theChapterListMarksPricedChaptersAndOpensOne() {
        // check_info set to "1" is the paid switch: with it, position 2 carries the priced mark
        // and position 1 does not.
        PreferenceHelper.getInstance().putString("check_info", "1");
        NovelInfoActivity info = novelPage("星河旧梦");
        info.findViewById(R.id.txt_chapter_list).performClick();
        ChapterActivity chapters = open(next(info));
        ListView list = chapters.findViewById(R.id.list_chapter);
        waitUntil("the chapters", () -> count(list) == 4);
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.img_isVip).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_isVip).getVisibility());
        list.performItemClick(null, 1, 1);
        Intent read = next(chapters);
        assertEquals(ReadActivity.class.getName(), className(read));
        // Clicking position 1 hands its chapter id to ReadActivity and finishes the chapter list.
        assertEquals("100102", read.getStringExtra("chapterId"));
        assertTrue(chapters.isFinishing());
    }

    @Test
    public void withoutThePaidSwitchNoChapterIsMarkedAndTheCachedListServesOffline() {
        NovelInfoActivity info = novelPage("星河旧梦");
        info.findViewById(R.id.txt_chapter_list).performClick();
        Intent intent = next(info);
        ListView list = ((ChapterActivity) open(intent)).findViewById(R.id.list_chapter);
        waitUntil("the chapters", () -> count(list) == 4);
        // Without check_info the same position 2 shows no priced mark.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_isVip).getVisibility());
        // Once the API URL points at an address the requests cannot reach, the second open can
        // only list chapters from what the first open stored, and it is counted at once without
        // waiting.
        AppConfig.novelApiUrl = "http://127.0.0.1:1/";
        ListView cached = ((ChapterActivity) open(intent)).findViewById(R.id.list_chapter);
        assertEquals(4, count(cached));
    }

    @Test
    public void readingShowsTheTextTurnsChaptersAndRecordsTheProgress() {
        // The book is shelved first, so the reader has a row in which to record the last chapter
        // read.
        HomeActivity home = shelve("星河旧梦");
        ListView city = home.findViewById(R.id.city_list);
        city.performItemClick(null, 1, 1);
        NovelInfoActivity info = open(next(home));
        info.findViewById(R.id.txt_start_read).performClick();
        ReadActivity read = open(next(info));
        waitForText(read, FIRST);
        assertEquals("第一章 醒来", text(read, R.id.tvChapterTitle));
        read.findViewById(R.id.txt_next).performClick();
        // The next-chapter button starts a slide animation on the scroll view under the default
        // flip style.
        assertNotNull("the page slides in", read.findViewById(R.id.read_scroll).getAnimation());
        waitUntil("chapter two", () -> text(read).length() > 0 && !text(read).startsWith(FIRST));
        // After turning to chapter two the row holds that chapter's id and bookMarks 2, and
        // chapter one's text has been cached.
        assertEquals("100102", row("miyue_1001").lastReadChapterId);
        assertEquals(2, row("miyue_1001").bookMarks);
        assertNotNull("cached", LibraryManager.getInstance().getChapterText("miyue_1001", "100101"));
        pause();
        read.findViewById(R.id.txt_toc).performClick();
        ListView toc = read.findViewById(R.id.lv_toc);
        assertEquals(View.VISIBLE, toc.getVisibility());
        assertEquals(4, count(toc));
        toc.performItemClick(null, 0, 0);
        // Jumping back to chapter one from the table of contents is checked without waiting, so
        // its text must come from the cache filled earlier.
        assertEquals(FIRST, text(read).substring(0, FIRST.length()));
    }

    @Test
    public void bookmarksAndTheThemeAreKeptAndTheNoEffectFlipStyleDoesNotSlide() {
        // flipStyle 2 is set before the reader opens; with it the next-chapter button leaves the
        // scroll view without an animation.
        PreferenceHelper.getInstance().putInt("flipStyle", 2);
        NovelInfoActivity info = novelPage("星河旧梦");
        info.findViewById(R.id.txt_start_read).performClick();
        Intent intent = next(info);
        ReadActivity read = open(intent);
        waitForText(read, FIRST);
        read.findViewById(R.id.txt_mark_add).performClick();
        ((GridView) read.findViewById(R.id.gv_theme)).performItemClick(null, 1, 1);
        pause();
        read.findViewById(R.id.txt_next).performClick();
        assertNull(read.findViewById(R.id.read_scroll).getAnimation());
        // Reopening with the same Intent must list the one bookmark added, and readTheme keeps
        // theme position 1 chosen from the grid.
        ReadActivity again = open(intent);
        assertEquals(1, count((ListView) again.findViewById(R.id.lv_marks)));
        assertEquals(1, PreferenceHelper.getInstance().getInt("readTheme", 0));
    }

    /**
     * Opens the chapter list of 星河旧梦 and reads position 2, the chapter that carries the priced
     * mark when check_info is on.
     */
    private static ReadActivity pricedChapter() {
        NovelInfoActivity info = novelPage("星河旧梦");
        info.findViewById(R.id.txt_chapter_list).performClick();
        ChapterActivity chapters = open(next(info));
        ListView list = chapters.findViewById(R.id.list_chapter);
        waitUntil("the chapters", () -> count(list) == 4);
        list.performItemClick(null, 2, 2);
        return open(next(chapters));
    }

    @Test
    public void aPricedChapterStaysLockedWithoutVip() {
        PreferenceHelper.getInstance().putString("check_info", "1");
        reader();
        ReadActivity read = pricedChapter();
        // A non-VIP reader gets exactly the VIP notice as content, and nothing is cached for that
        // chapter id.
        assertEquals("本章为VIP章节，开通VIP会员后即可阅读", text(read));
        assertNull(LibraryManager.getInstance().getChapterText("miyue_1001", "100103"));
    }

    @Test
    public void aVipReadsAPricedChapter() {
        PreferenceHelper.getInstance().putString("check_info", "1");
        vip();
        // Gives the account VIP running until one day (86400000 ms) from now, so the priced
        // chapter must load real text, neither the VIP notice nor the load-failure message.
        server.setVip("13800000001", System.currentTimeMillis() + 86400000L);
        ReadActivity read = pricedChapter();
        waitUntil("the priced text", () -> text(read).length() > 0);
        assertFalse(text(read).startsWith("本章为VIP章节"));
        assertFalse(text(read).startsWith("章节加载失败"));
    }
}
