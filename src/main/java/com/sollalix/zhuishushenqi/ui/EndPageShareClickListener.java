/*
 * Dismisses the end page menu, then shows a ShareDialog whose choice goes to a ShareSelectListener
 * wrapping a SlideEndPageHolder for this activity.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

/**
 * "Share" closes the menu and offers the share targets for the book.
 */
final class EndPageShareClickListener implements View.OnClickListener {
	private final ReaderSlideEndPageActivity activity;

	EndPageShareClickListener(ReaderSlideEndPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.menuPopup.dismiss();
		new ShareDialog(this.activity, new ShareSelectListener(new SlideEndPageHolder(this.activity))).createDialog().show();
	}
}
