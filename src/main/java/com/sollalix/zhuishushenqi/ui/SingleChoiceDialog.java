/*
 * Wraps AlertDialog.Builder for a titled single-choice list. The constructor only stores its five
 * values, and each create() call builds a new dialog from them.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of choices with the current one checked. The listener gets the chosen index and closes
 * the dialog itself.
 */
public class SingleChoiceDialog {
	private final Context context;
	private final String title;
	private final String[] items;
	private final int selected;
	private final DialogInterface.OnClickListener listener;

	public SingleChoiceDialog(Context context, String title, String[] items, int selected,
			DialogInterface.OnClickListener listener) {
		this.context = context;
		this.title = title;
		this.items = items;
		this.selected = selected;
		this.listener = listener;
	}

	/**
	 * selected is the index shown checked when the list opens, and -1 checks none. A tap passes
	 * the dialog and the tapped index to listener.
	 */
	public AlertDialog create() {
		return new AlertDialog.Builder(this.context).setTitle(this.title)
				.setSingleChoiceItems(this.items, this.selected, this.listener).create();
	}
}
