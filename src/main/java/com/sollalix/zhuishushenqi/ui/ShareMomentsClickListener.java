/*
 * A click handler for one share-dialog button; it closes the dialog it was built with and reports
 * number 2.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Share target 2 (WeChat Moments): closes the dialog and tells the listener.
 */
final class ShareMomentsClickListener implements View.OnClickListener {
	private final ShareDialog shareDialog;
	private final Dialog dialog;

	ShareMomentsClickListener(ShareDialog shareDialog, Dialog dialog) {
		this.shareDialog = shareDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The dialog is closed before the listener runs, and with a null listener the tap only
		// closes the dialog.
		this.dialog.dismiss();
		if (this.shareDialog.listener != null) {
			this.shareDialog.listener.onShareSelected(2);
		}
	}
}
