/*
 * Stacks a TabPager over a bar of equally wide tab names. addTab collects the views, and
 * setParamters, which must run after every addTab, builds the names, the adapter and the page
 * listener. The adapter hands out the same view objects each time, and the offscreen limit keeps
 * them all attached. Page changes recolor the names and are passed on to the SlideListener, and
 * TabPager.refresh lets every AbsRelativeLayout tab reload.
 */
package com.ixverix.read.tabview;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.base.slideview.SlideListener;
import com.ixverix.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of the added tab views with a row of tab names under it. onSlideState gets the index of
 * the selected tab, onSlide the scroll position.
 */
public class TabView extends LinearLayout {

	public TabPager pager;
	private LinearLayout tabBar;
	private List<View> tabs = new ArrayList<>();
	private List<TextView> tabNames = new ArrayList<>();
	private SlideListener slideListener;

	public TabView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		pager = new TabPager(activity);
		pager.setId(R.id.home_pager);
		// Height 0 with weight 1 lets the pager fill everything above the fixed-height tab bar.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		tabBar = new LinearLayout(activity);
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setBackgroundColor(getResources().getColor(R.color.white));
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.home_tab_height)));
	}

	public void addTab(View tab) {
		tabs.add(tab);
	}

	/**
	 * Builds the pager and the tab names once every tab is added. The names come from the array
	 * home_tabs, in the order the tabs were added.
	 */
	public void setParamters() {
		String[] names = getResources().getStringArray(R.array.home_tabs);
		tabBar.removeAllViews();
		tabNames.clear();
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			TextView name = new TextView(getContext());
			name.setGravity(Gravity.CENTER);
			// Missing names fall back to the 1-based index; for example, a fourth tab with only
			// three names shows "4".
			name.setText(i < names.length ? names[i] : String.valueOf(i + 1));
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabBar.addView(name, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabNames.add(name);
		}
		// Keeps every tab alive: with 3 tabs the limit is 2, so no tab is destroyed and recreated;
		// with a single tab the limit is still at least 1.
		pager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
		pager.setAdapter(new TabAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (slideListener != null) {
					// Halfway from tab 0 to tab 1 this reports 0.5.
					slideListener.onSlide(position + positionOffset);
				}
			}

			@Override
			public void onPageSelected(int position) {
				markSelected(position);
				if (slideListener != null) {
					slideListener.onSlideState(position);
				}
			}
		});
		// Colors the initial tab, since onPageSelected does not fire for the starting page.
		markSelected(pager.getCurrentItem());
	}

	public void setSlideListener(SlideListener listener) {
		slideListener = listener;
	}

	private void markSelected(int position) {
		for (int i = 0; i < tabNames.size(); i++) {
			tabNames.get(i).setTextColor(getResources().getColor(
					i == position ? R.color.msbottomClick : R.color.msbottomNormal));
		}
	}

	private class TabAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View tab = tabs.get(position);
			// A view can have only one parent, so the tab is added only if it is not already in
			// the pager.
			if (tab.getParent() == null) {
				container.addView(tab);
			}
			return tab;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view but keeps it in tabs, so instantiateItem can add it back later.
			container.removeView((View) object);
		}
	}

	/**
	 * The pager of the tabs. refresh() lets every tab reload its changing state.
	 */
	public class TabPager extends ViewPager {

		public TabPager(Activity activity) {
			super(activity);
		}

		public void refresh() {
			// Only AbsRelativeLayout tabs have refresh; other views are skipped.
			for (View tab : tabs) {
				if (tab instanceof AbsRelativeLayout) {
					((AbsRelativeLayout) tab).refresh();
				}
			}
		}
	}
}
