/*
 * A click handler for one share-dialog button, built with the dialog it closes.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Share target 5 (copying the link): closes the dialog and tells the listener.
 */
final class ShareCopyClickListener implements View.OnClickListener {
	private final ShareDialog shareDialog;
	private final Dialog dialog;

	ShareCopyClickListener(ShareDialog shareDialog, Dialog dialog) {
		this.shareDialog = shareDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Dismissing first leaves no dialog over whatever the listener opens, and with a null
		// listener the tap only closes the dialog.
		this.dialog.dismiss();
		if (this.shareDialog.listener != null) {
			this.shareDialog.listener.onShareSelected(5);
		}
	}
}
