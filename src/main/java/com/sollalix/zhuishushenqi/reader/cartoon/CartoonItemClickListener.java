/*
 * Forwards the reader menu's callbacks to the activity. The page buttons go to its reader manager
 * and the seek bar to jumpToPager. Back hides the menu before the activity handles the back press.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * The menu's back, page and page-bar actions.
 */
final class CartoonItemClickListener implements MenuLayout.CartoonListener {
    private CartoonReaderActivity activity;

    CartoonItemClickListener(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrevPage() {
        activity.readerManager.onPreviousPager();
    }

    @Override
    public void onPageSeek(int page) {
        activity.jumpToPager(page);
    }

    @Override
    public void onNextPage() {
        activity.readerManager.onNextPager();
    }

    @Override
    public void onBack() {
        activity.menuLayout.hide();
        activity.onBackPressed();
    }
}
