/*
 * Sizes a ViewPager to fit its content. onMeasure asks every page for its natural height, takes
 * the largest, caps it at maxHeight when one is set, and hands that height to ViewPager as an
 * exact size. setMaxHeight stores the cap and requests a new layout so the cap takes effect right
 * away.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its tallest page, but no taller than the height set with setMaxHeight.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Zero or less means no cap, because onMeasure only applies it when it is positive.
	 */
	private int maxHeight;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED height spec lets each page report its full natural height rather than
			// one limited by the pager's own spec.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Example: pages of 300 and 500 px with maxHeight 400 give height 500, which is cut to
		// 400.
		if (maxHeight > 0 && height > maxHeight) {
			height = maxHeight;
		}
		// With no pages, or only zero-height pages, the parent's original spec is kept as it was.
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
