/*
 * Click listener that holds one value, fixed when it is built, and opens the reader with it on the
 * given fragment.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ResourceSelectClickListener implements View.OnClickListener {
    private ReaderResourceFragment fragment;
    private String value;

    ResourceSelectClickListener(ReaderResourceFragment fragment, String value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        // Each click hands the value fixed at construction to openReader.
        ReaderResourceFragment.openReader(this.fragment, this.value);
    }
}
