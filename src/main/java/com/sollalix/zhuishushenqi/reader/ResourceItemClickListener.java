/*
 * Item click handler for the fragment's source list. It maps the tapped row to an adapter item and
 * asks the fragment to open the reader with that TocSummary's id.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.TocSummary;

/**
 * Opens the reader on the tapped source (the list's header row is not counted).
 */
final class ResourceItemClickListener implements AdapterView.OnItemClickListener {
    private ReaderResourceFragment fragment;

    ResourceItemClickListener(ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted so that index is an adapter position. The range check drops
        // taps on headers (negative) and on footers (past the end). For example, one header and
        // position 3 gives item 2.
        int index = position - this.fragment.listView.getHeaderViewsCount();
        if (index >= 0 && index < this.fragment.resourceAdapter.getCount()) {
            TocSummary toc = (TocSummary) this.fragment.resourceAdapter.getItem(index);
            ReaderResourceFragment.openReader(this.fragment, toc.get_id());
        }
    }
}
