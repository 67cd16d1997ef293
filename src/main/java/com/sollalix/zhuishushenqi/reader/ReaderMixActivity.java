/*
 * Shows a book's table-of-contents sources and lets the reader pick one. onCreate derives the
 * source in use from the book's read record, or from the SDK's default mode when there is no
 * record or its mode is negative. It then starts SourcesTask with the toc id it was given. When
 * the sources arrive, the task marks the matching row, fills in the current host if the mode did
 * not name one, and shows or hides the licensed row.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.TocResourceAdapter;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.util.List;

/**
 * Switches the source a book is read from: the licensed source (read mode 9), the mixed table of
 * contents (mode 5) or one of the book's sources (mode 10). The chosen toc id goes back to the
 * reader as the result (extras TOC_ID, SOURCE).
 */
public class ReaderMixActivity extends Activity {

    /**
     * Host name that marks the licensed source in the server's list.
     */
    static final String LICENSED_HOST = "vip.reader.example";

    String bookId;
    String currentSource;
    String selectedHost;
    /**
     * True once the server returned at least one source; stays false if the request failed.
     */
    boolean mixSourceValid;
    /**
     * The licensed source found in the list; while it is null, the licensed row is hidden.
     */
    TocSummary vipToc;
    ListView tocListView;
    TocResourceAdapter tocAdapter;

    public static Intent createIntent(Context context, String bookId, String tocId) {
        return new Intent(context, ReaderMixActivity.class).putExtra("BOOK_ID", bookId).putExtra("TOC_ID", tocId);
    }

    /** Hands the chosen toc id back to the reader. */
    static void access$3000(ReaderMixActivity activity, String tocId) {
        // The reader receives the chosen toc id, with selectedHost as the source.
        activity.setResult(RESULT_OK, new Intent().putExtra(ReaderActivity.EXTRA_TOC_ID, tocId)
                .putExtra(ReaderActivity.EXTRA_SOURCE, activity.selectedHost));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_mix);
        this.bookId = getIntent().getStringExtra("BOOK_ID");
        BookReadRecord record = BookReadRecord.get(this.bookId);
        // A read mode below 0 counts as unset and falls back to the SDK's book mode.
        int mode = record != null && record.getReadMode() >= 0 ? record.getReadMode() : ZSReaderSDK.get().getBookMode();
        // Modes other than 5 and 9 leave the source null until the sources arrive and the toc id
        // identifies it.
        this.currentSource = mode == 5 ? "mix" : mode == 9 ? LICENSED_HOST : null;
        this.tocListView = (ListView) findViewById(R.id.mix_toc_list);
        this.tocAdapter = new TocResourceAdapter(getLayoutInflater());
        this.tocListView.setAdapter(this.tocAdapter);
        this.tocListView.setOnItemClickListener(new ReaderTocItemClickListener(this));
        findViewById(R.id.mix_mix_source).setOnClickListener(new MixSourceClickListener(this));
        // The toc id the reader came with decides which row is marked once the list loads.
        new SourcesTask(getIntent().getStringExtra("TOC_ID")).start(this.bookId);
    }

    /** The book's sources; the licensed one (if any) serves the licensed row. */
    final class SourcesTask extends BaseAsyncTask<String, Void, List<TocSummary>> {
        private final String tocId;

        SourcesTask(String tocId) {
            this.tocId = tocId;
        }

        @Override
        protected List<TocSummary> doInBackground(String... params) {
            try {
                return getApiService().getTocSummaries(params[0], false, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<TocSummary> sources) {
            super.onPostExecute(sources);
            // The spinner is hidden even on failure, in which case no items are given to the
            // adapter.
            findViewById(R.id.pb_loading).setVisibility(View.GONE);
            if (sources == null) {
                return;
            }
            ReaderMixActivity.this.mixSourceValid = !sources.isEmpty();
            for (int i = 0; i < sources.size(); i++) {
                TocSummary source = sources.get(i);
                // If several sources carry the licensed host, the last one wins.
                if (LICENSED_HOST.equals(source.getHost())) {
                    ReaderMixActivity.this.vipToc = source;
                }
                if (source.get_id().equals(this.tocId)) {
                    // A source already named by the read mode is kept; only an unnamed source
                    // takes the host of the matching row.
                    if (ReaderMixActivity.this.currentSource == null) {
                        ReaderMixActivity.this.currentSource = source.getHost();
                    }
                    ReaderMixActivity.this.tocAdapter.setSelectedIndex(i);
                }
            }
            View vipRow = findViewById(R.id.mix_vip_source);
            if (ReaderMixActivity.this.vipToc != null) {
                vipRow.setOnClickListener(new SourceSwitchClickListener(ReaderMixActivity.this, LICENSED_HOST));
            } else {
                vipRow.setVisibility(View.GONE);
            }
            ReaderMixActivity.this.tocAdapter.setItems(sources);
        }
    }
}
