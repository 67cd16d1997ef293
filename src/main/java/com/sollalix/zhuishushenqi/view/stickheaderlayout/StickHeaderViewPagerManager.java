/*
 * Maps pager positions to page layouts as they are registered, and answers isAtTop for the page
 * currently shown.
 */
package com.sollalix.zhuishushenqi.view.stickheaderlayout;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;

/**
 * Keeps the page layout of each tab of a StickHeaderLayout's pager, to tell whether the page on
 * show is at its top (pull to refresh is allowed only then).
 */
public class StickHeaderViewPagerManager {

    private final StickHeaderLayout stickHeaderLayout;
    private final ViewPager viewPager;
    private final SparseArray<PlaceHoderHeaderLayout> headerLayouts = new SparseArray<PlaceHoderHeaderLayout>();

    public StickHeaderViewPagerManager(StickHeaderLayout stickHeaderLayout, ViewPager viewPager) {
        this.stickHeaderLayout = stickHeaderLayout;
        this.viewPager = viewPager;
    }

    public void addHeaderLayout(int position, PlaceHoderHeaderLayout layout, boolean stickEnabled) {
        // A later layout for the same position replaces the earlier one.
        headerLayouts.put(position, layout);
    }

    public boolean isAtTop() {
        PlaceHoderHeaderLayout layout = headerLayouts.get(viewPager.getCurrentItem());
        // A page with no registered layout counts as at top, so the check never blocks on an
        // unregistered page.
        return layout == null || layout.isAtTop();
    }
}
