/*
 * Touch listener that turns a tap on a child view into a page change of the activity's view pager
 * and passes all other events to the pager.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.MotionEvent;
import android.view.View;

final class ReaderSlideTouchListener implements View.OnTouchListener {
	private float downX;
	private ReaderSlideEndPageActivity activity;

	ReaderSlideTouchListener(ReaderSlideEndPageActivity readerSlideEndPageActivity) {
		this.activity = readerSlideEndPageActivity;
	}

	public final boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
		if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.downX = paramAnonymousMotionEvent.getX();
		}
		// A release within 20 pixels horizontally of the press counts as a tap; e.g. down at 100
		// and up at 115 is a tap, while up at 125 is dispatched to the pager as a drag.
		if ((paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_UP) && (Math.abs(paramAnonymousMotionEvent.getX() - this.downX) < 20.0F)) {
			View localView = ReaderSlideEndPageActivity.findChildUnderTouch(this.activity, paramAnonymousMotionEvent);
			if (localView != null) {
				int i = this.activity.commendAdapter.indexOfView(localView);
				// A tap on the already current page is not consumed, so the pager still receives
				// it.
				if (i != this.activity.bookViewPager.getCurrentItem()) {
					this.activity.bookViewPager.setCurrentItem(i);
					return true;
				}
			}
		}
		return this.activity.bookViewPager.dispatchTouchEvent(paramAnonymousMotionEvent);
	}
}
