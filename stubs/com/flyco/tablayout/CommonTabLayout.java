// Stand-in for FlycoTabLayout's CommonTabLayout (not served by a registry): a row of tabs, each a
// title under its icon; the current tab shows its selected icon and a darker title.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
    private OnTabSelectListener listener;
    private int current;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list only leaves the row empty here, where FlycoTabLayout throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> data) {
        tabs = data;
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs.get(i).getTabTitle());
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
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (current >= tabs.size()) {
            current = 0;
        }
        update();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        current = index;
        update();
    }

    public int getCurrentTab() {
        return current;
    }

    /** The obfuscated name of getCurrentTab. */
    public int a() {
        return getCurrentTab();
    }

    public int getTabCount() {
        return tabs.size();
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == current;
            CustomTabEntity entity = tabs.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            // Fixed colours here; FlycoTabLayout takes them from its tl_textSelectColor and
            // tl_textUnselectColor attributes and also draws an indicator.
            tab.setTextColor(selected ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0x66, 0x66, 0x66));
            tab.setSelected(selected);
        }
    }
}
