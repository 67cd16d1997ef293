/*
 * Robolectric tests that drive the epub reader activity for book b3001 against the test's HTTP
 * server and check what each user action leaves behind. Every test opens the reader through
 * epub(), which waits until the engine has a chapter file. It then acts through the page tap, the
 * menu bar, the table of contents, the settings panel or the pay page. It checks the engine's
 * private state, shared preferences, chapter files on disk, the clipboard, the shelf record or
 * server-side data. Singletons used by the reader are reset before each test so no panel or list
 * stays bound to an earlier activity.
 */
package com.sollalix.zhuishushenqi.readers;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.EpubReaderManager;
import com.sdk.Setting;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.reader.epub.CategoryListManager;
import com.sollalix.zhuishushenqi.reader.epub.EpubBottomMenu;
import com.sollalix.zhuishushenqi.reader.epub.EpubReader;
import com.sollalix.zhuishushenqi.reader.epub.EpubReaderTocDialog;
import com.sollalix.zhuishushenqi.reader.epub.EpubSettingPanel;
import com.sollalix.zhuishushenqi.reader.epub.ReaderSettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The epub reader, opened for 山海手札 (b3001: 3 chapters, the third priced 20). */
public class EpubReaderTest extends ReadersTestBase {

    /**
     * Clears the static "instance" of each of the four singleton helpers so getInstance() builds a
     * new one for the current reader; aPricedChapterStaysLockedWithoutAKey also calls it by hand
     * before opening a second reader in the same test.
     */
    @Before
    public void freshEpub() throws Exception {
        for (Class<?> c : new Class<?>[]{EpubBottomMenu.class, EpubSettingPanel.class, ReaderSettingsManager.class,
                CategoryListManager.class}) {
            setStatic(c, "instance", null);
        }
    }

    /**
     * The engine is a private field of the reader, so it is read by reflection; every helper that
     * checks chapters or settings goes through here.
     */
    private static EpubReaderManager engine(EpubReader reader) {
        return (EpubReaderManager) field(reader, "engine");
    }

    /** The reader from the book's detail, its chapter handed to the engine. */
    private EpubReader epub() throws Exception {
        EpubReader reader = readFromDetail("b3001");
        // Opening is asynchronous, and a non-null book path is taken as the sign that a chapter
        // file was handed to the engine; the tests read chapter indexes only after this.
        waitUntil("a chapter opened", () -> engine(reader).getBookPath() != null);
        return reader;
    }

    /**
     * Chapter indexes are zero-based, so the third chapter, the priced one, is index 2.
     */
    private static int chapter(EpubReader reader) {
        return engine(reader).getCurrentCategory().index;
    }

    /** A tap on the page: the menu bar. */
    private static void menu(EpubReader reader) throws Exception {
        // The click goes to the engine's page view, not to the activity, because that view toggles
        // the menu bar; a second call hides it again.
        engine(reader).getView().performClick();
        idle(50);
    }

    private static ListView toc(EpubReader reader) throws Exception {
        // The contents button lives in the menu bar, so the bar is shown first.
        menu(reader);
        reader.findViewById(R.id.read_opt_toc).performClick();
        idle(100);
        EpubReaderTocDialog toc = (EpubReaderTocDialog) reader.getFragmentManager().findFragmentByTag("ReaderTocDialog");
        return (ListView) toc.getView().findViewById(R.id.dialog_toc_list_2);
    }

    private static void jump(EpubReader reader, int index) throws Exception {
        ListView rows = toc(reader);
        // A fresh row view is built for the click, and the same index serves as position and id;
        // with the list unsorted, index n opens chapter n.
        rows.performItemClick(rows.getAdapter().getView(index, null, rows), index, index);
        idle(100);
    }

    private static File chapterFile(String bookId, int order) {
        // Chapter files are numbered from 1 while indexes start at 0, and the book id appears
        // three times with an encoded slash before the number: for b3001 and 1 the name ends in
        // b3001/b3001/b3001%2F1.epub, the file the engine opens for chapter index 0.
        return new File(AppConstants.SD_ABS_PATH, "/ZSSDKBOOK/Chapter/Epub/" + bookId + "/" + bookId + "/" + bookId + "%2F" + order + ".epub");
    }

