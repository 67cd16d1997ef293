/*
 * Clickable span that builds an InsideLinkIntent for its InsideLink on click and hands control to
 * IntentClickableSpan only when that intent resolves to a screen.
 */
package com.sollalix.zhuishushenqi.bookhelpspan;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.exception.UnImplementException;
import com.sollalix.zhuishushenqi.model.InsideLink;
import com.sollalix.zhuishushenqi.util.InsideLinkIntent;

/**
 * An in-app link in a text: opens the screen the link names; links of kinds the app cannot open
 * do nothing.
 */
public final class InsideLinkSpan extends IntentClickableSpan {
	private InsideLink link;

	public InsideLinkSpan(Context context, InsideLink link) {
		super(context);
		this.link = link;
	}

	@Override
	final Intent createIntent() {
		try {
			InsideLinkIntent intent = new InsideLinkIntent(this.context, this.link);
			// An intent with no component names no screen to open, so it is treated like an
			// unimplemented link kind and yields null.
			return intent.getComponent() != null ? intent : null;
		} catch (UnImplementException e) {
			return null;
		}
	}

	@Override
	public void onClick(View view) {
		// Guards the parent's click so a link with no usable intent does nothing instead of
		// starting an activity.
		if (createIntent() != null)
			super.onClick(view);
	}
}
