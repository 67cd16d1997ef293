/*
 * Keeps its own copy of the words and a current page index. setWords and setHotWords reset to the
 * first page, changeWords advances with wrap-around, and each path rebuilds the child views in
 * showPage. Each word view's click reads the listener field at click time, so a listener set later
 * still receives taps.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.model.HotKeywordResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hot words laid out in rows, a page of them at a time; changeWords shows the next page. A tap
 * on a word goes to the WordClickListener.
 */
public class AutoFlowView extends TagsLayout {

    public static final int PAGE_SIZE = 8;

    public static class Word implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Set to 1 by showPage once the word has been on screen; it is never cleared here.
         */
        public int show;
        public String content;
        public String bookId;
    }

    public interface WordClickListener {
        void onWordClick(Word word);
    }

    private final List<Word> words = new ArrayList<Word>();
    private WordClickListener listener;
    private int page;

    public AutoFlowView(Context context) {
        super(context);
    }

    public AutoFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWords(List<Word> list) {
        words.clear();
        if (list != null) {
            // Copying means later changes to the caller's list do not affect the words shown.
            words.addAll(list);
        }
        page = 0;
        showPage();
    }

    public void setHotWords(List<HotKeywordResult.Word> list) {
        List<Word> converted = new ArrayList<Word>();
        if (list != null) {
            for (HotKeywordResult.Word hot : list) {
                Word word = new Word();
                word.content = hot.getBookName();
                word.bookId = hot.getBookId();
                converted.add(word);
            }
        }
        setWords(converted);
    }

    public void setOnItemClickListener(WordClickListener listener) {
        this.listener = listener;
    }

    public void changeWords() {
        // Ceiling division: 20 words give 3 pages, so the page goes 0, 1, 2, then back to 0; with
        // no words it stays 0.
        int pages = (words.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        page = pages == 0 ? 0 : (page + 1) % pages;
        showPage();
    }

    private void showPage() {
        removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The last page may be short: with 20 words, page 2 shows indexes 16 to 19.
        int end = Math.min(words.size(), (page + 1) * PAGE_SIZE);
        for (int i = page * PAGE_SIZE; i < end; i++) {
            // Final so that each click listener keeps its own word.
            final Word word = words.get(i);
            word.show = 1;
            TextView view = new TextView(getContext());
            view.setText(word.content);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWordClick(word);
                    }
                }
            });
            addView(view, new ViewGroup.LayoutParams(gap, gap));
        }
    }
}
