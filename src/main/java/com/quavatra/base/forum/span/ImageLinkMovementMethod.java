/*
 * Lets a TextView respond to taps on both link spans and ImageClickSpan images. The touch point is
 * mapped to a character offset. On down the span's text range is selected, on up the span is
 * clicked, and a ClickableSpan wins when both cover the offset. It always returns false, so the
 * event is never reported as handled.
 */
package com.quavatra.base.forum.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ImageLinkMovementMethod extends LinkMovementMethod {

    private static ImageLinkMovementMethod instance;

    /**
     * Created on the first call and then shared by every caller.
     */
    public static ImageLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ImageLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // View coordinates become layout coordinates by removing padding and adding scroll.
            // For example, a touch at x 50 with 10 px left padding and scrollX 30 lands at layout
            // x 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // ImageClickSpan extends ImageSpan, not ClickableSpan, so it needs its own lookup.
            ImageClickSpan[] images=buffer.getSpans(off,off,ImageClickSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                return false;
            }else if (images.length!=0){
                if (action==MotionEvent.ACTION_UP) {
                    images[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(images[0]), buffer.getSpanEnd(images[0]));
                }

                return false;
            } else {
                // A touch on plain text clears any selection.
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }

}
