/*
 * Forwards every click on the view it is attached to UGCDetailActivity.onDetailClick(), ignoring
 * which view was clicked.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.View;

final class UGCDetailClickListener implements View.OnClickListener {
    private UGCDetailActivity activity;

    UGCDetailClickListener(UGCDetailActivity uGCDetailActivity) {
        this.activity = uGCDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onDetailClick();
    }
}
