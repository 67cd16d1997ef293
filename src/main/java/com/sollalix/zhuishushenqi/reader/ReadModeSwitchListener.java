/*
 * Settings action that switches the activity to read mode 1 and fills the auto-reader view with
 * the current page's text. When readEnabled is 0 it only shows a hint toast.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.AppManager;

final class ReadModeSwitchListener implements SettingWidget.SettingActionListener {

	private ReaderActivity activity;
	
	
	
	ReadModeSwitchListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSettingAction() {
		if(activity.readEnabled == 0) {
			AppManager.showToast(activity, R.string.read_disabled_hint);
		}else {
			activity.closeMenu();
			activity.readMode = 1;
			activity.pager.setReadMode(activity.readMode);
			// The view is sized to the current page binder's total height before it gets its text.
			activity.autoReaderTextView.setTotalHeight(activity.binders[activity.pageIndex].getTotalHeight());
			// The traditional setting selects getDisplayText(activity) over getText().
			if(activity.readerSettings.isTraditional()) {
				activity.autoReaderTextView.setText(activity.currentPage().getDisplayText(activity));
			}else {
				activity.autoReaderTextView.setText(activity.currentPage().getText());
			}
			// refreshText runs after setText and before the page views are reset.
			activity.autoReaderTextView.refreshText();
			activity.resetPageViews();
		}
	}

}
