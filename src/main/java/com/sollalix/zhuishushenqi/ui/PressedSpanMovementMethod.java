/*
 * Gives IntentClickableSpan links a pressed look while they are touched. pressedSpan carries the
 * span found on ACTION_DOWN across later events of the same gesture, so the state lives in this
 * instance rather than in the view. A move onto another span or off it, or any action other than
 * down and move, unpresses the span and clears the selection. Only the non-move actions are also
 * passed on to LinkMovementMethod.
 */
package com.sollalix.zhuishushenqi.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.bookhelpspan.IntentClickableSpan;

public final class PressedSpanMovementMethod extends LinkMovementMethod
{
  private IntentClickableSpan pressedSpan;

  /**
   * Maps the event point to a text offset by removing padding and adding scroll, then returns the
   * first IntentClickableSpan covering that offset, or null.
   */
  private static IntentClickableSpan findSpanAt(TextView paramTextView, Spannable paramSpannable, MotionEvent paramMotionEvent)
  {
    int i = (int)paramMotionEvent.getX();
    int j = (int)paramMotionEvent.getY();
    int k = i - paramTextView.getTotalPaddingLeft();
    int l = j - paramTextView.getTotalPaddingTop();
    int i1 = k + paramTextView.getScrollX();
    int i2 = l + paramTextView.getScrollY();
    Layout localLayout = paramTextView.getLayout();
    int i3 = localLayout.getOffsetForHorizontal(localLayout.getLineForVertical(i2), i1);
    IntentClickableSpan[] arrayOfIntentClickableSpan = (IntentClickableSpan[])paramSpannable.getSpans(i3, i3, IntentClickableSpan.class);
    if (arrayOfIntentClickableSpan.length > 0)
      return arrayOfIntentClickableSpan[0];
    return null;
  }

  @Override
  public final boolean onTouchEvent(TextView paramTextView, Spannable paramSpannable, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.pressedSpan = findSpanAt(paramTextView, paramSpannable, paramMotionEvent);
      // Returning true consumes the down so the rest of the gesture reaches this method; a down on
      // plain text returns false.
      if (this.pressedSpan != null)
      {
        this.pressedSpan.setPressed(true);
        Selection.setSelection(paramSpannable, paramSpannable.getSpanStart(this.pressedSpan), paramSpannable.getSpanEnd(this.pressedSpan));
        return true;
      }
    }
    else
    {
      if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE)
      {
        // keep the pressed state while the finger stays on the same span
        IntentClickableSpan localIntentClickableSpan = findSpanAt(paramTextView, paramSpannable, paramMotionEvent);
        // A null pressedSpan means the down hit no span, so moves are ignored.
        if ((this.pressedSpan == null) || (localIntentClickableSpan == this.pressedSpan))
          return false;
        this.pressedSpan.setPressed(false);
      }
      else if (this.pressedSpan != null)
      {
        this.pressedSpan.setPressed(false);
        // On release or cancel after a press, the span is unpressed first and then
        // LinkMovementMethod handles the event.
        super.onTouchEvent(paramTextView, paramSpannable, paramMotionEvent);
      }
      this.pressedSpan = null;
      Selection.removeSelection(paramSpannable);
    }
    // Every path except a down on a span returns false.
    return false;
  }
}
