/*
 * Walks the reader through ordinary reading. It opens books from book detail, a shelf record or a
 * local text file, and turns pages by taps, volume keys, auto-read and scroll mode. It also covers
 * the table of contents, switching sources, the cloud record, the chapter's web page and
 * downloading. The base class helpers wait for the shown page and read its title, content and page
 * indicator, so checks speak of chapter titles rather than views. Options are changed in the
 * options activity, launched from the reader's next intent, and their effect is seen back in the
 * reader.
 */
package com.sollalix.zhuishushenqi.textreader;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.CloudReadRecord;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.ReaderMixActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening, reading, turning pages, the table of contents, sources and the reading position. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends TextReaderTestBase {

    @Test
    public void bookDetailOpensTheFirstSourceAtTheFirstChapter() throws Exception {
        ReaderActivity reader = read("b1001");
        assertEquals("第一章 雪夜断剑", title(reader));
        assertTrue(content(reader).startsWith("那一夜雪下得很大"));
        // "1/1" means chapter one fits on a single page, which is why one forward tap in the next
        // test already moves into chapter two.
        assertEquals("1/1", indicator(reader));
    }

    @Test
    public void aShelfBookOpensAtItsSource() throws Exception {
        shelve("b1002");
        ReaderActivity reader = shown(readFromShelf("月下长街"));
        assertEquals("第一章 花店", title(reader));
        // Opening from the shelf keeps the source id saved on the record.
        assertEquals("toc-b1002", BookReadRecord.get("b1002").getTocId());
    }

    @Test
    public void sideTapsAndVolumeKeysTurnThePagesAcrossChapters() throws Exception {
        ReaderActivity reader = read("b1001");
        nextPage(reader);
        waitForChapter(reader, "第二章 山门");
        // A tap at a tenth of the width is in the left third and turns back.
        tap(reader, 0.1f, 0.5f);
        waitForChapter(reader, "第一章 雪夜断剑");
        // A second backward tap on the book's first page is checked without waiting, since nothing
        // should change.
        tap(reader, 0.1f, 0.5f);
        assertEquals("第一章 雪夜断剑", title(reader)); // the first page stays
        // Volume down turns forward and volume up turns back, like right and left taps.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitForChapter(reader, "第二章 山门");
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitForChapter(reader, "第一章 雪夜断剑");
    }

    /** A local file split into chapters at its headings; a long chapter has several pages. */
    @Test
    public void aLocalTxtFileIsReadChapterByChapterInPages() throws Exception {
        // The host start runs first so the app is set up before the file intent. The file is
        // written into the app's private files directory.
        startFromHost();
        File file = new File(app().getFilesDir(), "long.txt");
        // A heading, 60 long paragraphs and a second heading make chapter one span several pages
        // and chapter two a single short one.
        StringBuilder text = new StringBuilder("第一章 长夜\n");
        for (int i = 0; i < 60; i++) {
            text.append("第").append(i).append("段，这是一段很长很长的文字，用来看分页，每一页都显示完整的行。\n");
        }
        text.append("第二章 黎明\n短短的一章。\n");
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        Intent intent = new Intent(ReaderActivity.ACTION_READ_TXT).putExtra("file_name", file.getPath());
        // Resolving the implicit intent proves ACTION_READ_TXT is routed to ReaderActivity; the
        // class is then set explicitly to launch it.
        assertEquals(ReaderActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(app(), ReaderActivity.class.getName());
        ReaderActivity reader = shown(launch(intent));
        assertEquals("第一章 长夜", title(reader));
        // Keeps the total after the slash, so "1/7" gives "7".
        String pages = indicator(reader).replaceAll(".*/", "");
        assertTrue(indicator(reader), Integer.parseInt(pages) > 1);
        nextPage(reader);
        assertEquals("2/" + pages, indicator(reader));
        // With 7 pages, the first turn reached page 2. This loop then makes 6 more turns: 5 to
        // reach page 7 and one more into chapter two.
        for (int i = 1; i < Integer.parseInt(pages); i++) {
            nextPage(reader);
        }
        waitForChapter(reader, "第二章 黎明");
        assertEquals("短短的一章。", content(reader).trim());
    }

    @Test
    public void scrollModeShowsTheWholeChapterAndGoesOnToTheNext() throws Exception {
        ReaderActivity reader = read("b1002");
        menu(reader);
        reader.findViewById(R.id.reader_menu_setting).performClick();
        reader.findViewById(R.id.reader_set_more).performClick();
        com.sollalix.zhuishushenqi.reader.ReaderOptionActivity options = launch(next(reader));
        // The scroll option opens a dialog of modes, and its first item is picked.
        options.findViewById(R.id.option_scroll_mode).performClick();
        android.app.Dialog modes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = modes.findViewById(R.id.item_list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        // Gives the reader time to swap views after the choice.
        idle(500);
        // Scroll mode hides the pager and shows a scroll view whose text starts with the chapter
        // title.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_scroll).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.reader_pager).getVisibility());
        assertTrue(text(reader, R.id.reader_scroll_text), text(reader, R.id.reader_scroll_text).startsWith("第一章 花店"));
        reader.findViewById(R.id.reader_scroll_next).performClick();
        waitUntil("the next chapter", () -> text(reader, R.id.reader_scroll_text).startsWith("第二章 桔梗"));
    }

    @Test
    public void autoReadSweepsToTheNextPageUntilATap() throws Exception {
        ReaderActivity reader = read("b1001");
        menu(reader);
        reader.findViewById(R.id.reader_menu_setting).performClick();
        reader.findViewById(R.id.reader_auto_start).performClick();
        idle(500);
        assertTrue(reader.findViewById(R.id.reader_auto_text).isShown());
        // Waits up to 60 half-second steps, 30 seconds of idle time, for auto-read to reach
        // chapter two.
        for (int i = 0; i < 60 && !"第二章 山门".equals(title(reader)); i++) {
            idle(500);
        }
        assertEquals("第二章 山门", title(reader));
        // A tap in the middle stops auto-read and hides its label.
        tap(reader, 0.5f, 0.5f);
        assertFalse(reader.findViewById(R.id.reader_auto_text).isShown());
    }

    @Test
    public void theTableOfContentsShowsLocksAndJumpsToAChapter() throws Exception {
        ReaderActivity reader = read("b1001");
        menu(reader);
        reader.findViewById(R.id.reader_menu_toc).performClick();
        ListView toc = reader.findViewById(R.id.dialog_toc_list_2);
        // b1001 has six chapters, so six rows are expected.
        waitUntil("the chapters", () -> toc.getAdapter() != null && toc.getAdapter().getCount() == 6);
        // Row 3 is chapter four, the first priced one, and its lock icon shows. Row 2, the free
        // chapter three, has it gone.
        View locked = toc.getAdapter().getView(3, null, toc);
        assertEquals("4. 第四章 剑鸣", text(locked, R.id.tv_title_2));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_readable_2).getVisibility());
        assertEquals(View.GONE, toc.getAdapter().getView(2, null, toc).findViewById(R.id.iv_readable_2).getVisibility());
        // Position 2 is chapter three.
        toc.performItemClick(null, 2, 2);
        waitForChapter(reader, "第三章 试炼");
    }

    /** A shelf record whose source is gone: the book's sources are offered and one opens the reader again. */
    @Test
    public void aSourceThatFailsOffersTheBooksSources() throws Exception {
        BookReadRecord record = shelve("b1003");
        // Pointing the record at a source that does not exist makes loading fail, so the reader
        // shows the book's source list instead.
        record.setTocId("toc-gone");
        record.save();
        ReaderActivity reader = readFromShelf("北境星火");
        View sources = reader.findViewById(R.id.reader_resource_container);
        // The list is looked up on every check because it may not exist until the sources arrive.
        waitUntil("the sources", () -> sources.isShown() && reader.findViewById(R.id.list) != null
                && ((ListView) reader.findViewById(R.id.list)).getAdapter() != null
                && ((ListView) reader.findViewById(R.id.list)).getAdapter().getCount() > 1);
        ListView list = reader.findViewById(R.id.list);
        // The entry at position 1 must start the reader again on the book's real source,
        // toc-b1003.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent again = next(reader);
        assertEquals("toc-b1003", again.getStringExtra(ReaderActivity.EXTRA_TOC_ID));
        assertEquals("第一章 信号", title(shown(launch(again))));
    }

    @Test
    public void theSourceSwitcherListsTheSourcesAndKeepsTheCurrentOne() throws Exception {
        ReaderActivity reader = read("b1002");
        menu(reader);
        // The read-mode button opens the source switcher as its own activity.
        reader.findViewById(R.id.reader_ab_read_mode).performClick();
        Intent intent = next(reader);
        assertEquals(ReaderMixActivity.class.getName(), intent.getComponent().getClassName());
        ReaderMixActivity mix = launch(intent);
        ListView list = mix.findViewById(R.id.mix_toc_list);
        // b1002 has one source.
        waitUntil("the sources", () -> list.getAdapter().getCount() == 1);
        // Tapping the source already in use just closes the switcher.
        mix.findViewById(R.id.mix_vip_source).performClick();
        assertTrue(mix.isFinishing());
    }

    @Test
    public void theCloudRecordOffersAJumpToItsChapter() throws Exception {
        ZSReaderSDK.init(app(), "example", "example");
        // A cloud record at chapter order 3 makes the reader offer a jump there. The SDK is
        // initialised first so the record can be written.
        CloudReadRecord.create("b1001", "toc-b1001", "vip.reader.example", "第三章 试炼", 3, 0, "2024-01-01T00:00:00.000Z");
        ReaderActivity reader = read("b1001");
        View cloud = reader.findViewById(R.id.reader_cloud_record);
        waitUntil("the offer", cloud::isShown);
        assertEquals("云端阅读记录：第三章 试炼，点击跳转", text(reader, R.id.reader_cloud_record));
        cloud.performClick();
        waitForChapter(reader, "第三章 试炼");
        // After the jump the offer hides.
        assertFalse(cloud.isShown());
    }

    @Test
    public void leavingTheReaderKeepsThePositionAndUploadsItForASignedInUser() throws Exception {
        signInU1001();
        shelve("b1002");
        ReaderActivity reader = shown(readFromShelf("月下长街"));
        nextPage(reader);
        waitForChapter(reader, "第二章 桔梗");
        // Pausing alone is enough to save the position, both locally and in the cloud record.
        opened.pause();
        BookReadRecord record = BookReadRecord.get("b1002");
        // For the same chapter two, the local record keeps the zero-based index 1 while the cloud
        // record holds the one-based order 2.
        assertEquals(1, record.getChapterIndex());
        assertEquals("toc-b1002", record.getTocId());
        assertEquals(2, CloudReadRecord.get("b1002").getBookOrder());
        // The upload is asynchronous, so the server's user JSON is polled until it holds order 2
        // for b1002.
        waitUntil("the upload", () -> own.sdkUserJson("u1001").contains("\"b1002\":{\"order\":2"));
        opened.stop().destroy();
        // Reopening from the shelf after destroy starts at the saved chapter two.
        assertEquals("第二章 桔梗", title(shown(readFromShelf("月下长街"))));
    }

    @Test
    public void theChaptersWebPageOpensOverTheReader() throws Exception {
        ReaderActivity reader = read("b1001");
        menu(reader);
        reader.findViewById(R.id.reader_ab_web).performClick();
        idle(100);
        assertTrue(reader.findViewById(R.id.reader_web_layout).isShown());
        // The chapter URL label shows bookId/order for chapter one.
        assertEquals("b1001/1", text(reader, R.id.reader_ab_chapter_url));
        // Back closes only the web layer and leaves the reader open.
        reader.onBackPressed();
        assertFalse(reader.findViewById(R.id.reader_web_layout).isShown());
    }

    @Test
    public void downloadingTheWholeBookKeepsTheFreeChaptersOnly() throws Exception {
        ReaderActivity reader = read("b1001");
        menu(reader);
        reader.findViewById(R.id.reader_menu_download).performClick();
        android.app.Dialog choices = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = choices.findViewById(R.id.item_list);
        // The download dialog offers three choices; the third, at position 2, is the whole book.
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(items.getChildAt(2), 2, 2);
        waitUntil("the download", () -> text(reader, R.id.reader_download_status).startsWith("缓存完成"));
        java.util.List<String> cached = com.handmark2.pulltorefresh.library.internal.e.g("b1001", "toc-b1001");
        // Entries are URL-encoded, %2F standing for the slash of b1001/1. Chapters 1 to 3 are the
        // free ones; 4, the first priced one, must be left out.
        assertTrue(cached.toString(), cached.containsAll(java.util.Arrays.asList("b1001%2F1", "b1001%2F2", "b1001%2F3")));
        assertFalse(cached.toString(), cached.contains("b1001%2F4"));
        assertNotNull(reader);
    }
}
