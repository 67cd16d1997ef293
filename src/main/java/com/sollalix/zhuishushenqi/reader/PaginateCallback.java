/*
 * Callback that ChapterPaginator hands to Reader.loadChapter. It paginates the loaded chapter and
 * gives the wrapped callback a ReaderPage opened at the chosen page.
 */
package com.sollalix.zhuishushenqi.reader;

final class PaginateCallback implements Callback {

    /**
     * Receives the constructor's third argument, which ChapterPaginator fills with its mode value
     * (0, 1 or 2). It is used only for chapters that skip pagination.
     */
    private int pageIndex;
    private ChapterPaginator paginator;
    private Callback callback;
    /**
     * Character offset to open at: 0 gives the first page, -1 the last, and any other value the
     * page containing it.
     */
    private int targetOffset;

    PaginateCallback(ChapterPaginator paginator, Callback callback, int bookmarkCharNumber, int targetOffset) {
        this.paginator = paginator;
        this.callback = callback;
        pageIndex = bookmarkCharNumber;
        this.targetOffset = targetOffset;
    }

    @Override
    public final void onResult(Object result) {
        ReaderChapter chapter = (ReaderChapter) result;
        // Any status other than 1 skips pagination and goes through ReaderPage.create.
        if (chapter.getStatus() != 1) {
            callback.onResult(ReaderPage.create(paginator, chapter, pageIndex));
            return;
        }
        String chapterInfo;
        try {
            // Builds the log text passed to paginate. If building it throws, the raw body is used
            // instead.
            chapterInfo = chapter.getTitle() + "==getPage():index=" + chapter.getIndex() + " :order=" + chapter.getOrder() + " :key="
                    + chapter.getKey() + ":body=" + (com.handmark2.pulltorefresh.library.internal.e.r(chapter.getContent()) ? "内容为空" : chapter.getContent());
        } catch (Exception e) {
            chapterInfo = chapter.getBody();
        }
        int pages[] = paginator.paginate(chapter.getBody(), chapterInfo);
        int offset = targetOffset;
        int pageStarts[] = pages;
        int index = 0;
        int candidate;
        // Example: with starts {0, 800, 1600} and offset 1000, candidate 2 fails because 1000 <
        // 1600, and candidate 1 matches, giving index 1. Offsets below the second start leave
        // index 0.
        if (offset != 0) {
            // -1 opens the last page, otherwise the page containing the offset.
            if (offset != -1) {
                candidate = pageStarts.length - 1;
                while (candidate != 0) {
                    if (offset >= pageStarts[candidate]) {
                        index = candidate;
                        break;
                    }
                    candidate--;
                }
            } else {
                index = pageStarts.length - 1;
            }
        }
        callback.onResult(new ReaderPage(paginator, chapter, pages, index));
    }
}
