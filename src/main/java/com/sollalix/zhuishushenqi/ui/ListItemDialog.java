/*
 * Wraps AlertDialog.Builder: create picks plain or single-choice rows from the selected index and
 * passes the listener through unchanged.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of choices under a title. With a selected index of -1 the rows are plain items;
 * otherwise that row is shown checked. The listener gets the chosen row's index.
 */
public class ListItemDialog {
	private final Context context;
	private final String title;
	private final String[] items;
	private final int selected;
	private final DialogInterface.OnClickListener listener;

	public ListItemDialog(Context context, String title, String[] items, int selected,
			DialogInterface.OnClickListener listener) {
		this.context = context;
		this.title = title;
		this.items = items;
		this.selected = selected;
		this.listener = listener;
	}

	public AlertDialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setTitle(this.title);
		// Any negative index, not only -1, gives plain rows, and a tap on one closes the dialog
		// after the listener runs.
		if (this.selected < 0) {
			builder.setItems(this.items, this.listener);
		} else {
			// Single-choice rows stay open after a tap, so the listener must dismiss the dialog
			// itself. Index 2 of three items shows the third row checked.
			builder.setSingleChoiceItems(this.items, this.selected, this.listener);
		}
		return builder.create();
	}
}
