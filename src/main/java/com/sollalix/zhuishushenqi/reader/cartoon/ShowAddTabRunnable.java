/*
 * Switches the download screen to the all-chapters tab. Its grid and underline become visible, the
 * my-downloads grid leaves the layout, and that tab's underline is hidden but keeps its space.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

/**
 * Shows the grid of every chapter.
 */
final class ShowAddTabRunnable implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    ShowAddTabRunnable(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.allChapterGrid.setVisibility(View.VISIBLE);
        activity.myDownloadGrid.setVisibility(View.GONE);
        activity.addTabLine.setVisibility(View.VISIBLE);
        activity.myTabLine.setVisibility(View.INVISIBLE);
        // The adapter may not exist yet; the grid still switches, just without a redraw.
        if (activity.allChaptersAdapter != null) {
            activity.allChaptersAdapter.notifyDataSetChanged();
        }
    }
}
