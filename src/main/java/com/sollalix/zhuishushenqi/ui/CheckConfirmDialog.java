/*
 * Builds an AlertDialog whose only view is a CheckBox. The fields just carry the constructor's
 * settings into create, and each button reads the box at the moment it is pressed.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * A confirmation with one check box (for example "also delete the cached chapters"). Both
 * buttons tell their listener whether the box was ticked.
 */
public class CheckConfirmDialog {

	/**
	 * Receives the box's state at the time a button is pressed.
	 */
	public interface OnCheckClickListener {
		void onClick(boolean checked);
	}

	private final Context context;
	private final String title;
	private final String checkText;
	private final String okText;
	private final String cancelText;
	/**
	 * Holds only the initial tick; the user's changes live in the CheckBox, not here.
	 */
	private final boolean checked;
	private final OnCheckClickListener okListener;
	private final OnCheckClickListener cancelListener;

	public CheckConfirmDialog(Context context, String title, String checkText, String okText, String cancelText,
			boolean checked, OnCheckClickListener okListener, OnCheckClickListener cancelListener) {
		this.context = context;
		this.title = title;
		this.checkText = checkText;
		this.okText = okText;
		this.cancelText = cancelText;
		this.checked = checked;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
	}

	/**
	 * Every call builds a new CheckBox and dialog, so two dialogs from one instance share nothing.
	 * The standard buttons close the dialog after their listener runs, and a null listener still
	 * closes it, with no callback.
	 */
	public AlertDialog create() {
		// Declared final so the anonymous button listeners can read it.
		final CheckBox checkBox = new CheckBox(this.context);
		checkBox.setText(this.checkText);
		checkBox.setChecked(this.checked);
		return new AlertDialog.Builder(this.context).setTitle(this.title).setView(checkBox)
				.setPositiveButton(this.okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okListener != null) {
							okListener.onClick(checkBox.isChecked());
						}
					}
				}).setNegativeButton(this.cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cancelListener != null) {
							cancelListener.onClick(checkBox.isChecked());
						}
					}
				}).create();
	}
}
