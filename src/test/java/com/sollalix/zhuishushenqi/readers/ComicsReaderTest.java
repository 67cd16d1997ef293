/*
 * Robolectric tests, using native graphics, drive the comic reader for book b2001 against the test
 * server `own` from ReadersTestBase. Most tests start from comic(), which opens the reader from
 * the book's detail and waits in shown until a chapter is loaded and the guide is gone. Taps and
 * double taps are synthetic MotionEvents on rootView, while pager and page locate the current
 * ViewPager page. The tests check paging and scroll modes, zoom, chapter preloading, the table of
 * contents, purchases, downloads, reading-record sync and cache removal. Some tests sign in or
 * credit the account before the reader opens, and some stop the server, restart it or wrap its
 * routes.
 */
package com.sollalix.zhuishushenqi.readers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.GenericDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.CloudReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ReadingScrollModeEvent;
import com.sollalix.zhuishushenqi.reader.ReaderOptionActivity;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonDownloader;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonReaderActivity;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonReaderTocDialog;
import com.zenririo.comicsreader.config.app.ComicsReaderConfig;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableDraweeView;

import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comics reader, opened for 小猫侦探 (b2001: 4 chapters of 3, 3, 4, 3 pages; 3 and 4 priced). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicsReaderTest extends ReadersTestBase {

    /** The reader from the book's detail, its first chapter shown and the first-use guide tapped away. */
    private CartoonReaderActivity comic() throws Exception {
        CartoonReaderActivity reader = readFromDetail("b2001");
        return shown(reader);
    }

    private static CartoonReaderActivity shown(CartoonReaderActivity reader) throws Exception {
        // A non-null chapterBean means the first chapter's data has arrived.
        waitUntil("a chapter", () -> reader.chapterBean != null);
        // The guide view is read by reflection and tapped only while it is attached, since it may
        // be missing or already removed.
        View guide = (View) field(reader, "guidanceView");
        if (guide != null && guide.getParent() != null) {
            guide.performClick();
        }
        idle(100);
        return reader;
    }

    private static boolean menuShown(CartoonReaderActivity reader) throws Exception {
        // Reads the private menuLayout field, then that object's own "attached" flag.
        return (Boolean) field(field(reader, "menuLayout"), "attached");
    }

    /** A finger down and up at (x, y) of the screen, then the double-tap timeout. */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t, and the up comes 40 ms later, so they form one short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle(800);
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The second press starts 100 ms after the first, inside the double-tap window, so the
        // pair counts as one double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
    }

    private static ViewPager pager(CartoonReaderActivity reader) {
        return find(reader.findViewById(R.id.rootView), ViewPager.class);
    }

    private static ZoomableDraweeView page(CartoonReaderActivity reader) {
        ViewPager pager = pager(reader);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager keeps several page views as children. The current one is the child whose
            // pagerindex text equals currentItem + 1, because the text is 1-based; with nothing
            // laid out, the method returns null.
            if (text(child, R.id.pagerindex).equals(String.valueOf(pager.getCurrentItem() + 1))) {
                return (ZoomableDraweeView) child.findViewById(R.id.simpleDrawView);
            }
        }
        return null;
    }

    private static boolean hasImage(ZoomableDraweeView view) {
        // hasImage turns true once the drawee hierarchy has its final image set.
        return ((GenericDraweeHierarchy) view.getHierarchy()).hasImage();
    }

    @Test
    public void opensFromTheShelfInPagerModeWithItsPages() throws Exception {
        // the book goes on the shelf from its detail; the shelf opens it
        detail("b2001").findViewById(R.id.book_info_shelf).performClick();
        Activity home = startFromHost();
        GridView grid = find(home.findViewById(android.R.id.content), GridView.class);
        waitUntil("the shelf", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 0, 0);
        CartoonReaderActivity reader = shown(open(next(home)));
        // Chapter 1 has 3 pages, and the label reads "1/3".
        assertEquals(3, pager(reader).getAdapter().getCount());
        assertEquals("第1话 失踪的鱼干", text(reader, R.id.cartoon_bottom_title));
        assertEquals("1/3", text(reader, R.id.cartoon_bottom_page));
        waitUntil("the first page's image", () -> hasImage(page(reader)));
    }

    /** A tap in the middle of the page: the menu. */
    private static void menu(CartoonReaderActivity reader) {
        View root = reader.findViewById(R.id.rootView);
        tap(root, root.getWidth() / 2f, root.getHeight() / 2f);
    }

    private static void tapRight(CartoonReaderActivity reader) {
        View root = reader.findViewById(R.id.rootView);
        // A tap 5 px from the right edge turns to the next page; 5 px from the left edge turns
        // back.
        tap(root, root.getWidth() - 5, root.getHeight() / 2f);
    }

    @Test
    public void switchesToScrollModeAndBackWhileReading() throws Exception {
        CartoonReaderActivity reader = comic();
        menu(reader);
        reader.findViewById(R.id.reader_setting_cartoon).performClick();
        Intent intent = next(reader);
        // The "Cartoon" extra opens the options screen in its comic variant.
        assertEquals("Cartoon", intent.getStringExtra("Cartoon"));
        ReaderOptionActivity options = open(intent);
        // the page modes: 0 scroll, 1 and 2 paged
        options.findViewById(R.id.option_scroll_mode).performClick();
        pickFromLatestDialog(0);
        RecyclerView list = find(reader.findViewById(R.id.rootView), RecyclerView.class);
        assertNotNull(list);
        assertNull(pager(reader));
        // The list holds at least chapter 1's 3 pages.
        assertTrue(list.getAdapter().getItemCount() >= 3);
        options.findViewById(R.id.option_scroll_mode).performClick();
        pickFromLatestDialog(1);
        assertNotNull(pager(reader));
        assertNull(find(reader.findViewById(R.id.rootView), RecyclerView.class));
    }

    @Test
    public void thePreviousChapterJoinsTheScrolledListOnlyWithItsNotice() throws Exception {
        CartoonReaderActivity reader = comic();
        // Index 1 in ascending order is chapter 2, so chapterIndex becomes 1.
        jump(reader, 1);
        waitUntil("chapter 2", () -> reader.chapterBean.chapterIndex == 1);
        // Posting the event on the bus switches to the scrolled list without going through the
        // options screen.
        ReadingScrollModeEvent scroll = new ReadingScrollModeEvent();
        scroll.setScrollMode(1);
        BusProvider.getInstance().post(scroll);
        RecyclerView list = find(reader.findViewById(R.id.rootView), RecyclerView.class);
        waitUntil("chapter 2's first page laid out", () -> list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // "previous page" on chapter 2's first page: chapter 1 (cached) goes in front
        menu(reader);
        reader.findViewById(R.id.ct_tv_pre_page).performClick();
        // until the list is told, a layout pass still sees chapter 2 alone
        assertEquals(3, list.getAdapter().getItemCount());
        idle(100);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    private static void pickFromLatestDialog(int index) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
        // The row view at that index is passed along, then the loop idles 300 ms for the mode
        // switch.
        list.performItemClick(list.getChildAt(index), index, index);
        idle(300);
    }

    @Test
    public void tapZonesTurnPagesAndToggleTheMenu() throws Exception {
        CartoonReaderActivity reader = comic();
        View root = reader.findViewById(R.id.rootView);
        int w = root.getWidth();
        int h = root.getHeight();
        tap(root, w / 2f, h / 2f);
        assertTrue(menuShown(reader));
        // Clicking the menu's own layout closes it.
        reader.findViewById(R.id.rl_menuLayout_layout).performClick();
        assertFalse(menuShown(reader));
        tap(root, w - 5, h / 2f);
        assertEquals(1, pager(reader).getCurrentItem());
        assertEquals("2/3", text(reader, R.id.cartoon_bottom_page));
        tap(root, 5, h / 2f);
        assertEquals(0, pager(reader).getCurrentItem());
    }

    @Test
    public void doubleTapZoomsThePageInPagerAndScrollMode() throws Exception {
        CartoonReaderActivity reader = comic();
        View root = reader.findViewById(R.id.rootView);
        doubleTap(page(reader), root.getWidth() / 2f, root.getHeight() / 2f);
        float[] drawn = new float[9];
        ((Matrix) field(page(reader), "transform")).getValues(drawn);
        assertEquals(2.0f, drawn[Matrix.MSCALE_X], 0.01f);
        ReadingScrollModeEvent scroll = new ReadingScrollModeEvent();
        scroll.setScrollMode(1);
        BusProvider.getInstance().post(scroll);
        RecyclerView list = find(root, RecyclerView.class);
        doubleTap(list, root.getWidth() / 2f, root.getHeight() / 2f);
        // In scroll mode the zoom lives in the list's zoomHelper, and its currentScale must reach
        // 2.0.
        assertEquals(2.0f, (Float) field(field(list, "zoomHelper"), "currentScale"), 0.01f);
    }

    @Test
    public void theNextChapterIsPreloadedAndFollowsTheLastPage() throws Exception {
        CartoonReaderActivity reader = comic();
        // chapter 2's image list is fetched while chapter 1 is read
        File cached = new File(app().getFilesDir(), "book/b2001");
        // Chapter image lists are cached as files under files/book/b2001. "b2001%2F2" is the
        // URL-encoded link "b2001/2", the second chapter.
        waitUntil("chapter 2 preloaded", () -> String.join(",", list(cached)).contains("b2001%2F2"));
        // Two taps reach page 3 of 3. The third tap goes past the last page and adds chapter 2's
        // pages, 3 + 3 = 6, and the fourth tap lands on chapter 2's "1/3".
        tapRight(reader);
        tapRight(reader);
        // past the last page the next chapter's pages follow
        tapRight(reader);
        waitUntil("chapter 2 joined", () -> pager(reader).getAdapter().getCount() == 6);
        tapRight(reader);
        assertEquals("第2话 楼顶的脚印", text(reader, R.id.cartoon_bottom_title));
        assertEquals("1/3", text(reader, R.id.cartoon_bottom_page));
    }

    private static List<String> list(File dir) {
        List<String> names = new ArrayList<>();
        // listFiles returns null for a plain file or a missing path, which ends the recursion; a
        // missing directory gives an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                names.add(f.getName());
                names.addAll(list(f));
            }
        }
        return names;
    }

    @Test
    public void theTableOfContentsSortsAndJumps() throws Exception {
        CartoonReaderActivity reader = comic();
        menu(reader);
        reader.findViewById(R.id.read_opt_toc).performClick();
        idle(100);
        // The TOC dialog is a platform fragment found by its tag.
        CartoonReaderTocDialog toc = (CartoonReaderTocDialog) reader.getFragmentManager().findFragmentByTag("ReaderTocDialog");
        ListView rows = (ListView) toc.getView().findViewById(R.id.dialog_toc_list_2);
        assertEquals(4, rows.getAdapter().getCount());
        // signed out: the priced chapters 3 and 4 show a lock
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.iv_readable_2).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.iv_readable_2).getVisibility());
        // Sorting reverses the list to 4, 3, 2, 1, so row 0 is chapter 4 and row 2 is chapter 2,
        // which is why the click leads to chapterIndex 1.
        toc.getView().findViewById(R.id.sort_toc).performClick();
        assertEquals("第4话 真相", text(row(rows, 0), R.id.tv_title_2));
        rows.performItemClick(row(rows, 2), 2, 2);
        waitUntil("chapter 2", () -> reader.chapterBean.chapterIndex == 1);
        assertEquals("第2话 楼顶的脚印", text(reader, R.id.cartoon_bottom_title));
    }

    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    @Test
    public void brightnessIsSetAndKept() throws Exception {
        CartoonReaderActivity reader = comic();
        menu(reader);
        reader.findViewById(R.id.read_opt_setting).performClick();
        assertFalse(menuShown(reader));
        SeekBar brightness = (SeekBar) ((View) reader.findViewById(R.id.ll_cartoon_setting).getParent()).findViewById(R.id.sb_brightness);
        // Progress 5 gives a brightness of 15/255 (about 0.059) and stores 15, so the value used
        // is progress + 10.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 5, true);
        assertEquals(15 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(15, app().getSharedPreferences("zssdk", 0).getInt("brightness", 0));
    }

    /** The chapter picked in the table of contents (ascending order). */
    private static void jump(CartoonReaderActivity reader, int index) {
        menu(reader);
        reader.findViewById(R.id.read_opt_toc).performClick();
        idle(100);
        CartoonReaderTocDialog toc = (CartoonReaderTocDialog) reader.getFragmentManager().findFragmentByTag("ReaderTocDialog");
        ListView rows = (ListView) toc.getView().findViewById(R.id.dialog_toc_list_2);
        // The index is a position in the ascending list, so index 2 is chapter 3.
        rows.performItemClick(row(rows, index), index, index);
        idle(100);
    }

    /** Auto-buy switched on in the reader's options ("更多"). */
    private static void autoBuyOn(CartoonReaderActivity reader) {
        menu(reader);
        reader.findViewById(R.id.reader_setting_cartoon).performClick();
        ReaderOptionActivity options = open(next(reader));
        options.findViewById(R.id.option_auto_buy).performClick();
        // The options screen is finished and the reader's menu closed, so the following jump
        // starts from a clean state.
        options.finish();
        reader.findViewById(R.id.rl_menuLayout_layout).performClick();
    }

    @Test
    public void autoBuyPaysForTheNextPricedChapterWithVouchersFirst() throws Exception {
        // After auto-buy, voucherBalance is 94 and balance is still 500: the 6 for chapter 3 came
        // out of the 100 in vouchers (100 − 6 = 94).
        own.sdkCredit("u1001", 500, 100);
        signIn("token-u1001", "u1001", 13800000001L);
        startFromHost();
        // Waits until the balance cached in the "zssdk" preferences shows 500 before the reader
        // opens.
        waitUntil("the balance", () -> app().getSharedPreferences("zssdk", 0).getInt("user_corn_balance", 0) == 500);
        CartoonReaderActivity reader = comic();
        autoBuyOn(reader);
        jump(reader, 2);
        waitUntil("chapter 3", () -> reader.chapterBean.chapterIndex == 2);
        assertEquals("第3话 夜半琴声", text(reader, R.id.cartoon_bottom_title));
        // Chapter 3 has 4 pages.
        assertEquals(4, pager(reader).getAdapter().getCount());
        JsonObject user = JsonParser.parseString(own.sdkUserJson("u1001")).getAsJsonObject();
        assertEquals(94, user.get("voucherBalance").getAsInt());
        assertEquals(500, user.get("balance").getAsInt());
    }

    @Test
    public void aLockedChapterOpensTheBatchBuyWhichPaysAndShowsIt() throws Exception {
        own.sdkCredit("u1001", 500, 100);
        signIn("token-u1001", "u1001", 13800000001L);
        CartoonReaderActivity reader = comic();
        jump(reader, 2);
        Intent intent = next(reader);
        // Without auto-buy, jumping to a locked chapter starts the batch buy screen and the reader
        // stays on chapter index 0.
        assertEquals("com.sollalix.zhuishushenqi.reader.cartoon.CartoonBatchBuyActivity", intent.getComponent().getClassName());
        assertEquals(0, reader.chapterBean.chapterIndex);
        Activity buy = open(intent);
        // Clicking refresh reloads the balance. The test waits for the success toast and for the
        // price of 6.
        buy.findViewById(R.id.new_buy_config_refersh_layout).performClick();
        waitUntil("the price and balance", () -> "更新余额成功".equals(ShadowToast.getTextOfLatestToast())
                && text(buy, R.id.new_buy_config_pay_ban_tv).equals("6书币"));
        assertEquals("确认购买", text(buy, R.id.new_buy_config_pay_btn));
        buy.findViewById(R.id.new_buy_config_pay_btn).performClick();
        // Paying opens chapter 3 in the reader and finishes the buy screen.
        waitUntil("chapter 3", () -> reader.chapterBean.chapterIndex == 2);
        assertEquals(4, pager(reader).getAdapter().getCount());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void pricedChaptersStayLockedWithoutAPurchaseTheServerAllows() throws Exception {
        // signed out: sign-in first
        CartoonReaderActivity reader = comic();
        // Signed out, the jump leads to the login screen, and the reader stays on chapter index 0.
        jump(reader, 2);
        assertEquals("com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity", next(reader).getComponent().getClassName());
        assertEquals(0, reader.chapterBean.chapterIndex);
        reader.finish();
        // no money: auto-buy tries with a stale cached balance, the server refuses, nothing opens
        signIn("token-u1002", "u1002", 13800000002L);
        CartoonReaderActivity poor = comic();
        autoBuyOn(poor);
        // The cached balance is forced to 100 so the client tries to auto-buy, although the server
        // holds no money for u1002.
        app().getSharedPreferences("zssdk", 0).edit().putInt("user_corn_balance", 100).commit();
        jump(poor, 2);
        // A refused purchase changes nothing the test could wait for, so a fixed idle is used.
        idle(1500);
        assertEquals(0, poor.chapterBean.chapterIndex);
        assertEquals(3, pager(poor).getAdapter().getCount());
        // The server lists no purchased keys for this user.
        assertEquals("[]", get("fetchPurchasedKeys?bookId=b2001&monthly=false&token=token-u1002").get("keys").toString());
        // and the batch buy offers a recharge only
        app().getSharedPreferences("zssdk", 0).edit().putInt("user_corn_balance", 0).commit();
        jump(poor, 3);
        Activity buy = open(next(poor));
        buy.findViewById(R.id.new_buy_config_refersh_layout).performClick();
        waitUntil("the price and balance", () -> "更新余额成功".equals(ShadowToast.getTextOfLatestToast())
                && text(buy, R.id.new_buy_config_pay_ban_tv).equals("6书币"));
        assertEquals(buy.getString(R.string.no_money_str), text(buy, R.id.new_buy_config_pay_btn));
    }

    private static File pages(String bookId, int chapterIndex) {
        // The directory that is expected to hold one file for each downloaded page of a chapter.
        return new File(CartoonDownloadConfig.DOWNLOAD_DIR + bookId + "/" + chapterIndex);
    }

    /** The reader's download screen, the chapters at the positions picked there and their download started. */
    private static Activity download(CartoonReaderActivity reader, int... positions) {
        menu(reader);
        reader.findViewById(R.id.reader_download).performClick();
        Activity download = open(next(reader));
        GridView grid = (GridView) download.findViewById(R.id.cartoon_all_chapter);
        for (int position : positions) {
            // Each picked cell is clicked on a freshly created grid view for that position.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.cartoon_chapter_cell).performClick();
        }
        download.findViewById(R.id.download_button).performClick();
        // If a confirmation dialog is showing, its confirm button is clicked; the isShowing check
        // skips an older dialog that is no longer showing.
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi != null && wifi.isShowing()) {
            wifi.findViewById(R.id.tv_qd_btn).performClick();
        }
        return download;
    }

    @Test
    public void downloadsTheChosenChaptersThroughTheQueue() throws Exception {
        Activity download = download(comic(), 0, 1);
        assertEquals(4, ((GridView) download.findViewById(R.id.cartoon_all_chapter)).getAdapter().getCount());
        // Chapters 1 and 2 have 3 pages each, so each directory must hold 3 files.
        waitUntil("two chapters saved", () -> pages("b2001", 0).list() != null && pages("b2001", 0).list().length == 3
                && pages("b2001", 1).list() != null && pages("b2001", 1).list().length == 3);
        // The TreeSet sorts the ids, so the order in which the chapters finished does not matter.
        assertEquals("[0, 1]", new TreeSet<>(CartoonDownloader.getDownloadedIds("b2001")).toString());
        // The unpicked chapter 3 was never written.
        assertFalse(pages("b2001", 2).exists());
    }

    /** The test's server again on its port, its data with a second comic: b2002, a copy of b2001 whose chapter 3 is free. */
    private void withSecondComic() throws Exception {
        Path from = Paths.get("stubs/data");
        Path data = app().getCacheDir().toPath().resolve("data");
        // Files.walk yields the source root first, which maps to the data directory itself, and
        // each parent before its children. Because Files.copy is called without options, the
        // target must not exist yet, so this can run only once per cache directory.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()));
            }
        }
        Path books = data.resolve("sdk/books.json");
        JsonArray all = JsonParser.parseString(new String(Files.readAllBytes(books), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject comic = null;
        for (JsonElement book : all) {
            if (book.getAsJsonObject().get("_id").getAsString().equals("b2001")) {
                comic = book.getAsJsonObject().deepCopy();
            }
        }
        comic.addProperty("_id", "b2002");
        comic.addProperty("title", "小猫侦探续");
        // The copy's chapter at index 2, chapter 3, gets currency 0.
        comic.getAsJsonArray("chapters").get(2).getAsJsonObject().addProperty("currency", 0);
        all.add(comic);
        Files.write(books, all.toString().getBytes(StandardCharsets.UTF_8));
        // The server is restarted on the same port so the base URL the app already uses stays
        // valid.
        int port = own.getPort();
        own.stop();
        own = new StubServer(data.toFile()).start(port);
    }

    /** The server holds back the image list of the chapter (link "bookId/order") until the latch opens. */
    @SuppressWarnings("unchecked")
    private void holdChapterList(String link, CountDownLatch latch) {
        // The route map is private to the server and is read by reflection. The wrapper delays
        // only matching requests and then hands every request to the original handler.
        Map<String, HttpHandler> routes = (Map<String, HttpHandler>) field(own, "routes");
        HttpHandler lists = routes.get("/loadChapter");
        routes.put("/loadChapter", exchange -> {
            if (exchange.getRequestURI().getQuery().contains("link=" + link)) {
                try {
                    // Only the server thread serving that request waits, for at most 30 seconds;
                    // the interrupt flag is restored if the wait is interrupted.
                    latch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            lists.handle(exchange);
        });
    }

    @Test
    public void aComicWaitingInTheDownloadQueueKeepsItsChapterListsWhereItsReaderLooks() throws Exception {
        withSecondComic();
        CountDownLatch held = new CountDownLatch(1);
        // Link "b2002/3" uses the 1-based order, so it is chapter index 2, the chapter downloaded
        // below and expected to hold 4 pages.
        holdChapterList("b2002/3", held);
        CartoonReaderActivity running = shown(readFromDetail("b2002"));
        download(running, 2).finish();
        running.finish();
        // b2001's download waits behind b2002's
        download(comic(), 0, 1);
        assertEquals(4, CartoonDownloader.getInstance().getBookState("b2001"));
        held.countDown();
        waitUntil("both comics saved", () -> pages("b2002", 2).list() != null && pages("b2002", 2).list().length == 4
                && pages("b2001", 1).list() != null && pages("b2001", 1).list().length == 3);
        // b2001's chapter lists are cached under its source alone, where its reader reads them
        assertTrue(com.handmark2.pulltorefresh.library.internal.e.g("b2001", "b2001").containsAll(Arrays.asList("b2001%2F1", "b2001%2F2")));
        // The reader's list directory for b2001 holds only a single entry named b2001.
        assertEquals("[b2001]", Arrays.toString(new File(app().getFilesDir(), "book/b2001").list()));
    }

    private JsonObject cloudRecord() {
        // The record under records.b2001 in the server's user JSON is null until the reader has
        // uploaded one.
        return JsonParser.parseString(own.sdkUserJson("u1001")).getAsJsonObject()
                .getAsJsonObject("records").getAsJsonObject("b2001");
    }

    @Test
    public void leavingAPausedReaderSyncsTheProgress() throws Exception {
        signIn("token-u1001", "u1001", 13800000001L);
        CartoonReaderActivity reader = comic();
        // paged (not jumped) on into chapter 2, page 2
        tapRight(reader);
        tapRight(reader);
        tapRight(reader);
        waitUntil("chapter 2 joined", () -> pager(reader).getAdapter().getCount() == 6);
        tapRight(reader);
        tapRight(reader);
        // Pausing the activity under the base class's controller is what sends the record to the
        // server.
        opened.pause();
        waitUntil("the record uploaded", () -> cloudRecord() != null);
        JsonObject record = cloudRecord();
        assertEquals(1, record.get("order").getAsInt());
        assertEquals(1, record.get("wordIndex").getAsInt());
        assertEquals(1, TocReadRecord.get("b2001").getChapterIndex());
        assertEquals(1, TocReadRecord.get("b2001").getCharIndex());
        assertEquals(1, CloudReadRecord.get("b2001").getBookOrder());
    }

    @Test
    public void theCloudRecordOffersAJumpToWhereAnotherDeviceStopped() throws Exception {
        signIn("token-u1001", "u1001", 13800000001L);
        // read on another device: chapter 2, page 3
        post("uploadReadRecord", "token=token-u1001&records=" + URLEncoder.encode(
                "[{\"book\":\"b2001\",\"tocId\":\"b2001\",\"tocName\":\"\",\"order\":1,\"wordIndex\":2,\"title\":\"小猫侦探\"}]", "UTF-8"));
        Activity home = startFromHost();
        // The sync item sits in the popup reached from the "more" button, read from the private
        // popupView field.
        home.findViewById(R.id.home_action_menu_more).performClick();
        ((View) field(home, "popupView")).findViewById(R.id.home_menu_sync).performClick();
        waitUntil("the cloud record", () -> CloudReadRecord.get("b2001") != null);
        CartoonReaderActivity reader = comic();
        // Opening the reader with a cloud record on file shows the dialog offering the jump.
        Dialog cloud = ShadowDialog.getLatestDialog();
        assertTrue(cloud.isShowing());
        cloud.findViewById(R.id.cloud_jump_btn).performClick();
        waitUntil("chapter 2", () -> reader.chapterBean.chapterIndex == 1);
        idle(500);
        assertEquals("3/3", text(reader, R.id.cartoon_bottom_page));
    }

    @Test
    public void leavingABookNotOnTheShelfOffersToAddIt() throws Exception {
        CartoonReaderActivity reader = comic();
        // After one page forward, pressing back asks to add the book. Accepting saves a shelf
        // record with tocId b2001 at chapter index 0 and finishes the reader.
        tapRight(reader);
        reader.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(reader.isFinishing());
        BookReadRecord record = BookReadRecord.getOnShelf("b2001");
        assertNotNull(record);
        assertEquals("b2001", record.getTocId());
        assertEquals(0, record.getChapterIndex());
    }

    @Test
    public void theBottomBarShowsPageTimeBatteryAndTheNetworkLoss() throws Exception {
        CartoonReaderActivity reader = comic();
        // The clock shows two-digit hours and minutes.
        assertTrue(text(reader, R.id.cartoon_bottom_time).matches("\\d\\d:\\d\\d"));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 42 out of a scale of 100 is shown as "42%".
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 42);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        reader.sendBroadcast(battery);
        idle(100);
        assertEquals("42%", text(reader, R.id.cartoon_bottom_battery));
        ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must produce the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        reader.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle(100);
        assertEquals("您当前没有网络，请联网后操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatFailsShowsItsStatusAndLoadsAgainOnRetry() throws Exception {
        CartoonReaderActivity reader = comic();
        waitUntil("the first page's image", () -> hasImage(page(reader)));
        int port = own.getPort();
        // With the server stopped and the reader's image caches cleared, the pages can no longer
        // load.
        own.stop();
        ComicsReaderConfig.cleanCaches();
        // scroll mode binds the pages again: without the server they fail
        ReadingScrollModeEvent scroll = new ReadingScrollModeEvent();
        scroll.setScrollMode(1);
        BusProvider.getInstance().post(scroll);
        RecyclerView list = find(reader.findViewById(R.id.rootView), RecyclerView.class);
        waitUntil("the first page laid out", () -> list.getLayoutManager().findViewByPosition(0) != null);
        View first = list.getLayoutManager().findViewByPosition(0);
        waitUntil("the failure", () -> first.findViewById(R.id.loadFailView).getVisibility() == View.VISIBLE);
        assertTrue(text(first, R.id.failureTextView).startsWith("图片加载失败"));
        // no picture qualities here: the quality button stays hidden
        assertEquals(View.GONE, first.findViewById(R.id.change).getVisibility());
        // The server comes back on the same port with its original data before retry is clicked.
        own = new StubServer(new File("stubs/data")).start(port);
        first.findViewById(R.id.refresh).performClick();
        waitUntil("the page loaded", () -> ((GenericDraweeView) first.findViewById(R.id.simpleDrawView))
                .getHierarchy().hasImage());
        assertEquals(View.GONE, first.findViewById(R.id.loadFailView).getVisibility());
    }

    @Test
    public void removingTheComicFromTheShelfClearsItsCaches() throws Exception {
        detail("b2001").findViewById(R.id.book_info_shelf).performClick();
        CartoonReaderActivity reader = comic();
        // The first page's image URL is kept to check the disk cache before and after removal.
        String url = reader.chapterBean.pagerList.get(0).imgurl;
        waitUntil("the first page's image", () -> hasImage(page(reader)));
        File lists = new File(app().getFilesDir(), "book/b2001");
        assertTrue(lists.exists());
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url)));
        reader.finish();
        Activity home = startFromHost();
        GridView grid = find(home.findViewById(android.R.id.content), GridView.class);
        waitUntil("the shelf", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // Long-pressing shelf item 0 opens its options. Option 4 leads to a confirmation, and
        // confirming it removes the book, its list files and its cached images.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 4, 4);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the shelf entry gone", () -> BookReadRecord.getOnShelf("b2001") == null);
        assertFalse(lists.exists());
        assertFalse(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url)));
    }
}
