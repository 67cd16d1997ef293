/*
 * Shows the three styles as a single-choice list with the stored style checked. Picking one saves
 * it, tells the optional listener, then closes the dialog. The listener lives in a plain field and
 * is not restored when the fragment is recreated.
 */
package com.ixverix.read.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quavatra.base.manager.SettingManager;

/**
 * Stores the chosen style under "flipStyle" (0 模拟翻书, 1 水平翻页, 2 无效果) for the reader.
 */
public class FlipStyleSelectDialog extends DialogFragment {

	public static final String TAG = "FlipStyleSelectDialog";

	public interface OnStyleSelectedListener {
		void onSelected(int position);
	}

	private String[] styleNames = {"模拟翻书效果", "水平翻页效果", "无效果"};
	private OnStyleSelectedListener onStyleSelectedListener;

	public void setOnStyleSelectedListener(OnStyleSelectedListener listener) {
		onStyleSelectedListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The modulo keeps the checked index inside the list: a stored 4 checks item 1.
		int current = SettingManager.getInstance().getInt("flipStyle", 0) % styleNames.length;
		return new AlertDialog.Builder(getActivity())
				.setTitle("翻页样式")
				.setSingleChoiceItems(styleNames, current, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saved before the listener runs, so a listener that reads the setting
						// sees the new value.
						SettingManager.getInstance().putInt("flipStyle", which);
						if (onStyleSelectedListener != null) {
							onStyleSelectedListener.onSelected(which);
						}
						dialog.dismiss();
					}
				})
				.create();
	}
}
