/*
 * Receives a loaded ReaderPage and shows it in whichever layout the activity uses. In paging mode
 * it updates the pager, saved progress and page counter. Otherwise it prepares the scroll view and
 * hands the page to it. A null result does nothing.
 */
package com.sollalix.zhuishushenqi.reader;

final class ChapterLoadCallback implements Callback {
    private ReaderActivity activity;

    ChapterLoadCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object data) {
        ReaderPage page = (ReaderPage) data;
        if (page != null) {
            // A pageMode of 0 is the pager layout, and every other value takes the scroll path
            // below.
            if (this.activity.pageMode == 0) {
                ReaderActivity.access$7700(this.activity, page);
                ReaderActivity.access$8300(this.activity, page.getOffsetCount());
                this.activity.reader.saveProgress(page.getChapterIndex(), page.getCurrentOffset());
                this.activity.pager.setCurrentItem(page.getPageIndex(), false);
                if (this.activity.pageIndicator != null && page != null) {
                    // The page index is zero-based, so page 0 of 12 shows as "1/12".
                    this.activity.pageIndicator.setProgressText(String.format("%s/%s", new Object[]{Integer.valueOf(page.getPageIndex() + 1), Integer.valueOf(page.getOffsetCount())}));
                    return;
                }
                return;
            }
            this.activity.prepareScrollView();
            ReaderActivity.access$5500(this.activity, page);
        }
    }
}
