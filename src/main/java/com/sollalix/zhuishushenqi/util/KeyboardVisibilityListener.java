/*
 * Infers soft keyboard visibility from layout changes and tells registered callbacks when it
 * flips. The constructor registers the object as a global layout listener on the given view's
 * tree. On each layout pass, onGlobalLayout compares the root view height with the visible window
 * frame. Only when the shown flag changes does it call each non-null callback's shown or hidden
 * method.
 */
package com.sollalix.zhuishushenqi.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardCallback {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private final List<KeyboardCallback> listeners = new LinkedList<KeyboardCallback>();
    private boolean keyboardShown;
    private View view;

    public KeyboardVisibilityListener(View view) {
        this(view, false);
    }

    private KeyboardVisibilityListener(final View view, boolean isDebugEnable) {
        this.view = view;
        keyboardShown = false;
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("all")
    private void notifyHidden() {
        Iterator localIterator = listeners.iterator();
        while (localIterator.hasNext()) {
            KeyboardCallback localKeyboardCallback = (KeyboardCallback) localIterator.next();
            // Null entries added through addListener are skipped here and in notifyShown.
            if (localKeyboardCallback != null)
                localKeyboardCallback.onKeyboardHidden();
        }
    }

    @SuppressWarnings("all")
    private void notifyShown(int i) {
        Iterator localIterator = listeners.iterator();
        while (localIterator.hasNext()) {
            KeyboardCallback localKeyboardCallback = (KeyboardCallback) localIterator.next();
            if (localKeyboardCallback != null)
                localKeyboardCallback.onKeyboardShown();
        }
    }

    public final void addListener(KeyboardCallback paramKeyboardCallback) {
        listeners.add(paramKeyboardCallback);
    }

    public final void onGlobalLayout() {
        Rect localRect = new Rect();
        this.view.getWindowVisibleDisplayFrame(localRect);
        // 根视图高度与可见区域高度之差，超过100视为软键盘弹出
        int i = view.getRootView().getHeight() - (localRect.bottom - localRect.top);
        if ((!keyboardShown) && (i > 100)) {
            keyboardShown = true;
            notifyShown(i);
            return;
        }
        // A gap of exactly 100 matches neither branch, so the flag stays as it is; repeated
        // layouts on the same side of the threshold never notify again.
        if ((keyboardShown) && (i < 100)) {
            keyboardShown = false;
            notifyHidden();
            return;
        }
    }
    

}
