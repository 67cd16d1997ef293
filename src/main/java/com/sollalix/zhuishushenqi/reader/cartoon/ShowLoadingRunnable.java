/*
 * Makes the cartoon_loading view visible and brings it to the front of its parent so the pages
 * don't cover it. A layout without that view is left alone.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {
    private CartoonReaderActivity activity;

    ShowLoadingRunnable(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        View loading = activity.findViewById(com.sollalix.zhuishushenqi.R.id.cartoon_loading);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            loading.bringToFront();
        }
    }
}
