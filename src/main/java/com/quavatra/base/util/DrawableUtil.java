/*
 * Every variant ends in createPressedDrawable; the resource overload loads both drawables first.
 */
package com.quavatra.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds that show another drawable while pressed.
 */
public class DrawableUtil {

    public static StateListDrawable createPressedDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first state that matches, and the empty set
        // matches everything, so the pressed entry must be added before the default one.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
        return createPressedDrawable(normal, pressed);
    }

    public static StateListDrawable createSelector(Context context, int normalRes, int pressedRes) {
        // Each id must name an existing resource, or getDrawable throws
        // Resources.NotFoundException.
        return createPressedDrawable(context.getResources().getDrawable(normalRes),
                context.getResources().getDrawable(pressedRes));
    }
}
