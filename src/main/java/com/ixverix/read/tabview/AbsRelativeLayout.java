/*
 * Base for the home tab views: keeps the constructing Context for starting activities and offers a
 * refresh hook, which TabView.TabPager.refresh calls on every tab.
 */
package com.ixverix.read.tabview;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Subclasses inflate getLayoutId() into themselves.
 */
public abstract class AbsRelativeLayout extends RelativeLayout {

	protected Context context;

	public AbsRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 返回布局资源ID
	 */
	public abstract int getLayoutId();

	/**
	 * Called by the home pager on every resume; tabs that show changing state reload it here.
	 */
	public void refresh() {
	}
}
