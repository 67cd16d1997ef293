/*
 * shows the table-of-contents sources available for one book and lets the user pick one to read.
 * newInstance stores the book id and title as arguments, and onCreate reads them back.
 * onCreateView inflates the list with its loading, empty and error views. onActivityCreated then
 * adds a header, attaches the adapter and starts TocLoadTask with the book id, and when the task
 * finishes onPostExecute chooses a state for setLoadState and fills the adapter. Each onResume
 * rebuilds the header rows for the last read source and the download entry, relying on the header
 * views created in onActivityCreated.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.TocResourceAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.util.Iterator;
import java.util.List;

public class ReaderResourceFragment extends Fragment {
    /**
     * read from the arguments in onCreate; used as the task argument, for the shelf record lookup
     * and in the reader intent
     */
    String bookId;
    String bookTitle;
    /**
     * lives in the list header, not the fragment layout, so it stays null until onActivityCreated
     * has run
     */
    View countLayout;
    private TextView countView;
    private View downloadLayout;
    View emptyView;
    View errorView;
    private View lastReadLayout;
    private TextView lastReadTitle;
    View loadingView;
    ListView listView;
    TocResourceAdapter resourceAdapter;

    /**
     * doInBackground runs the fetch, and onPostExecute maps the outcome onto setLoadState and the
     * adapter
     */
    final class TocLoadTask
            extends BaseAsyncTask {
        private ReaderResourceFragment fragment;

        TocLoadTask() {
            this.fragment = ReaderResourceFragment.this;
        }

        /**
         * only the first argument is used, as the book id. Any exception is printed and turned
         * into null, which onPostExecute shows as a load error rather than as an empty list
         */
        private List<TocSummary> fetchToc(String... paramVarArgs) {
            try {
                ApiClient.getInstance();
                List<TocSummary> localList = ApiClient.getApi().getTocSummaries(paramVarArgs[0], false, false);
                return localList;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfObject) {
            // the cast holds because onActivityCreated starts the task with a String array
            return fetchToc((String[]) paramArrayOfObject);
        }

        @Override
        protected final void onPostExecute(Object paramObject) {
            List<TocSummary> localList = (List) paramObject;
            super.onPostExecute(localList);
            // the result can arrive after the fragment has left its activity, and in that case
            // none of the views are touched
            if (this.fragment.getActivity() != null) {
                if (localList != null) {
                    if (!localList.isEmpty()) {
                        ReaderResourceFragment.setLoadState(this.fragment, 1);
                        // the count text is set only here, so an empty result shows the count row
                        // without updating its text
                        ReaderResourceFragment.setSourceCount(this.fragment, localList);
                        this.fragment.resourceAdapter.setItems(localList);
                    } else {
                        ReaderResourceFragment.setLoadState(this.fragment, 3);
                    }
                } else {
                    ReaderResourceFragment.setLoadState(this.fragment, 2);
                }
            }
        }
    }

    /**
     * the argument keys must match the ones onCreate reads. A fragment built without this method
     * has no arguments, and onCreate would fail on getArguments()
     */
    public static ReaderResourceFragment newInstance(String paramString1, String paramString2) {
        ReaderResourceFragment localReaderResourceFragment = new ReaderResourceFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("BOOK_ID", paramString1);
        localBundle.putString("BOOK_TITLE", paramString2);
        localReaderResourceFragment.setArguments(localBundle);
        return localReaderResourceFragment;
    }

    // 0 loading, 1 list shown, 2 load error, 3 empty list
    static void setLoadState(ReaderResourceFragment fragment, int state) {
        // states 0, 2 and 3 each show exactly one of the loading, error and empty views, while
        // state 1 hides all three. The count row shows for states 1 and 3, and any other value
        // leaves every visibility as it was
        switch (state) {
            case 0:
                fragment.loadingView.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.GONE);
                fragment.countLayout.setVisibility(View.GONE);
                return;
            case 1:
                fragment.loadingView.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.GONE);
                fragment.countLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                fragment.loadingView.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
                fragment.errorView.setVisibility(View.VISIBLE);
                fragment.countLayout.setVisibility(View.GONE);
                return;
            case 3:
                fragment.loadingView.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.errorView.setVisibility(View.GONE);
                fragment.countLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * opens ReaderActivity for this book on the given toc id, with every other intent option
     * passed as false or null
     */
    static void openReader(ReaderResourceFragment fragment, String tocId) {
        fragment.startActivity(ReaderActivity.createIntent(fragment.getActivity(), fragment.bookId, fragment.bookTitle, tocId, null, false, false,
                false, false, false, null));
    }

    /**
     * the list size fills the format argument of source_list_title, so a list of 5 sources puts 5
     * into that string
     */
    static void setSourceCount(ReaderResourceFragment fragment, List list) {
        fragment.countView.setText(fragment.getResources().getString(R.string.source_list_title, new Object[]{Integer.valueOf(list.size())}));
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // the list is passed as parent only to supply layout parameters, and attaching is left to
        // addHeaderView
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.reader_resource_header, this.listView, false);
        // the header is added before setAdapter a few lines below, since older ListView versions
        // reject headers added after an adapter is set. The false flag makes the header
        // unselectable
        this.listView.addHeaderView(localView, null, false);
        this.lastReadLayout = localView.findViewById(R.id.resource_last_read_layout);
        this.lastReadTitle = ((TextView) localView.findViewById(R.id.resource_last_read_title));
        this.countLayout = localView.findViewById(R.id.resource_count_layout);
        this.countView = ((TextView) localView.findViewById(R.id.resource_count));
        this.downloadLayout = localView.findViewById(R.id.resource_header_download_layout);
        this.downloadLayout.setOnClickListener(new ResourceDownloadClickListener(this));
        this.resourceAdapter = new TocResourceAdapter(getActivity().getLayoutInflater());
        this.listView.setAdapter(this.resourceAdapter);
        this.listView.setOnItemClickListener(new ResourceItemClickListener(this));
        // started last, because onPostExecute writes to resourceAdapter and countLayout, which
        // exist only from here on
        new TocLoadTask().start(new String[]{this.bookId});
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // paired with the unregister call in onDestroy
        BusProvider.getInstance().register(this);
        this.bookId = getArguments().getString("BOOK_ID");
        this.bookTitle = getArguments().getString("BOOK_TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_resource_list, null);
        this.loadingView = localView.findViewById(R.id.pb_loading);
        this.emptyView = localView.findViewById(R.id.empty);
        this.errorView = localView.findViewById(R.id.load_error_hint);
        this.listView = ((ListView) localView.findViewById(R.id.list));
        // tapping the error hint goes to the retry listener
        this.errorView.setOnClickListener(new ResourceRetryClickListener(this));
        return localView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the last read row shows only when the book is on the shelf with a toc id and a read
        // record exists for that toc. Tapping the row selects that same toc id
        BookReadRecord localBookReadRecord = BookReadRecord.getOnShelf(this.bookId);
        if ((localBookReadRecord != null) && (localBookReadRecord.getTocId() != null)) {
            String str = localBookReadRecord.getTocId();
            TocReadRecord localTocReadRecord = TocReadRecord.get(str);
            if (localTocReadRecord != null) {
                this.lastReadLayout.setVisibility(View.VISIBLE);
                this.lastReadTitle.setText(localTocReadRecord.getChapterTitle());
                this.lastReadLayout.setOnClickListener(new ResourceSelectClickListener(this, str));
            } else {
                this.lastReadLayout.setVisibility(View.GONE);
            }
        } else {
            this.lastReadLayout.setVisibility(View.GONE);
        }
        String str = this.bookId;
        // the download entry shows once a plain (non-mixed) toc holds an entry other than "newtoc"
        boolean bool = false;
        // the scan runs only when e.l() returns true; otherwise bool stays false and the download
        // row is hidden
        if (e.l()) {
            search:
            for (String localObject : e.t(str)) {
                // the labelled break leaves both loops at the first qualifying entry, so one match
                // is enough
                if ((!localObject.contains("MIX_TOC_ID")) && (!localObject.contains("_"))) {
                    Iterator<String> localIterator2 = e.g(str, localObject).iterator();
                    while (localIterator2.hasNext()) {
                        if (!"newtoc".equals(localIterator2.next())) {
                            bool = true;
                            break search;
                        }
                    }
                }
            }
        }
        if (bool) {
            this.downloadLayout.setVisibility(View.VISIBLE);
            int height = e.a(getActivity(), 55.0F);
            int marginTop = e.a(getActivity(), 40.0F);
            // below a visible last read row the download row sits flush; otherwise it gets the top
            // margin computed from 40. Width -1 is MATCH_PARENT, and the height is the value
            // computed from 55
            if (this.lastReadLayout.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, height);
                lp.setMargins(0, 0, 0, 0);
                downloadLayout.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, height);
                lp.setMargins(0, marginTop, 0, 0);
                downloadLayout.setLayoutParams(lp);
            }
        } else {
            this.downloadLayout.setVisibility(View.GONE);
        }
        // makes the source rows rebind each time the fragment resumes, alongside the header
        // refresh above
        this.resourceAdapter.notifyDataSetChanged();
    }
}
