/*
 * Builds its whole view in code: a padded frame holding a spinning ProgressBar on a white window
 * background, with no title.
 */
package com.quavatra.base.view.loadding;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner in a small dialog, shown while work runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout content = new FrameLayout(context);
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, padding);
		content.addView(new ProgressBar(context));
		setContentView(content);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		// Touches outside do not close it, but the back key still can, since cancelable stays at
		// its default.
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}
}
