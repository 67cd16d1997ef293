/*
 * Closes the end page's menu popup, then opens HomeActivity and finishes the end page.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.home.HomeActivity;

/**
 * "Back to shelf" closes the menu and returns to the home screen, closing the screens above it.
 */
final class EndPageBackToShelfListener implements View.OnClickListener {
	private final ReaderSlideEndPageActivity activity;

	EndPageBackToShelfListener(ReaderSlideEndPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A popup still showing when its activity is destroyed leaks its window, so it is closed
		// before finish.
		this.activity.menuPopup.dismiss();
		Intent intent = HomeActivity.createIntent(this.activity);
		// CLEAR_TOP finishes the activities above an existing home instance, and SINGLE_TOP reuses
		// that instance instead of recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
