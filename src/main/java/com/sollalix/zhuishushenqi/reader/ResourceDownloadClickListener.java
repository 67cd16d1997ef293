/*
 * Click handler that starts LocalChapterListActivity for the fragment's bookId, building the
 * intent from the fragment's host activity at the moment of the click.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

/**
 * Shows the sources of the book whose chapters were downloaded.
 */
final class ResourceDownloadClickListener implements View.OnClickListener {
    private ReaderResourceFragment fragment;

    ResourceDownloadClickListener(ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(LocalChapterListActivity.createIntent(this.fragment.getActivity(), this.fragment.bookId));
    }
}
