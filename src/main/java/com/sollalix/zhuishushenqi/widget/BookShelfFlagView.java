/*
 * The type set through setType decides both visibility and drawing. Any other type hides the view
 * while keeping its layout space, and onDraw also returns early for it.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The corner mark of a shelf tile: type 3 marks a book with unread updates, type 4 a fed book
 * that has gained enough chapters; any other type shows nothing.
 */
public class BookShelfFlagView extends View {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_UNREAD = 3;
	public static final int TYPE_FAT = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int type;

	public BookShelfFlagView(Context context) {
		super(context);
	}

	public BookShelfFlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		setVisibility(type == TYPE_UNREAD || type == TYPE_FAT ? VISIBLE : INVISIBLE);
		invalidate();
	}

	public int getType() {
		return type;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (type != TYPE_UNREAD && type != TYPE_FAT) {
			return;
		}
		// Unread and fat each get their own color, drawn as the largest circle centered in the
		// view; e.g. a 20 by 30 view gets radius 10.
		paint.setColor(type == TYPE_UNREAD ? 0xFFE53935 : 0xFF43A047);
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
