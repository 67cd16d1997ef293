/*
 * Holds the texts and listeners until create turns them into an AlertDialog. The dialog always has
 * a positive button, and has a negative button only when a cancel text is given.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A title, a message and up to two buttons; an empty cancel text leaves the cancel button out.
 */
public class ConfirmDialogBuilder {
	private final Context context;
	private final String title;
	private final String message;
	private final String okText;
	private final String cancelText;
	private final DialogInterface.OnClickListener okListener;
	private final DialogInterface.OnClickListener cancelListener;

	/**
	 * The cancel button, if any, gets a null listener, so a tap on it only closes the dialog.
	 */
	public ConfirmDialogBuilder(Context context, String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener) {
		this(context, title, message, okText, cancelText, okListener, null);
	}

	public ConfirmDialogBuilder(Context context, String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.okText = okText;
		this.cancelText = cancelText;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
	}

	public AlertDialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setTitle(this.title)
				.setMessage(this.message).setPositiveButton(this.okText, this.okListener);
		// TextUtils.isEmpty is true for both null and "", so either one leaves a single button. A
		// cancel listener passed in that case is never attached.
		if (!TextUtils.isEmpty(this.cancelText)) {
			builder.setNegativeButton(this.cancelText, this.cancelListener);
		}
		// Each call returns a new dialog, and the caller must show it.
		return builder.create();
	}
}
