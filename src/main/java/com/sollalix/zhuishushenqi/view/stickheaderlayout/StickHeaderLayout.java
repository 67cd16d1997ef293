/*
 * A vertical LinearLayout. The one-argument constructor chains to the XML one, so views made in
 * code and by inflation both end up vertical, with no other behavior added.
 */
package com.sollalix.zhuishushenqi.view.stickheaderlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The book-help index body: the tab header above the pager of question lists. The header stays
 * in place while a list scrolls.
 */
public class StickHeaderLayout extends LinearLayout {

    public StickHeaderLayout(Context context) {
        this(context, null);
    }

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
