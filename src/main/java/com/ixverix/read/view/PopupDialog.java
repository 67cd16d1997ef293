/*
 * Built only through PopupDialogBuilder, which holds the content view and size until build creates
 * the PopupWindow. show and showAtLocation do the same thing and return this for chaining; dismiss
 * closes the window.
 */
package com.ixverix.read.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable PopupWindow holding one content view; back or a touch outside its content closes it.
 */
public class PopupDialog {

	private PopupWindow popupWindow;

	private PopupDialog(View contentView, int width, int height) {
		// The true argument makes the window focusable, so back key presses reach it.
		popupWindow = new PopupWindow(contentView, width, height, true);
		// On older Android versions a PopupWindow dismisses on outside touches and back only when
		// it has a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.setOutsideTouchable(true);
	}

	public PopupDialog show(View parent, int gravity, int x, int y) {
		return showAtLocation(parent, gravity, x, y);
	}

	public PopupDialog showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
		return this;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public static class PopupDialogBuilder {
		private Context context;
		private View contentView;
		/**
		 * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, the size used when setSize is not called.
		 */
		private int width = -2;
		private int height = -2;

		public PopupDialogBuilder(Context context) {
			this.context = context;
		}

		public PopupDialogBuilder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public PopupDialogBuilder setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public PopupDialog build() {
			return new PopupDialog(contentView, width, height);
		}

		public PopupDialog create() {
			return build();
		}
	}
}
