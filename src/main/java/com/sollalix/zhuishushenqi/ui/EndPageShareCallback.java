/*
 * A ShareSDK PlatformActionListener whose three callbacks return without acting. The activity and
 * share type passed in are not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * The result of sharing from the end page; the share screens report it themselves, so nothing
 * more is shown here.
 */
final class EndPageShareCallback implements PlatformActionListener {

	EndPageShareCallback(ReaderSlideEndPageActivity activity, int shareType) {
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap<String, Object> result) {
	}

	/**
	 * Errors and cancellations are dropped in the same way as completions, so nothing here retries
	 * or reports them.
	 */
	@Override
	public final void onError(Platform platform, int action, Throwable error) {
	}

	@Override
	public final void onCancel(Platform platform, int action) {
	}
}
