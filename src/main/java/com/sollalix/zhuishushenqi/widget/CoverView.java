/*
 * Image view for book covers that adds nothing to SmartImageView except its three constructors,
 * each passing its arguments unchanged to the matching superclass constructor.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sollalix.zhuishushenqi.ui.SmartImageView;

/**
 * A book cover: an image loaded from a URL, with a placeholder resource while it loads.
 */
public class CoverView extends SmartImageView {

	public CoverView(Context context) {
		super(context);
	}

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
