/*
 * A view click handler that only finishes the activity it was given, so any screen can share this
 * class.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.view.View;

/**
 * Back and cancel in the book-help action bars: closes the screen.
 */
final class BackClickListener implements View.OnClickListener {
    private Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
