/*
 * Loads chapters through the Reader and splits their text into pages. Every load method except
 * loadChapterWithStatus goes through requestChapter. requestChapter wraps the caller's callback in
 * a PaginateCallback carrying a mode and a character offset, then posts a ChangeChapterEvent. When
 * the chapter arrives, that callback calls paginate. paginate lays the text out in a StaticLayout
 * built from the controller's text size, font, content width and line spacing, and returns the
 * character offset at which each page starts.
 */
package com.sollalix.zhuishushenqi.reader;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ChangeChapterEvent;

import java.util.ArrayList;

public final class ChapterPaginator {
    private ReaderController controller;
    private Reader reader;

    public ChapterPaginator(Reader reader, ReaderController controller) {
        this.reader = reader;
        this.controller = controller;
    }

    static ReaderPage access$2300(ChapterPaginator paginator, ReaderChapter chapter, int pageIndex) {
        return ReaderPage.create(paginator, chapter, pageIndex);
    }

    public final Reader getReader() {
        return reader;
    }

    public final void setReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Uses offset -1, which PaginateCallback turns into opening the chapter's last page.
     */
    public final void loadChapterByOrder(int order, Callback<ReaderPage> callback, boolean silent) {
        requestChapter(order, -1, callback, silent, 2);
    }

    /**
     * Skips loading and pagination. An empty chapter carrying only the given status is wrapped in
     * a page at index 0.
     */
    public final void loadChapterWithStatus(Callback<ReaderPage> callback, int status) {
        ReaderChapter chapter = new ReaderChapter();
        chapter.setStatus(status);
        callback.onResult(ReaderPage.create(this, chapter, 0));
    }

    public final void loadCurrentChapter(Callback<ReaderPage> callback) {
        // Always silent, and resumes at the reader's saved character index.
        requestChapter(reader.getChapterIndex(), reader.getCharIndex(), callback, true, 0);
    }

    /**
     * Uses offset 0, so the chapter opens on its first page.
     */
    public final void loadNextChapter(int index, Callback<ReaderPage> callback, boolean silent) {
        requestChapter(index, 0, callback, silent, 1);
    }

    public final int[] paginate(String text, String logKey) {
        // When e.r(text) is true, text is replaced by a fixed string, which is passed with logKey
        // to e.i, so pagination still runs on non-null text.
        if (com.handmark2.pulltorefresh.library.internal.e.r(text)) {
            text = "空白章log2";
            com.handmark2.pulltorefresh.library.internal.e.i(text + ".txt", logKey);
        }
        // A null result is returned only when null text reaches this point.
        if (text != null) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(controller.textSize);
            textPaint.setTypeface(com.handmark2.pulltorefresh.library.internal.e.L(controller.fontPath));
            StaticLayout staticlayout = new StaticLayout(text, textPaint, controller.contentWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, controller.lineSpacing, false);
            int lineCount = staticlayout.getLineCount();
            int topMargin = controller.topMargin;
            int pageTop = 0;
            ArrayList pageStarts = new ArrayList();
            Paint paint = new Paint();
            paint.setTextSize(controller.textSize);
            android.graphics.Paint.FontMetrics fontmetrics = paint.getFontMetrics();
            // The font height is rounded up. It is used only for the extra reserve added when
            // e.i() is true.
            float fontHeight = (float) Math.ceil(fontmetrics.descent - fontmetrics.ascent);
            int lastLine = 0;
            // Each pass builds one page. It takes the line under pageTop as the first line, finds
            // the last line that fits the window, and records the first line's start offset. The
            // loop ends once a page reaches the layout's last line.
            do {
                int firstLine = staticlayout.getLineForVertical(pageTop);
                // The window is controller.topMargin pixels tall. Every page after the first gets
                // 20 dp more when ReaderController.getLayoutMode() is 0.
                int pageHeight = controller.topMargin;
                if (firstLine != 0 && ReaderController.getLayoutMode() == 0) {
                    pageHeight += controller.dpToPx(20);
                }
                int spacing;
                if (lastLine < lineCount) {
                    spacing = controller.lineSpacing;
                } else {
                    spacing = 0;
                }
                // When e.i() is true the reserve becomes 2 × spacing + 3 font heights. For
                // example, spacing 10 and font height 40 give 140, which shortens the window by
                // that much.
                if (com.handmark2.pulltorefresh.library.internal.e.i()) {
                    spacing = (int) ((float) spacing + (3F * fontHeight + (float) spacing));
                }
                lastLine = staticlayout.getLineForVertical((pageHeight + staticlayout.getLineTop(firstLine)) - spacing);
                // Drop the last line when it does not fit completely on the page.
                if (staticlayout.getLineBottom(lastLine) - staticlayout.getLineTop(firstLine) >= pageHeight) {
                    lastLine--;
                }
                int lineStart = staticlayout.getLineStart(firstLine);
                // An empty slice records no page and does not move pageTop.
                if (text.substring(lineStart, staticlayout.getLineEnd(lastLine)).length() > 0) {
                    // Skips a start offset equal to the previous one, so consecutive pages never
                    // repeat an offset.
                    if (pageStarts.isEmpty() || lineStart != ((Integer) pageStarts.get(pageStarts.size() - 1)).intValue()) {
                        pageStarts.add(Integer.valueOf(lineStart));
                    }
                    pageTop = staticlayout.getLineBottom(lastLine);
                }
            } while (lastLine < lineCount - 1);

            // Offsets come out ascending because pageTop only moves down the layout.
            int[] result = new int[pageStarts.size()];
            int length = result.length;
            for (int index = 0; index < length; index++) {
                result[index] = ((Integer) pageStarts.get(index)).intValue();
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * If loadChapter throws, the error is printed, no event is posted and the callback never runs.
     * pageMode becomes PaginateCallback's third argument.
     */
    private void requestChapter(int index, int charIndex, Callback<ReaderPage> callback, boolean silent, int pageMode) {
        try {
            reader.loadChapter(index, new PaginateCallback(this, callback, pageMode, charIndex), false, silent);
            BusProvider.getInstance().post(new ChangeChapterEvent());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
