/*
 * Switches the book to the table of contents picked from the list and closes the activity. If the
 * picked host differs from the current source, it records the book in the SDK and sets the book
 * mode in the SDK and the stored read mode. It then posts a ModeChangeEvent and passes the picked
 * TOC id to access$3000.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ModeChangeEvent;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class ReaderTocItemClickListener implements AdapterView.OnItemClickListener {
    private ReaderMixActivity activity;

    ReaderTocItemClickListener(ReaderMixActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so they are shifted before reading the adapter. With
        // one header, a tap at position 3 reads adapter item 2.
        position -= this.activity.tocListView.getHeaderViewsCount();
        TocSummary toc = (TocSummary) this.activity.tocAdapter.getItem(position);
        this.activity.selectedHost = toc.getHost();
        if (!this.activity.selectedHost.equals(this.activity.currentSource)) {
            int mode;
            ZSReaderSDK.get().setTocMatchBook(this.activity.bookId);
            // Only this one host gets mode 9, and every other host gets mode 10. The same value
            // goes to the SDK and to AppUtil.
            if ("vip.reader.example".equals(this.activity.selectedHost)) {
                ZSReaderSDK.get().setBookMode(9);
                mode = 9;
            } else {
                ZSReaderSDK.get().setBookMode(10);
                mode = 10;
            }
            AppUtil.setBookReadMode(this.activity.bookId, mode);
            BusProvider.getInstance().post(new ModeChangeEvent(1));
            ReaderMixActivity.access$3000(this.activity, toc.get_id());
        }
        // This runs on every tap, so choosing the current host simply closes the activity.
        this.activity.finish();
    }
}
