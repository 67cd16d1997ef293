/*
 * bind registers a listener on the window's decor view that runs after every layout pass and moves
 * the bar by translation only, so its layout position never changes.
 */
package com.quavatra.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a bottom bar (e.g. the tools under an editor) just above the soft keyboard.
 */
public class InputBarHelper {

    private final Activity activity;
    private final View bottomBar;

    public InputBarHelper(Activity activity, View bottomBar) {
        this.activity = activity;
        this.bottomBar = bottomBar;
    }

    /**
     * From now on the bar moves up by the height the keyboard covers, and back when it closes.
     */
    public void bind() {
        if (bottomBar == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // covered is the gap between the bottom of the visible frame and the root's
                // bottom. On a 2000 px screen, a frame ending at 1200 gives 800, a keyboard; a 120
                // px gap is under 333 and becomes 0.
                int covered = root.getRootView().getHeight() - visible.bottom;
                // Less than a sixth of the screen is a navigation bar, not a keyboard.
                if (covered < root.getRootView().getHeight() / 6) {
                    covered = 0;
                }
                // A negative translation lifts the bar, and 0 puts it back.
                bottomBar.setTranslationY(-covered);
            }
        });
    }
}
