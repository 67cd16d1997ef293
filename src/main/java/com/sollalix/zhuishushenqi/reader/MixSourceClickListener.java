/*
 * Handles a tap on the mixed source entry. If the source is not valid, it only shows a toast and
 * the activity stays open. If it is valid and not already current, it records the book in the SDK,
 * saves read mode 5, posts a ModeChangeEvent and passes "MIX_TOC_ID" to access$3000. A valid tap
 * always closes the activity.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ModeChangeEvent;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class MixSourceClickListener implements View.OnClickListener {
    private ReaderMixActivity activity;

    MixSourceClickListener(ReaderMixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.mixSourceValid) {
            // When "mix" is already the current source, nothing is rewritten and the activity just
            // closes.
            if (!"mix".equals(this.activity.currentSource)) {
                ZSReaderSDK.get().setTocMatchBook(this.activity.bookId);
                AppUtil.setBookReadMode(this.activity.bookId, 5);
                BusProvider.getInstance().post(new ModeChangeEvent(1));
                ReaderMixActivity.access$3000(this.activity, "MIX_TOC_ID");
            }
            this.activity.finish();
        } else {
            AppManager.showToast(this.activity, "此源无效请切换到其他源");
        }
    }
}
