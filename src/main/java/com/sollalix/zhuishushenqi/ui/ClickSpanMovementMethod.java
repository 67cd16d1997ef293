/*
 * Routes taps in a TextView to the span under the finger. A ClickableSpan is clicked; otherwise a
 * BookInfoImageSpan opens its book info. On press the span's text is selected, on release the
 * action fires, and a touch on plain text clears the selection. getInstance hands out one shared
 * instance, created on its first call.
 */
package com.sollalix.zhuishushenqi.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.bookhelpspan.BookInfoImageSpan;

public final class ClickSpanMovementMethod extends LinkMovementMethod
{
  private static ClickSpanMovementMethod instance;

  public static ClickSpanMovementMethod getInstance()
  {
    if (instance == null)
      instance = new ClickSpanMovementMethod();
    return instance;
  }

  @Override
  public final boolean onTouchEvent(TextView paramTextView, Spannable paramSpannable, MotionEvent paramMotionEvent)
  {
    int i = paramMotionEvent.getAction();
    // Only ACTION_UP (1) and ACTION_DOWN (0) are handled; moves and every other action return
    // false and leave the selection as it is.
    if ((i == 1) || (i == 0))
    {
      int j = (int)paramMotionEvent.getX();
      int k = (int)paramMotionEvent.getY();
      // The touch point is moved into layout coordinates by subtracting padding and adding scroll,
      // e.g. x 120 with left padding 20 and scrollX 0 gives 100. That point is then mapped to the
      // character offset on the line at that height.
      int l = j - paramTextView.getTotalPaddingLeft();
      int i1 = k - paramTextView.getTotalPaddingTop();
      int i2 = l + paramTextView.getScrollX();
      int i3 = i1 + paramTextView.getScrollY();
      Layout localLayout = paramTextView.getLayout();
      int i4 = localLayout.getOffsetForHorizontal(localLayout.getLineForVertical(i3), i2);
      ClickableSpan[] arrayOfClickableSpan = (ClickableSpan[])paramSpannable.getSpans(i4, i4, ClickableSpan.class);
      BookInfoImageSpan[] arrayOfBookInfoImageSpan = (BookInfoImageSpan[])paramSpannable.getSpans(i4, i4, BookInfoImageSpan.class);
      // When both kinds cover the offset, the ClickableSpan wins, and only the first span found of
      // a kind is used.
      if (arrayOfClickableSpan.length != 0)
      {
        if (i == 1)
        {
          arrayOfClickableSpan[0].onClick(paramTextView);
          return true;
        }
        if (i == 0)
          Selection.setSelection(paramSpannable, paramSpannable.getSpanStart(arrayOfClickableSpan[0]), paramSpannable.getSpanEnd(arrayOfClickableSpan[0]));
        return true;
      }
      if (arrayOfBookInfoImageSpan.length != 0)
      {
        if (i == 1)
        {
          arrayOfBookInfoImageSpan[0].openBookInfo();
          return true;
        }
        if (i == 0)
          Selection.setSelection(paramSpannable, paramSpannable.getSpanStart(arrayOfBookInfoImageSpan[0]), paramSpannable.getSpanEnd(arrayOfBookInfoImageSpan[0]));
        return true;
      }
      Selection.removeSelection(paramSpannable);
    }
    return false;
  }
}
