/*
 * Drives the reader into the priced chapters of b1001 and checks what the pay page shows and what
 * it unlocks. Each test opens the book with read() from the base class and reaches a locked
 * chapter with jump(). The index jump() takes is zero-based, so 3 lands on chapter four. Credit is
 * put on the server with sdkCredit before signing in, and the server's user JSON is read
 * afterwards to prove which chapter orders were bought. Toast answers are read through
 * Robolectric's ShadowToast.
 */
package com.sollalix.zhuishushenqi.textreader;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.reader.ReaderOptionActivity;
import com.sollalix.zhuishushenqi.ui.user.BookBatchBuyActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Locked chapters: the pay page, buying one, auto-buy, keys bought elsewhere, and batch buy (b1001: 4-6 priced). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyingTest extends TextReaderTestBase {

    /**
     * A phrase from chapter four's own text. Finding it in the page content proves the unlocked
     * chapter arrived, not just any non-empty text.
     */
    private static final String CHAPTER_4 = "断剑发出一声清越的长鸣";

    @Test
    public void aLockedChapterShowsThePayPageAndNoTextWithoutSignIn() throws Exception {
        ReaderActivity reader = read("b1001");
        jump(reader, 3);
        waitForChapter(reader, "第四章 剑鸣");
        assertTrue(payShown(reader));
        // Without a signed-in user no key is fetched, so the content view stays empty behind the
        // pay page.
        assertEquals("", content(reader));
        assertEquals("本章价格：10书币", text(page(reader), R.id.page_pay_price));
        assertEquals(View.VISIBLE, page(reader).findViewById(R.id.page_pay_login).getVisibility());
        // Cancel goes to the preceding page, the end of chapter three, not back to chapter one
        // where the jump started.
        page(reader).findViewById(R.id.page_pay_cancel).performClick(); // back to the page before
        waitForChapter(reader, "第三章 试炼");
    }

    @Test
    public void aSignedInUserBuysTheChapterAndReadsIt() throws Exception {
        // Gives u1001 credit on the server before the reader opens; u1002 in the next test gets
        // none.
        own.sdkCredit("u1001", 100, 0);
        signInU1001();
        ReaderActivity reader = read("b1001");
        jump(reader, 3);
        waitForChapter(reader, "第四章 剑鸣");
        assertEquals(View.GONE, page(reader).findViewById(R.id.page_pay_login).getVisibility());
        page(reader).findViewById(R.id.page_pay_buy).performClick();
        // Waiting on both keeps the test from passing while the pay layer is hidden but the text
        // is still empty.
        waitUntil("the text", () -> !payShown(reader) && content(reader).length() > 0);
        assertTrue(content(reader), content(reader).contains(CHAPTER_4));
        // The server records the chapter by its one-based order, 4, for the zero-based index 3.
        assertTrue(own.sdkUserJson("u1001").contains("\"owned\":{\"b1001\":[4]}"));
    }

    @Test
    public void anEmptyPurseGetsNoKeyAndTheChapterStaysLocked() throws Exception {
        signInU1002();
        ReaderActivity reader = read("b1001");
        jump(reader, 3);
        waitForChapter(reader, "第四章 剑鸣");
        page(reader).findViewById(R.id.page_pay_buy).performClick();
        // String.valueOf turns a missing toast into the string "null", so the check stays false,
        // rather than throwing, until the insufficient-balance message arrives.
        waitUntil("the answer", () -> "余额不足，请充值".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(payShown(reader));
        assertEquals("", content(reader));
    }

    @Test
    public void autoBuyFromTheOptionsBuysALockedChapterOnArrival() throws Exception {
        own.sdkCredit("u1001", 100, 0);
        signInU1001();
        ReaderActivity reader = read("b1001");
        menu(reader);
        reader.findViewById(R.id.reader_menu_setting).performClick();
        reader.findViewById(R.id.reader_set_more).performClick();
        ReaderOptionActivity options = launch(next(reader));
        // Auto-buy is switched on and the options are closed. No buy button is pressed later, so
        // the text can only come from an automatic purchase.
        options.findViewById(R.id.option_auto_buy).performClick();
        options.finish();
        jump(reader, 3);
        waitUntil("the text", () -> "第四章 剑鸣".equals(title(reader)) && content(reader).contains(CHAPTER_4));
    }

    /** "已购买，重新加载": keys of a purchase made elsewhere are fetched; an unbought chapter stays locked. */
    @Test
    public void reloadingFetchesTheKeysOfChaptersBoughtElsewhere() throws Exception {
        own.sdkCredit("u1001", 100, 0);
        signInU1001();
        ReaderActivity reader = read("b1001");
        // Index 4 is chapter five, priced and not yet bought by u1001.
        jump(reader, 4);
        waitForChapter(reader, "第五章 同门");
        // The first reload finds nothing bought: the toast says the chapter is not bought yet and
        // the pay page stays.
        page(reader).findViewById(R.id.page_pay_load).performClick();
        waitUntil("the answer", () -> "本章尚未购买".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(payShown(reader));
        // Buys order 5 directly on the server, as a purchase made elsewhere, without going through
        // the reader.
        post("purchaseChapter", "token=token-u1001&bookId=b1001&order=5");
        // The same button now finds the key, and the text replaces the pay page.
        page(reader).findViewById(R.id.page_pay_load).performClick();
        waitUntil("the text", () -> !payShown(reader) && content(reader).length() > 0);
    }

    @Test
    public void batchBuyFromThePayPageUnlocksTheChaptersInTheReader() throws Exception {
        // Unlike the other purchase tests, the 100 goes in sdkCredit's second amount.
        own.sdkCredit("u1001", 0, 100);
        signInU1001();
        ReaderActivity reader = read("b1001");
        jump(reader, 3);
        waitForChapter(reader, "第四章 剑鸣");
        page(reader).findViewById(R.id.page_pay_batch).performClick();
        Intent intent = next(reader);
        assertEquals(BookBatchBuyActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the one-based order 4 of the chapter being shown.
        assertEquals(4, intent.getIntExtra("currentChapterOrder", 0));
        BookBatchBuyActivity buy = launch(intent);
        ListView levels = buy.findViewById(R.id.new_buy_chapter_listview);
        // The levels list and the price both load asynchronously, so pay is pressed only once rows
        // exist, a price text is shown and the button is enabled.
        waitUntil("the levels", () -> levels.getAdapter() != null && levels.getAdapter().getCount() > 0);
        View pay = buy.findViewById(R.id.new_buy_config_pay_btn);
        waitUntil("the price", () -> text(buy, R.id.new_buy_config_pay_ban_tv).length() > 0 && pay.isEnabled());
        // "后10章" can't be picked with 3 chapters left: the tap changes nothing, and "本章" is bought
        levels.performItemClick(null, 1, 1);
        pay.performClick();
        waitUntil("the text", () -> !payShown(reader) && content(reader).contains(CHAPTER_4));
        // Only [4] is owned, which shows the tap on row 1 left the single-chapter choice in place.
        assertTrue(own.sdkUserJson("u1001").contains("\"owned\":{\"b1001\":[4]}"));
    }
}
