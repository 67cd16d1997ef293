/*
 * Keeps a tab strip and the activity's pager in step. Selecting a tab moves the pager to the same
 * index, and reselecting the current tab does nothing.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.flyco.tablayout.listener.OnTabSelectListener;

final class UgcTabSelectListener implements OnTabSelectListener {
    private UserUGCBookListActivity activity;

    UgcTabSelectListener(UserUGCBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelect(int position) {
        this.activity.viewPager.setCurrentItem(position);
    }

    @Override
    public final void onTabReselect(int position) {
    }
}
