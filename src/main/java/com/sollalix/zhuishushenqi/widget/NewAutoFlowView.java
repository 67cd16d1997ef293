/*
 * Turns a list of keywords into tappable TextViews inside a TagsLayout, which places them in rows.
 * The list form of setWords converts each item to a string and calls the array form. The array
 * form removes the old views and adds one view per word. Each click handler reads the listener
 * field when the tap happens, so the listener may be set before or after the words.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords laid out in rows; a tap on one goes to the KeywordClickListener.
 */
public class NewAutoFlowView extends TagsLayout {

    public interface KeywordClickListener {
        void onKeywordClick(String keyword);
    }

    private KeywordClickListener listener;

    public NewAutoFlowView(Context context) {
        super(context);
    }

    public NewAutoFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The words as strings or as AutoFlowView.Word. */
    public void setWords(List<?> list) {
        List<String> texts = new ArrayList<String>();
        if (list != null) {
            for (Object item : list) {
                // A null item becomes the string "null" through String.valueOf; Word items
                // contribute their content field.
                texts.add(item instanceof AutoFlowView.Word ? ((AutoFlowView.Word) item).content : String.valueOf(item));
            }
        }
        setWords(texts.toArray(new String[0]));
    }

    public void setWords(String[] words) {
        // Old keyword views are always removed first, so a null or empty array leaves the layout
        // empty.
        removeAllViews();
        if (words == null) {
            return;
        }
        // 8 dp in pixels, for example 16 px at density 2.0.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (final String word : words) {
            TextView view = new TextView(getContext());
            view.setText(word);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeywordClick(word);
                    }
                }
            });
            // TagsLayout reads these params as the gaps to the right of and below the view, not as
            // its size, so each word is still measured at its own width.
            addView(view, new ViewGroup.LayoutParams(gap, gap));
        }
    }

    public void setOnItemClickListener(KeywordClickListener listener) {
        this.listener = listener;
    }
}
