package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ResourceRetryClickListener implements View.OnClickListener {
    private ReaderResourceFragment fragment;

    ResourceRetryClickListener(ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // setLoadState is called with 0 before each click starts a fresh TocLoadTask for the
        // fragment's bookId.
        ReaderResourceFragment.setLoadState(this.fragment, 0);
        this.fragment.new TocLoadTask().start(new String[]{this.fragment.bookId});
    }
}
