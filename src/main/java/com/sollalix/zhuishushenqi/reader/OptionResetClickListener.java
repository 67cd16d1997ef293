/*
 * On tap, runs ReaderOptionActivity.access$2400 on the owning activity and does nothing else.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class OptionResetClickListener implements View.OnClickListener {
    private ReaderOptionActivity activity;

    OptionResetClickListener(ReaderOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ReaderOptionActivity.access$2400(this.activity);
    }
}
