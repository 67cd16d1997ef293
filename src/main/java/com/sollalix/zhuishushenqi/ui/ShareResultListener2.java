/*
 * Share-result callback for the slide end page. Cancel and error each show a toast only while the
 * activity's selfActivity is non-null, and completion does nothing. An error picks one of two
 * toast calls depending on whether the share type is 0 or any other value.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.HashMap;

final class ShareResultListener2 implements PlatformActionListener {
	private ReaderSlideEndPageActivity activity;
	private int shareType;

	ShareResultListener2(ReaderSlideEndPageActivity readerSlideEndPageActivity, int paramInt) {
		this.activity = readerSlideEndPageActivity;
		this.shareType = paramInt;
	}

	public final void onCancel(Platform paramPlatform, int paramInt) {
		if (this.activity.selfActivity != null)
			AppManager.showToast(this.activity.selfActivity, "");
	}

	/**
	 * Success is left silent, with no toast and no state change.
	 */
	public final void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap) {
	}

	public final void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
		if (this.activity.selfActivity != null) {
			if (this.shareType == 0) {
				AppManager.showToast((Context) this.activity.selfActivity, "");
			} else
				AppManager.showToast(this.activity.selfActivity, "");
		}
	}
}
