/*
 * Passes the index chosen in a ShareDialog straight to UGCDetailActivity.handleShareSelection(),
 * so the activity alone decides what each index means.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.ui.ShareDialog;

final class UGCDetailIndexCallback implements ShareDialog.ShareListener {
    private UGCDetailActivity activity;

    UGCDetailIndexCallback(UGCDetailActivity uGCDetailActivity) {
        this.activity = uGCDetailActivity;
    }

    @Override
    public final void onShareSelected(int i) {
        this.activity.handleShareSelection(i);
    }
}