    private String voucherBalance(String user) {
        // Reads the user's voucher balance as a string from the server's own record, so tests see
        // what was charged rather than what the app shows.
        return JsonParser.parseString(own.sdkUserJson(user)).getAsJsonObject().get("voucherBalance").getAsString();
    }

    @Test
    public void opensTheBookWithItsCoverAndTheFreeKeysAndReadsAChapter() throws Exception {
        EpubReader reader = epub();
        EpubReaderManager engine = engine(reader);
        assertEquals(0, chapter(reader));
        assertEquals("序 出发", engine.getCurrentCategory().title);
        assertTrue(engine.getEntries().contains("OEBPS/chapter.xhtml"));
        // The first chapter, index 0, is file number 1.
        assertEquals(chapterFile("b3001", 1).getPath(), engine.getBookPath());
        // the key the server gives for the free chapter, without sign-in
        JsonObject keys = get("fetchChapterKeys?bookId=b3001");
        // Compares with the key the server hands out for chapter 0, the first entry of "data".
        assertEquals(keys.getAsJsonArray("data").get(0).getAsJsonObject().get("key").getAsString(), engine.getBookKey());
        waitUntil("the cover saved", () -> new File(AppConstants.EPUBIMAGE_PATH + "b3001.jpg").length() > 0);
    }

    @Test
    public void aTapShowsAndHidesTheMenuBar() throws Exception {
        EpubReader reader = epub();
        View bar = reader.findViewById(R.id.reader_action_bottom);
        assertFalse(bar.isShown());
        menu(reader);
        assertTrue(bar.isShown());
        menu(reader);
        assertFalse(bar.isShown());
    }

    @Test
    public void theTableOfContentsSortsAndJumps() throws Exception {
        EpubReader reader = epub();
        ListView rows = toc(reader);
        assertEquals(3, rows.getAdapter().getCount());
        EpubReaderTocDialog dialog = (EpubReaderTocDialog) reader.getFragmentManager().findFragmentByTag("ReaderTocDialog");
        dialog.getView().findViewById(R.id.sort_toc).performClick();
        // Sorting reverses the three rows, so the third chapter now comes first.
        assertEquals("第二篇 海", text(rows.getAdapter().getView(0, null, rows), R.id.tv_title_2));
        // row 1 of the reversed list is the second chapter
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        waitUntil("chapter 2", () -> chapter(reader) == 1);
        assertEquals("第一篇 山", engine(reader).getCurrentCategory().title);
    }

    @Test
    public void theEngineContentsViewListsTheChapterTitlesAndOpensThePickedOne() throws Exception {
        EpubReader reader = epub();
        List<EpubReaderManager.CategoryFile> files = Arrays.asList(new EpubReaderManager.CategoryFile(0, "序 出发"),
                new EpubReaderManager.CategoryFile(1, "第一篇 山"), new EpubReaderManager.CategoryFile(2, "第二篇 海"));
        // The list is built straight from hand-made CategoryFile entries, not from the book, so
        // the test checks the view and its click handling alone.
        ListView contents = (ListView) CategoryListManager.getInstance().createCategoryView(reader, files);
        assertEquals(3, contents.getCount());
        View row = contents.getAdapter().getView(1, null, contents);
        // Each row is a bare TextView holding the title.
        assertEquals("第一篇 山", ((TextView) row).getText().toString());
        contents.performItemClick(row, 1, 1);
        waitUntil("chapter 2", () -> chapter(reader) == 1);
        assertEquals("第一篇 山", engine(reader).getCurrentCategory().title);
    }

