/*
 * Closes the shelf picker through finish without touching the new collection, so books ticked
 * there are not added.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private UGCAddBookFromShelfActivity activity;

    CancelClickListener(UGCAddBookFromShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
