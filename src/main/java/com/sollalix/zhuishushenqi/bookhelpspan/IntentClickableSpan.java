/*
 * Base for clickable text links: a click starts the intent a subclass builds, and drawing shows
 * the link colour without underline plus a highlight background while marked pressed. The pressed
 * flag is only read at draw time, so callers must call setPressed and then have the text redrawn.
 */
package com.sollalix.zhuishushenqi.bookhelpspan;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpIndexActivity;

public abstract class IntentClickableSpan extends ClickableSpan {
	protected Context context;
	private boolean pressed;
	private int linkColor;
	private int linkPressedColor;
	private int transparentColor;

	public IntentClickableSpan(Context context) {
		this.context = context;
		this.linkColor = this.context.getResources().getColor(R.color.linkify_text);
		this.linkPressedColor = this.context.getResources().getColor(R.color.linkify_text_pressed);
		this.transparentColor = this.context.getResources().getColor(android.R.color.transparent);
	}

	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract Intent createIntent();

	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while the book help index screen has userTouched set.
		if ((this.context instanceof BookHelpIndexActivity) && (((BookHelpIndexActivity) this.context).userTouched))
			return;
		Intent intent = createIntent();
		this.context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(this.linkColor);
		ds.bgColor = (this.pressed ? this.linkPressedColor : this.transparentColor);
	}
}
