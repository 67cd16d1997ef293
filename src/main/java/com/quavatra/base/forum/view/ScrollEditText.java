/*
 * EditText that, while its text can scroll up or down, asks its parent not to intercept the touch
 * and lets go again on ACTION_UP.
 */
package com.quavatra.base.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText inside a scrolling page: while it can scroll its own text, it keeps the touch from
 * the page.
 */
public class ScrollEditText extends EditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null && (canScrollVertically(1) || canScrollVertically(-1))) {
            // True for every event except ACTION_UP, so the page gets touches back once the finger
            // lifts; text that fits changes nothing here.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        }
        return super.onTouchEvent(event);
    }
}