    @Test
    public void theSettingsPanelChangesTheEngineSettingsAndKeepsThem() throws Exception {
        EpubReader reader = epub();
        Setting setting = engine(reader).getSetting();
        menu(reader);
        reader.findViewById(R.id.read_opt_setting).performClick();
        assertTrue(EpubSettingPanel.getInstance().getView().isShown());
        int size = setting.getTextsize();
        reader.findViewById(R.id.btn_increase).performClick();
        assertTrue(setting.getTextsize() > size);
        reader.findViewById(R.id.big).performClick();
        // The expected 8 is the line spacing the "big" button stores under epub_line_space in the
        // zssdk preferences.
        assertEquals(8, app().getSharedPreferences("zssdk", 0).getInt("epub_line_space", 0));
        reader.findViewById(R.id.epub_reader_model_jj).performClick();
        assertEquals(EpubReaderManager.PageMode.Cover, setting.getPageMode());
        reader.findViewById(R.id.reader_set_bg_2).performClick();
        assertEquals("wallpapers/reader_background_ss.png", setting.getWallPaper());
        // the menu bar turns light: its labels still read on it
        int bar = ((ColorDrawable) reader.findViewById(R.id.reader_action_bottom).getBackground()).getColor();
        // 4.5 is the WCAG contrast ratio for normal text, checked between the mode label's colour
        // and the bar's background colour.
        assertTrue(ColorUtils.calculateContrast(((TextView) reader.findViewById(R.id.btn_mode_text)).getCurrentTextColor(), bar) >= 4.5);
        SeekBar brightness = (SeekBar) EpubSettingPanel.getInstance().getView().findViewById(R.id.sb_brightness);
        // The listener is called directly with fromUser true, as a drag by the user would.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        assertEquals(40, setting.getScreenLight());
        // Progress 40 gives 102/255 for the window, about 0.4, which is 40 percent of 255.
        assertEquals(102 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        menu(reader);
        reader.findViewById(R.id.read_opt_night).performClick();
        assertEquals(EpubReaderManager.ThemeMode.Night, setting.getThemeMode());
        assertTrue(app().getSharedPreferences("zssdk", 0).getBoolean("night_mode", false));
    }

    @Test
    public void thePayPageBuysTheBookAndOpensThePricedChapter() throws Exception {
        // The user is credited and signed in before the reader opens, so the pay page is built for
        // a signed-in user.
        own.sdkCredit("u1001", 500, 100);
        signIn("token-u1001", "u1001", 13800000001L);
        EpubReader reader = epub();
        jump(reader, 2);
        waitUntil("the price", () -> text(reader, R.id.epub_new_buy_config_pay_ban_tv).length() > 0);
        // The total shown is the third chapter's price; the reader stays on chapter 0 until the
        // purchase.
        assertEquals("20", text(reader, R.id.epub_buy_total_price));
        assertEquals(0, chapter(reader));
        reader.findViewById(R.id.epub_new_buy_config_pay_btn).performClick();
        waitUntil("chapter 3", () -> chapter(reader) == 2);
        assertTrue(engine(reader).getEntries().contains("OEBPS/chapter.xhtml"));
        // 80 is the 100 passed to sdkCredit less the price of 20.
        assertEquals("80", voucherBalance("u1001"));
    }

    @Test
    public void downloadingBuysTheRestOfTheBookAndSavesEveryChapter() throws Exception {
        own.sdkCredit("u1001", 500, 100);
        signIn("token-u1001", "u1001", 13800000001L);
        EpubReader reader = epub();
        menu(reader);
        reader.findViewById(R.id.reader_download).performClick();
        // Chapter file 1 was written when the reader opened, so files 2 and 3 complete all three
        // chapters.
        waitUntil("three chapter files", () -> chapterFile("b3001", 2).exists() && chapterFile("b3001", 3).exists());
        // Only the third chapter is priced, so the download costs the same 20 as buying one
        // chapter.
        assertEquals("80", voucherBalance("u1001"));
        // With the file already saved and bought, the jump opens chapter 3 with no pay page in
        // between.
        jump(reader, 2);
        waitUntil("chapter 3", () -> chapter(reader) == 2);
    }

    @Test
    public void aReportedProblemReachesTheServerWithTheChapterAndReason() throws Exception {
        // The recorder is installed before the reader opens so no report is missed.
        List<String> reports = record("/reportChapter");
        EpubReader reader = epub();
        jump(reader, 1);
        waitUntil("chapter 2", () -> chapter(reader) == 1);
        menu(reader);
        reader.findViewById(R.id.read_report_issue).performClick();
        AlertDialog kind = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first dialog asks for the kind of problem, and picking item 0 opens a second list of
        // five reasons.
        kind.getListView().performItemClick(null, 0, 0);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, reasons.getListView().getAdapter().getCount());
        String reason = reasons.getListView().getAdapter().getItem(3).toString();
        reasons.getListView().performItemClick(null, 3, 3);
        waitUntil("the report", () -> !reports.isEmpty());
        // Bodies are form-encoded, so they are decoded before matching the book id, chapter index
        // and the exact reason text picked.
        String report = java.net.URLDecoder.decode(reports.get(0), "UTF-8");
        assertTrue(report, report.contains("bookId=b3001") && report.contains("chapter=1") && report.contains("type=" + reason));
    }

