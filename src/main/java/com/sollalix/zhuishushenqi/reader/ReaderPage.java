/*
 * Represents one page of a chapter as an index into an array of character offsets, where each
 * offset marks where a page starts in the chapter body. Moving between pages builds new ReaderPage
 * objects that share the same offsets array. At a chapter edge it asks the ChapterPaginator for
 * the next or previous chapter, which answers through the callback. Offsets are rebuilt by running
 * text through the paginator, either text passed in or the chapter content decrypted with its key.
 * getText cuts the body between consecutive offsets; an empty body instead triggers two calls with
 * book id, toc id and the encoded chapter link, and returns a fixed placeholder.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;

import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.CipherUtil;

public final class ReaderPage {
    private final ChapterPaginator binder;
    private final ReaderChapter chapter;
    /**
     * Cached start offset of this page; refreshed from offsets by the constructor, by getText and
     * after repagination.
     */
    private int offset;
    private int[] offsets;
    private int pageIndex;
    /**
     * Set only through create; pages made by the constructor or by navigation keep 0.
     */
    private int flag;

    public ReaderPage(ChapterPaginator binder, ReaderChapter chapter, int[] offsets, int pageIndex) {
        this.binder = binder;
        this.chapter = chapter;
        this.offsets = offsets;
        this.pageIndex = pageIndex;
        // A null array or an out-of-range pageIndex is swallowed here and leaves offset at 0, but
        // getOffset would still throw for the same page.
        try {
            this.offset = this.offsets[this.pageIndex];
        } catch (Exception e) {
        }
    }

    public static ReaderPage create(ChapterPaginator binder, ReaderChapter chapter, int flag) {
        // A page made this way covers the whole body from offset 0, because its array holds a
        // single start.
        ReaderPage page = new ReaderPage(binder, chapter, new int[]{0}, 0);
        page.flag = flag;
        return page;
    }

    public final ReaderChapter getChapter() {
        return this.chapter;
    }

    /**
     * The text is run through AppUtil.decodeWithCharMap, so the placeholder getText returns for an
     * empty body is decoded as well.
     */
    public final String getDisplayText(Context context) {
        return AppUtil.decodeWithCharMap(context, getText());
    }

    /**
     * The argument is ignored; the page index is always reset to 0.
     */
    public final void resetIndex(int index) {
        this.pageIndex = 0;
    }

    public final void loadNextPage(Callback<ReaderPage> callback) {
        if (hasNextPage()) {
            // Reaching here with isLastPage true means the chapter reports a next one, so the
            // paginator loads chapter index + 1 and answers the callback itself.
            if (isLastPage()) {
                this.binder.loadNextChapter(this.chapter.getIndex() + 1, callback, false);
            } else {
                callback.onResult(new ReaderPage(this.binder, this.chapter, this.offsets, this.pageIndex + 1));
            }
        } else {
            callback.onResult(null);
        }
    }

    public final void updateOffset2(String text) {
        boolean z = true;
        String cmd = new StringBuilder().append(this.chapter.getTitle()).
                append("==updatteOffset(String content):index=").
                append(this.chapter.getIndex()).append(" :order=").
                append(this.chapter.getOrder()).append(" :key=").
                append(this.chapter.getKey()).append(':').append("body=").
                append(com.handmark2.pulltorefresh.library.internal.e.r(text) ? "内容为空" : text).
                toString();
        // Offsets are replaced only when the paginator returns a non-null result and this page
        // already has an array; the stored offset then moves to the first page start while
        // pageIndex is kept.
        if (this.binder.paginate(text, cmd) != null && this.offsets != null) {
            this.offsets = this.binder.paginate(text, cmd);
            if (this.offsets == null || this.offsets.length <= 0) {
                z = false;
            }
            if (z) {
                try {
                    this.offset = this.offsets[0];
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Unlike getCurrentOffset, this reads the array directly and throws when offsets is null or
     * pageIndex is out of range.
     */
    public final int getOffset() {
        return this.offsets[this.pageIndex];
    }

    public final void loadPreviousPage(Callback<ReaderPage> callback) {
        if (hasPreviousPage()) {
            if (this.pageIndex > 0) {
                callback.onResult(new ReaderPage(this.binder, this.chapter, this.offsets, this.pageIndex - 1));
                return;
            }
            // From page 0 the previous chapter is requested by passing the chapter index minus 1.
            this.binder.loadChapterByOrder(this.chapter.getIndex() - 1, callback, false);
        } else {
            callback.onResult(null);
        }
    }

    public final String getText() {
        // Example: offsets {0, 120, 260} and a 400-character body give characters 0 to 119 on page
        // 0 and 260 to the end on page 2; a pageIndex past the last offset is first clamped to the
        // last page.
        String str = this.chapter.getBody(this);
        // An empty body makes both calls with the book id, toc id and the URL-encoded chapter
        // link, then returns the literal "getText" instead of page text.
        if (com.handmark2.pulltorefresh.library.internal.e.r(str)) {
            String token = AppUtil.urlEncode(this.chapter.getLink());
            com.handmark2.pulltorefresh.library.internal.e.b(this.binder.getReader().bookId, this.binder.getReader().tocId, token);
            com.handmark2.pulltorefresh.library.internal.e.d(this.binder.getReader().bookId, this.binder.getReader().tocId, token);
            return "getText";
        }
        if (this.pageIndex > this.offsets.length - 1) {
            this.pageIndex = this.offsets.length - 1;
        }
        this.offset = this.offsets[this.pageIndex];
        try {
            // A failed substring, for example an offset beyond a shorter body, is printed and
            // turned into an empty string.
            return this.pageIndex + 1 < this.offsets.length ? str.substring(this.offset, this.offsets[this.pageIndex + 1]) : str.substring(this.offset);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final boolean hasNextPage() {
        // True while pages remain in this chapter or the chapter reports a following one.
        return !isLastPage() || this.chapter.hasNext();
    }

    public final boolean hasPreviousPage() {
        return this.pageIndex > 0 || this.chapter.hasPrevious();
    }

    public final void recalculateOffsets() {
        // A null decryption leaves offsets and offset unchanged; the debug text built below
        // carries the raw stored content, not the decrypted text.
        String decrypted = CipherUtil.decrypt(this.chapter.getKey(), this.chapter.getContent());
        if (decrypted != null) {
            boolean z = true;
            String cmd = new StringBuilder().append(this.chapter.getTitle()).
                    append("==updateOffset():index=").
                    append(this.chapter.getIndex()).append(" :order=").
                    append(this.chapter.getOrder()).append(" :key=").
                    append(this.chapter.getKey()).append(':').append("body=").
                    append(com.handmark2.pulltorefresh.library.internal.e.r(this.chapter.getContent()) ? "内容为空" : this.chapter.getContent()).
                    toString();
            this.offsets = this.binder.paginate(decrypted, cmd);
            if (this.offsets == null || this.offsets.length <= 0) {
                z = false;
            }
            if (z) {
                try {
                    this.offset = this.offsets[0];
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each step from 1 to pageCount delivers the page pageIndex + i only while that index stays
     * inside offsets, so this never crosses into the next chapter. Example: pageIndex 1, 4 offsets
     * and pageCount 3 deliver pages 2 and 3 and skip page 4. Because hasNextPage reads this page
     * only, a null result is sent once per step when it is false.
     */
    public final void loadNextPages(Callback<ReaderPage> callback, int pageCount) {
        int i = 1;
        while (i <= pageCount) {
            if (hasNextPage()) {
                if (this.offsets != null && this.pageIndex + i < this.offsets.length) {
                    callback.onResult(new ReaderPage(this.binder, this.chapter, this.offsets, this.pageIndex + i));
                }
            } else {
                callback.onResult(null);
            }
            i++;
        }
    }

    /**
     * pageCount is expected to be 0 or negative, since i counts down from -1 to it. Example:
     * pageIndex 2 and pageCount -3 deliver pages 1 and 0 and skip -1. A pageCount of 0 or more
     * delivers nothing.
     */
    public final void loadPreviousPages(Callback<ReaderPage> callback, int pageCount) {
        int i = -1;
        while (i >= pageCount) {
            if (hasPreviousPage()) {
                if (this.pageIndex + i >= 0) {
                    callback.onResult(new ReaderPage(this.binder, this.chapter, this.offsets, this.pageIndex + i));
                }
            } else {
                callback.onResult(null);
            }
            i--;
        }
    }

    public final boolean isFirstPage() {
        return this.pageIndex == 0;
    }

    public final boolean isLastPage() {
        try {
            // A null array makes this return false, so hasNextPage stays true for such a page.
            if (this.offsets != null) {
                if (this.offsets.length >= 0) {
                    return this.pageIndex + 1 >= this.offsets.length;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final String getTitle() {
        return this.chapter.getTitle();
    }

    public final String getChapterId() {
        return this.chapter.getId();
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final int getOffsetCount() {
        // -1 marks a missing array, so callers can tell it apart from an empty one.
        return this.offsets != null ? this.offsets.length : -1;
    }

    public final int getChapterIndex() {
        return this.chapter.getIndex();
    }

    public final int getCurrentOffset() {
        return this.offset;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final int getStatus() {
        return this.chapter.getStatus();
    }

    public final boolean isPaid() {
        return this.chapter.getStatus() == 1;
    }

    public final ChapterPaginator getBinder() {
        return this.binder;
    }
}
