/*
 * Two-step nav callback for H5BaseWebViewActivity in which the first click does nothing and the
 * second reloads the page.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class H5BaseNavListener implements BaseActivity.DoubleActionCallback {

    private H5BaseWebViewActivity activity;

    H5BaseNavListener(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    public void onFirstClick() {

    }

    public void onSecondClick() {
        activity.reload();
    }
}
