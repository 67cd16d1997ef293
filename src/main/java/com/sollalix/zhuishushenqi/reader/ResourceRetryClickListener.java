package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ResourceRetryClickListener implements View.OnClickListener {
    private ReaderResourceFragment fragment;

    ResourceRetryClickListener(ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // access$2400 is called with 0 before each click starts a fresh LoadTask for the
        // fragment's bookId.
        ReaderResourceFragment.access$2400(this.fragment, 0);
        this.fragment.new LoadTask((byte) 0).start(new String[]{this.fragment.bookId});
    }
}
