/*
 * Holds only the PagerListener callback type; the private constructor keeps the class from being
 * instantiated.
 */
package com.sollalix.zhuishushenqi.reader;

/**
 * The reader's page widget contract: taps on the page (0 centre, 1 previous, 2 next) and clicks on
 * the reader's bars (the view id).
 */
public final class PagerWidget {

    private PagerWidget() {
    }

    public interface PagerListener {
        void onPageClick(int type);

        void onButtonClick(int id);
    }
}
