/*
 * Click handler that passes the clicked view's id to ReaderWebActionBar.dispatchButtonClick for
 * the held bar, so one listener can serve every button.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Passes the clicked button of the web action bar to its listener.
 */
final class WebActionBarClickListener implements View.OnClickListener {
    private ReaderWebActionBar bar;

    WebActionBarClickListener(ReaderWebActionBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        ReaderWebActionBar.dispatchButtonClick(this.bar, view.getId());
    }
}
