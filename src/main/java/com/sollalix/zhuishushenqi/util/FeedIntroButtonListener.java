/*
 * Dismisses with dismissAllowingStateLoss, so a click after the host has saved its state does not
 * throw.
 */
package com.sollalix.zhuishushenqi.util;

import android.view.View;

/**
 * The feed intro's button closes it.
 */
final class FeedIntroButtonListener implements View.OnClickListener {
    private final DialogUtil.FeedIntroDialog dialog;

    FeedIntroButtonListener(DialogUtil.FeedIntroDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
    }
}
