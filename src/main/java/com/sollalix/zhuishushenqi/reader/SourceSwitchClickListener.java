/*
 * Switches to the source this listener was built for and closes the activity. If that source is
 * not the current one, it records the book in the SDK, sets mode 9 in the SDK and in the stored
 * read mode, posts a ModeChangeEvent and passes the activity's vipToc id to access$3000.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ModeChangeEvent;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class SourceSwitchClickListener implements View.OnClickListener {
    private ReaderMixActivity activity;
    private String source;

    SourceSwitchClickListener(ReaderMixActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public final void onClick(View v) {
        if (!this.source.equals(this.activity.currentSource)) {
            ZSReaderSDK.get().setTocMatchBook(this.activity.bookId);
            ZSReaderSDK.get().setBookMode(9);
            AppUtil.setBookReadMode(this.activity.bookId, 9);
            BusProvider.getInstance().post(new ModeChangeEvent(1));
            // The id comes from activity.vipToc, not from the source string, so vipToc must be set
            // before the tap.
            ReaderMixActivity.access$3000(this.activity, this.activity.vipToc.get_id());
        }
        this.activity.finish();
    }
}
