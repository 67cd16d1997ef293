/*
 * Reports an AutoReaderTextView as hidden when an animation on it ends and leaves it collapsed.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener
{
    private AutoReaderTextView view;

    AnimationEndListener(AutoReaderTextView view)
    {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // A height of 5 pixels or less counts as collapsed. Without a listener the whole step is
        // skipped, including access$2400.
        if ((view.listener != null) && (view.getMeasuredHeight() <= 5))
        {
            view.access$2400(view, true);
            view.listener.onHidden();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
