/*
 * ListView for search suggestions that adds only constructors passing through to ListView.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of search suggestions shown over the search screen.
 */
public class SearchFixListView extends ListView {

	public SearchFixListView(Context context) {
		super(context);
	}

	public SearchFixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
