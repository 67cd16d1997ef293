/*
 * Forwards each click to ReaderActionBar.access$2400 with the clicked view's id, so one instance
 * can serve several buttons.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ReaderActionBarClickListener implements View.OnClickListener
{
    private ReaderActionBar bar;

    ReaderActionBarClickListener(ReaderActionBar bar)
    {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        ReaderActionBar.access$2400(bar, view.getId());
    }
}
