/*
 * Adapts BaseActivity's item-click callback to the add-collection guide screen: each click calls
 * UGCGuideAddCollectionActivity.onAddCollectionClick() with no checks or state of its own.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class UGCGuideCollectionClickListener implements BaseActivity.ItemClickListener {
    private UGCGuideAddCollectionActivity activity;

    UGCGuideCollectionClickListener(UGCGuideAddCollectionActivity uGCGuideAddCollectionActivity) {
        this.activity = uGCGuideAddCollectionActivity;
    }

    @Override
    public final void onItemClick() {
        this.activity.onAddCollectionClick();
    }
}
