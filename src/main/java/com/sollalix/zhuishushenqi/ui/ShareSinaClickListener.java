/*
 * Reads the share dialog's listener field at tap time, not at construction, so a listener set
 * after this object is built is still reached.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Share target 0 (Weibo): closes the dialog and tells the listener.
 */
final class ShareSinaClickListener implements View.OnClickListener {
	private final ShareDialog shareDialog;
	private final Dialog dialog;

	ShareSinaClickListener(ShareDialog shareDialog, Dialog dialog) {
		this.shareDialog = shareDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The dialog closes before the listener runs, and it closes even when no listener is set.
		this.dialog.dismiss();
		if (this.shareDialog.listener != null) {
			this.shareDialog.listener.onShareSelected(0);
		}
	}
}
