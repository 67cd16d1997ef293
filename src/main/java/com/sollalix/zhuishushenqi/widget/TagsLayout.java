/*
 * Flow layout whose measure and layout passes run the same row-wrapping walk over the visible
 * children. onMeasure finds the total width and height; onLayout places each child at the same
 * positions, using the width of its final bounds. The two walks must stay in step, or children
 * will be placed differently from how they were measured.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when one is full. The width
 * and height of a child's layout params are the gaps kept after it (to the right and below); the
 * child itself is measured at its own size.
 */
public class TagsLayout extends ViewGroup {

	public TagsLayout(Context context) {
		super(context);
	}

	public TagsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static int gap(int value) {
		// Clamps negative values, such as MATCH_PARENT (-1) and WRAP_CONTENT (-2), to a zero gap.
		return value > 0 ? value : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childSpec, childSpec);
			LayoutParams lp = child.getLayoutParams();
			int w = child.getMeasuredWidth();
			// A row wraps only when it already holds a child (x > 0), so a child wider than the
			// row still gets a row of its own. Example: with maxWidth 300, widths of 120 and gaps
			// of 8, x goes 0, 128, 256, and the third child wraps because 256 + 120 > 300. When
			// the width is UNSPECIFIED, nothing ever wraps.
			if (!unbounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// The gap after the last child is not counted toward the widest row.
			widest = Math.max(widest, x + w);
			x += w + gap(lp.width);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + gap(lp.height));
		}
		// When bounded, the layout takes the full spec width whatever its content; when unbounded,
		// it takes the widest row plus padding.
		int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap rule as onMeasure, so child positions match what was measured.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + gap(lp.width);
			rowHeight = Math.max(rowHeight, h + gap(lp.height));
		}
	}
}
