/*
 * Double-action callback for the slide end page: the first click does nothing, and the second
 * opens the activity's menu popup through showMenuPopup.
 */
package com.sollalix.zhuishushenqi.ui;

final class SlideEndCallback implements BaseActivity.DoubleActionCallback {
	private ReaderSlideEndPageActivity activity;

	SlideEndCallback(ReaderSlideEndPageActivity readerSlideEndPageActivity) {
		this.activity = readerSlideEndPageActivity;
	}

	public final void onFirstClick() {
	}

	public final void onSecondClick() {
		ReaderSlideEndPageActivity.showMenuPopup(this.activity);
	}
}
