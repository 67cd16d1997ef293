/*
 * Selection callback for the chapter grid. It tells the activity to refresh, passing whether at
 * least one chapter is now pending.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * A chapter picked or dropped in the "all" grid: the manage grid and the button follow.
 */
final class AdapterListener implements AllChaptersAdapter.SelectionListener {
    private CartoonReaderDownLoadActivity activity;

    AdapterListener(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int count) {
        activity.refreshView(count > 0);
    }
}
