/*
 * Dismisses the dialog without calling the ShareDialog's listener, so a cancel is never reported;
 * the ShareDialog argument is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the share dialog.
 */
final class ShareCancelClickListener implements View.OnClickListener {
	private final Dialog dialog;

	ShareCancelClickListener(ShareDialog shareDialog, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
