/*
 * Tap handler that takes the guidance view out of the activity's root view and hides the menu.
 * Removing a view that is no longer a child has no effect.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;

/**
 * The first-use guide is tapped away, and the menu it opened closes.
 */
final class GuidanceClickListener implements View.OnClickListener {
    private CartoonReaderActivity activity;

    GuidanceClickListener(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.rootView.removeView(activity.guidanceView);
        activity.menuLayout.hide();
    }
}
