/*
 * Checks the tab button that matches the selected ViewPager page, the reverse of
 * TabCheckedListener, so swiping pages and tapping buttons stay in agreement; only page selection
 * matters here.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.support.v4.view.ViewPager;

import com.sollalix.zhuishushenqi.R;

/**
 * Keeps the my-book-help tab buttons in step with the page on show.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private MyBookHelpActivity activity;

    TabPageChangeListener(MyBookHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Every position other than 0 checks rb_attention, so any page past the first marks the
        // followed tab.
        activity.tabGroup.check(position == 0 ? R.id.rb_publish : R.id.rb_attention);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
