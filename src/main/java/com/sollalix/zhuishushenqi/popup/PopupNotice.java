/*
 * Wraps a view in a full-width PopupWindow as high as its content. The window is focusable and
 * closes on a touch outside it. show() anchors it at the top of the activity's decor view.
 */
package com.sollalix.zhuishushenqi.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A notice shown at the top of the activity's window; a tap outside closes it.
 */
public final class PopupNotice {
    private final Activity activity;
    private final PopupWindow window;

    private PopupNotice(Activity activity, View view) {
        this.activity = activity;
        this.window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        this.window.setOutsideTouchable(true);
    }

    public static PopupNotice create(Activity activity, View view) {
        return new PopupNotice(activity, view);
    }

    public void show() {
        // Nothing is shown for a finishing activity, whose window may already be going away.
        if (activity.isFinishing()) {
            return;
        }
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }
}
