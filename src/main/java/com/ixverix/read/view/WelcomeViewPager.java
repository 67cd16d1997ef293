/*
 * Builds its own adapter with one page per colour in PAGE_COLORS, each a bare View filling the
 * pager. Only the page at the last index fires welcomeClickListener; taps on earlier pages do
 * nothing. The listener is read at tap time, so it may be set after construction.
 */
package com.ixverix.read.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixverix.read.R;

/**
 * Plain colour pages; a tap on the last page tells the listener.
 */
public class WelcomeViewPager extends ViewPager {

	public interface WelcomeClickListener {
		void onWelcomeClick();
	}

	private static final int[] PAGE_COLORS = {R.color.app_welcome_1, R.color.app_welcome_2, R.color.app_welcome_3};

	private WelcomeClickListener welcomeClickListener;

	public WelcomeViewPager(Context context) {
		super(context);
		// Android saves and restores a view's state, such as the current page, only when the view
		// has an id.
		setId(R.id.welcome_pager);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setAdapter(new WelcomeAdapter());
	}

	public void setWelcomeClickListener(WelcomeClickListener listener) {
		welcomeClickListener = listener;
	}

	private class WelcomeAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGE_COLORS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View page = new View(container.getContext());
			page.setBackgroundResource(PAGE_COLORS[position]);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured for each page, so with three colours only index 2
					// fires.
					if (position == PAGE_COLORS.length - 1 && welcomeClickListener != null) {
						welcomeClickListener.onWelcomeClick();
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
