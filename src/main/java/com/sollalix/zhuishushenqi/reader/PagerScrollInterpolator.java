/*
 * Maps animation time t from 0 to 1 onto (t−1)^5+1, which rises steeply, then flattens: t=0 gives
 * 0, t=0.5 gives 0.96875, t=1 gives 1.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.animation.Interpolator;

/**
 * Page turns start fast and ease out (a quintic curve).
 */
final class PagerScrollInterpolator implements Interpolator {
    private VerticalPagerWidget widget;

    PagerScrollInterpolator(VerticalPagerWidget widget) {
        this.widget = widget;
    }

    @Override
    public final float getInterpolation(float t) {
        t -= 1.0F;
        return t * t * t * t * t + 1.0F;
    }
}
