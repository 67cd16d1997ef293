/*
 * Handles an item click on the UGC detail screen by first fetching the account through
 * BaseActivity.verifyAndGetAccount() and doing nothing when it returns null.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

final class UGCDetailAccountClickListener implements BaseActivity.ItemClickListener {
    private UGCDetailActivity activity;
    private boolean loginRequired;

    UGCDetailAccountClickListener(UGCDetailActivity uGCDetailActivity, boolean z) {
        this.activity = uGCDetailActivity;
        this.loginRequired = z;
    }

    @Override
    public final void onItemClick() {
        Account verifyAndGetAccount = BaseActivity.verifyAndGetAccount();
        if (verifyAndGetAccount != null) {
            // With loginRequired true the account goes to onAccountAction; with false the
            // activity's login prompt is shown instead, even though an account was returned.
            if (this.loginRequired) {
                this.activity.onAccountAction(verifyAndGetAccount);
            } else {
                this.activity.showLoginPrompt();
            }
        }
    }
}
