/*
 * Handles the second share target the same way as the first, with the listener read from the share
 * dialog at tap time and index 1 passed on.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Share target 1 (a WeChat chat): closes the dialog and tells the listener.
 */
final class ShareWechatClickListener implements View.OnClickListener {
	private final ShareDialog shareDialog;
	private final Dialog dialog;

	ShareWechatClickListener(ShareDialog shareDialog, Dialog dialog) {
		this.shareDialog = shareDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// Closing comes first; a share dialog without a listener just closes on this tap.
		this.dialog.dismiss();
		if (this.shareDialog.listener != null) {
			this.shareDialog.listener.onShareSelected(1);
		}
	}
}
