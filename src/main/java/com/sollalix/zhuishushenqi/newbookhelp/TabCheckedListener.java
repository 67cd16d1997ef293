/*
 * Maps a checked radio button to a ViewPager page: rb_publish shows page 0 and rb_attention shows
 * page 1.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.RadioGroup;

import com.sollalix.zhuishushenqi.R;

/**
 * The my-book-help tab buttons: my questions (page 0), followed questions (page 1).
 */
final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private MyBookHelpActivity activity;

    TabCheckedListener(MyBookHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the pager on its current page.
        if (checkedId == R.id.rb_publish) {
            activity.viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.rb_attention) {
            activity.viewPager.setCurrentItem(1);
        }
    }
}
