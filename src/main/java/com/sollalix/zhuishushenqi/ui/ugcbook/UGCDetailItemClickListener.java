/*
 * Adapts BaseActivity's item-click callback to UGCDetailActivity by calling onItemClickAction() on
 * each click, with no checks of its own.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class UGCDetailItemClickListener implements BaseActivity.ItemClickListener {
    private UGCDetailActivity activity;

    UGCDetailItemClickListener(UGCDetailActivity uGCDetailActivity) {
        this.activity = uGCDetailActivity;
    }

    @Override
    public final void onItemClick() {
        this.activity.onItemClickAction();
    }
}
