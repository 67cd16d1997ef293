/*
 * Draws a rounded track coloured by the on/off state, with a white knob at the right end when on
 * and at the left end when off. Its size comes from dimension resources, limited by the parent's
 * measure spec.
 */
package com.ixverix.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixverix.read.R;

/**
 * A tap flips the switch and tells the listener; setSwitch only sets the shown state.
 */
public class SwitchView extends View {

	public interface SwitchListener {
		void onSwitchOn();

		void onSwitchOff();
	}

	private boolean switchOn = false;
	private SwitchListener switchListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped before the listener runs, so the callback sees the new
				// state.
				setSwitch(!switchOn);
				if (switchListener != null) {
					if (switchOn) {
						switchListener.onSwitchOn();
					} else {
						switchListener.onSwitchOff();
					}
				}
			}
		});
	}

	public void setSwitch(boolean on) {
		switchOn = on;
		invalidate();
	}

	public void setSwitchListener(SwitchListener listener) {
		switchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getResources().getDimensionPixelSize(R.dimen.app_switch_width);
		int height = getResources().getDimensionPixelSize(R.dimen.app_switch_height);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		track.set(0, 0, w, h);
		paint.setColor(getResources().getColor(switchOn ? R.color.app_switch_on : R.color.app_switch_off));
		// A corner radius of h/2 gives fully round ends.
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(getResources().getColor(R.color.white));
		// The knob radius is 0.4 of the height: with h = 30 it is 12, centred at x = 15 when off
		// and at w - 15 when on, 3 px inside the track.
		float radius = h / 2 - h / 10;
		canvas.drawCircle(switchOn ? w - h / 2 : h / 2, h / 2, radius, paint);
	}
}
