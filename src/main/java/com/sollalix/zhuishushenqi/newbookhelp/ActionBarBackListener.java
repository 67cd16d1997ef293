/*
 * Lets the base activity's action-bar click hook end the page; it keeps a strong reference to the
 * activity it finishes.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

/**
 * The action bar button of the my-book-help page: closes the page.
 */
final class ActionBarBackListener implements BaseActivity.ItemClickListener {
    private Activity activity;

    ActionBarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick() {
        activity.finish();
    }
}
