/*
 * When run, sets the vertical pager's scroll state to 0 and then repopulates its pages.
 */
package com.sollalix.zhuishushenqi.reader;

final class PagerResetRunnable implements Runnable {
    private VerticalViewPager pager;

    PagerResetRunnable(VerticalViewPager verticalViewPager) {
        this.pager = verticalViewPager;
    }

    public final void run() {
        this.pager.setScrollState(0);
        this.pager.populate();
    }
}
