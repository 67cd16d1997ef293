/*
 * Resets the end page window's opacity whenever its menu popup closes, however the popup was
 * dismissed.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * When the menu closes, the window behind it is no longer dimmed.
 */
final class EndPagePopupDismissListener implements PopupWindow.OnDismissListener {
	private final ReaderSlideEndPageActivity activity;

	EndPagePopupDismissListener(ReaderSlideEndPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
		// 1.0 is fully opaque.
		attributes.alpha = 1.0F;
		// The params returned by getAttributes take effect only once they are set back on the
		// window.
		this.activity.getWindow().setAttributes(attributes);
	}
}
