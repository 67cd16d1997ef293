/*
 * An ImageSpan that stores a position and a listener given through bind. ImageLinkMovementMethod
 * calls onClick when a touch ends over the span, which reports the position, and nothing happens
 * until bind has set a listener.
 */
package com.quavatra.base.forum.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public class ImageClickSpan extends ImageSpan {
    private int position;
    private OnImageClickListener listener;

    public ImageClickSpan(Drawable b) {
        super(b);
    }

    public void bind(int position, OnImageClickListener listener) {
        this.position = position;
        this.listener = listener;
    }

    public void onClick(View view) {
        if (listener != null) {
            listener.onImageClick(position);
        }
    }

    @Override
    public String getSource() {
        return super.getSource();
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

}
