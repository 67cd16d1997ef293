/*
 * Gestures are tracked in dispatchTouchEvent, before any child view sees them, so the edge swipe
 * works over scrolling content; one ProgressDialog is created lazily and reused for every message.
 */
package com.quavatra.base.swipeactivity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

/**

 * A swipe to the right that starts at the left edge closes the
 * screen. Also shows a progress dialog with a message.

 */
public abstract class BaseSwipeBackActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Start of a swipe at the left edge, or -1.
     */
    private float swipeStartX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A 20 dp edge zone, e.g. 60 px at density 3, recomputed for every event.
        float edge = 20 * getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the zone sets -1, which turns off the close check for this
                // gesture.
                swipeStartX = ev.getX() < edge ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A swipe over a third of the screen closes it.
                if (swipeStartX >= 0 && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3) {
                    swipeStartX = -1;
                    onBackPressed();
                    // Returning true without calling super means children never receive this up
                    // event.
                    return true;
                }
                // Any other up clears the start point. Moves are ignored, so only the start and
                // end count: on a 1080 px window, a swipe starting at x 30 must end past x 390.
                swipeStartX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showProgressDialog(String message) {
        // Skipped while finishing, so no dialog is attached to a window that is going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Cancelable, so the back key can dismiss the dialog.
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showLoadingDialog(String message) {
        showProgressDialog(message);
    }

    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }
}
