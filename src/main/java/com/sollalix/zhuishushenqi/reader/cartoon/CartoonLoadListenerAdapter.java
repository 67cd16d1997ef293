/*
 * Reacts to chapter loading finishing for a CartoonReaderActivity. After a pending batch buy it
 * refreshes the page and the whole view; otherwise it reopens the current chapter at pager 0. Any
 * error shows an empty-text toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.AppManager;

final class CartoonLoadListenerAdapter implements UserManager.ChapterLoadListener {
    private CartoonReaderActivity activity;

    CartoonLoadListenerAdapter(CartoonReaderActivity cartoonReaderActivity) {
        activity = cartoonReaderActivity;
    }

    @Override
    public final void onLoaded() {
        try {
            UserManager.getInstance().refreshChapterKeys();
            // The flag is cleared only after the chosen branch succeeds; if anything throws, it
            // stays set and the catch shows the toast.
            boolean batchBuyPending = activity.batchBuyPending;
            if (batchBuyPending) {
                try {
                    activity.refreshPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.refreshAll();
            } else {
                int currentIndex = activity.chapterIndex;
                activity.openChapterAtPager(currentIndex, 0);
            }
            activity.batchBuyPending = false;
            return;
        } catch (Exception exception) {

            AppManager.showToast(activity, "");
        }
    }

    @Override
    public final void onError() {
        AppManager.showToast(activity, "");
    }
}
