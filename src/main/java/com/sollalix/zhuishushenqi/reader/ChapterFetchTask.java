/*
 * Stores one page of chapter links, read from the loader's sourceUrl, into pages[page - 1].
 * Several tasks can fill one shared array, each writing only its own slot.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.ChapterLink;

/**
 * Fetches one page (1-based, 200 chapters each) of a paged source's chapter list into its slot of
 * the shared array; a failed page leaves its slot null.
 */
final class ChapterFetchTask implements Runnable {
    private TocLoader loader;
    private int page;
    private int chapterCount;
    private ChapterLink[][] pages;

    ChapterFetchTask(TocLoader loader, int page, int chapterCount, ChapterLink[][] pages) {
        this.loader = loader;
        this.page = page;
        this.chapterCount = chapterCount;
        this.pages = pages;
    }

    @Override
    public final void run() {
        try {
            // Page 1 lands in slot 0 and page 3 in slot 2. On any exception the slot keeps the
            // value it had.
            this.pages[this.page - 1] = ApiClient.getApiService().getChapterPage(this.loader.sourceUrl, this.page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
