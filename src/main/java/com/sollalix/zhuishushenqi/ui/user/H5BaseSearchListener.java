/*
 * Two-step callback for H5BaseWebViewActivity in which the first click does nothing and the second
 * starts SearchActivity with the intent built by SearchActivity.createIntent.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Intent;

import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;

final class H5BaseSearchListener implements BaseActivity.DoubleActionCallback {

    private H5BaseWebViewActivity activity;

    H5BaseSearchListener(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    public void onFirstClick() {
    }

    public void onSecondClick() {
        Intent intent = SearchActivity.createIntent(activity);
        activity.startActivity(intent);
    }
}
