/*
 * Switches the download screen between its two tabs when the radio group changes. One id hands off
 * to onDownloadFinished. The other swaps the grids and the tab underlines itself, refreshes the
 * view and shows the empty placeholder when nothing is downloaded. Any other checked id is
 * ignored.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;
import android.widget.RadioGroup;

import com.sollalix.zhuishushenqi.R;

/**
 * The two tabs: every chapter (to pick) or the downloads (to manage).
 */
final class TopGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    private CartoonReaderDownLoadActivity activity;

    TopGroupCheckListener(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_add_dn) {
            activity.onDownloadFinished();
        } else if (checkedId == R.id.tv_my_dn) {
            activity.allChapterGrid.setVisibility(View.GONE);
            activity.myDownloadGrid.setVisibility(View.VISIBLE);
            activity.addTabLine.setVisibility(View.INVISIBLE);
            activity.myTabLine.setVisibility(View.VISIBLE);
            // refreshView(false) runs before the count is read, so the empty check sees the
            // adapter as it stands after the refresh.
            activity.refreshView(false);
            View empty = activity.findViewById(R.id.ll_download_empty);
            // A missing adapter counts as empty, so the placeholder shows instead of the check
            // failing.
            boolean none = activity.downloadedAdapter == null || activity.downloadedAdapter.getCount() == 0;
            empty.setVisibility(none ? View.VISIBLE : View.GONE);
        }
    }
}
