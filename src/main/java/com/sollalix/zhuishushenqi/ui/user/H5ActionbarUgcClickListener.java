/*
 * Menu click handler that opens UserUGCBookListActivity from an H5 page and then closes the menu.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class H5ActionbarUgcClickListener implements View.OnClickListener {

    private H5BaseWebViewActivity activity;

    H5ActionbarUgcClickListener(H5BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // It acts only when verifyAndGetAccount returns an account; with null the click does
        // nothing and the menu stays open.
        if (BaseActivity.verifyAndGetAccount() != null) {
            MobclickAgent.onEvent(activity, "");
            Intent intent = new Intent(activity, UserUGCBookListActivity.class);
            activity.startActivity(intent);
            activity.dismissMenu();
        }
    }
}
