// Stand-in for FlycoTabLayout's SlidingTabLayout (not served by a registry): a scrolling row of
// titles bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout row;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int current;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            update();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing is checked here; FlycoTabLayout throws IllegalStateException when the pager or its
     * adapter is null, or the titles are empty or differ in number from the pages.
     */
    public void setViewPager(ViewPager pager, String[] titles) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        row.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == current) {
                        if (listener != null) {
                            listener.onTabReselect(index);
                        }
                        return;
                    }
                    setCurrentTab(index);
                    if (listener != null) {
                        listener.onTabSelect(index);
                    }
                }
            });
            row.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        current = pager.getCurrentItem();
        update();
    }

    public void setCurrentTab(int index) {
        current = index;
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        update();
    }

    public int getCurrentTab() {
        return current;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only recolours the titles; FlycoTabLayout also scrolls the current tab into view and moves
     * its indicator.
     */
    private void update() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tab = (TextView) row.getChildAt(i);
            tab.setTextColor(i == current ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x66, 0x66, 0x66));
            tab.setSelected(i == current);
        }
    }
}