    /** Every request body the test's server gets on the route (the route still answers). */
    private List<String> record(String route) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, com.sun.net.httpserver.HttpHandler> routes = (Map<String, com.sun.net.httpserver.HttpHandler>) field(own, "routes");
        com.sun.net.httpserver.HttpHandler handler = routes.get(route);
        // The server's handler thread adds bodies while the test thread polls the list, hence a
        // copy-on-write list.
        List<String> bodies = new CopyOnWriteArrayList<>();
        routes.put(route, exchange -> {
            bodies.add(new String(stubserver.StubServer.body(exchange), "UTF-8"));
            // The wrapped handler still answers, so the app sees a normal response.
            handler.handle(exchange);
        });
        return bodies;
    }

    @Test
    public void sharingCopiesTheBookLinkOnTheSdkHost() throws Exception {
        EpubReader reader = epub();
        menu(reader);
        reader.findViewById(R.id.reader_ab_more).performClick();
        reader.findViewById(R.id.ll_epub_book_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_book_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is built on the SDK host that the test server exposes, with
        // shareFrom=app added.
        assertEquals(own.getSdkRootUrl() + "/books/b3001?shareFrom=app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aShelfBookKeepsTheChapterAndOpensThereFromTheShelf() throws Exception {
        // Adding the book to the shelf first is what makes the reader keep its chapter in a
        // BookReadRecord.
        detail("b3001").findViewById(R.id.book_info_shelf).performClick();
        EpubReader reader = epub();
        jump(reader, 1);
        waitUntil("chapter 2", () -> chapter(reader) == 1);
        BookReadRecord record = BookReadRecord.getOnShelf("b3001");
        assertEquals(1, record.getChapterIndex());
        assertEquals("b3001", record.getTocId());
        // The reader activity is destroyed before the host starts, so the kept chapter must come
        // from the stored record, not from the old activity.
        opened.pause().stop().destroy();
        android.app.Activity home = startFromHost();
        android.widget.GridView grid = find(home.findViewById(android.R.id.content), android.widget.GridView.class);
        // The grid is expected to hold more than one item before item 0 is clicked.
        waitUntil("the shelf", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 0, 0);
        // The activity started by the shelf click is launched, and it must reopen at chapter index
        // 1.
        EpubReader again = launch(next(home));
        waitUntil("the kept chapter", () -> engine(again).getBookPath() != null);
        assertEquals(1, chapter(again));
    }

    @Test
    public void aPricedChapterStaysLockedWithoutAKey() throws Exception {
        // signed out: sign-in first
        EpubReader reader = epub();
        jump(reader, 2);
        // Signed out, jumping to the priced chapter starts the login activity and leaves the
        // reader on chapter 0.
        assertEquals("com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity", next(reader).getComponent().getClassName());
        assertEquals(0, chapter(reader));
        opened.pause().stop().destroy();
        // no money: the pay page offers a recharge, the server gives no key
        signIn("token-u1002", "u1002", 13800000002L);
        // The first reader's singletons are cleared before a second reader opens in the same test.
        freshEpub();
        EpubReader poor = epub();
        jump(poor, 2);
        waitUntil("the price", () -> text(poor, R.id.epub_new_buy_config_pay_ban_tv).length() > 0);
        // Without credit the pay button shows the no-money text instead of a buy label.
        assertEquals(poor.getString(R.string.no_money_str), text(poor, R.id.epub_new_buy_config_pay_btn));
        poor.findViewById(R.id.epub_new_buy_config_pay_btn).performClick();
        idle(500);
        assertEquals(0, chapter(poor));
        // No chapter 3 file is written and the chapter index stays at 0 after the click.
        assertFalse(chapterFile("b3001", 3).exists());
        // The server's VIP chapter list for this user's token is empty, so it holds no chapter
        // that could carry a key.
        assertEquals(0, get("fetchChapterList?bookId=b3001&vip=true&token=token-u1002").getAsJsonArray("chapters").size());
    }
}
