/*
 * On tap, runs ReaderOptionActivity.access$2900 and then logs a named event through UmengEvents.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class FlipAnimationClickListener implements View.OnClickListener {
    private ReaderOptionActivity activity;

    FlipAnimationClickListener(ReaderOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ReaderOptionActivity.access$2900(this.activity);
        UmengEvents.logEvent(this.activity, "翻页动画点击");
    }
}
