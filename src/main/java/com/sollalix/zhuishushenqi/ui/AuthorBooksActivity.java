/*
 * Lists the books found for an author keyword passed in the launch intent. onCreate reads the
 * keyword and two source flags, attaches the list adapter and click listener, then calls
 * initContent. initContent shows the loading state and starts SearchBooksTask, which queries the
 * API in the background. onPostExecute then switches the screen to its content, empty or error
 * state.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchResultAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.List;

public class AuthorBooksActivity extends BaseLoadingActivity {
    /**
     * Both flags come from intent extras and are false when an extra is absent.
     */
    boolean isFromBookinfo;
    boolean isFromSearch;
    SearchResultAdapter adapter;
    ListView listView;
    private String keyword;

    /**
     * Stores the string under the keyword extra that onCreate reads back.
     */
    public static Intent createIntent(Context context, String str) {
        return new IntentBuilder().setClass(context, AuthorBooksActivity.class).put("keyword", str).build();
    }

    @Override
    protected final void initContent() {
        showLoading();
        new SearchBooksTask().start(new String[]{this.keyword});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.listview_search);
        this.keyword = getIntent().getStringExtra("keyword");
        this.isFromSearch = getIntent().getBooleanExtra("fromSearch", false);
        this.isFromBookinfo = getIntent().getBooleanExtra("fromBookinfo", false);
        initActionBar(this.keyword);
        this.listView = (ListView) findViewById(R.id.search_list);
        this.adapter = new SearchResultAdapter(LayoutInflater.from(this));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AuthorBooksItemClickListener(this));
        // initContent runs after the adapter is attached, so the task's result always has an
        // adapter to fill.
        initContent();
    }

    final class SearchBooksTask extends BaseAsyncTask {

        SearchBooksTask() {
        }

        /**
         * Uses only the first keyword. It returns null both when the API returns null and when the
         * call throws, so the caller cannot tell the two apart, and both end in the error state.
         */
        private List<BookSummary> searchBooks(String... keywords) {
            try {
                SearchResultRoot root = ApiClient.getInstance().searchBooksByAuthor(keywords[0]);
                if (root != null) {
                    return root.getBooks();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return searchBooks((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            List list = (List) result;
            super.onPostExecute(list);
            // An empty list still counts as success: it shows the empty view and is still passed
            // to the adapter. Only null reaches showError and the failure toast.
            if (list != null) {
                if (list.size() > 0) {
                    AuthorBooksActivity.this.showContent();
                } else {
                    AuthorBooksActivity.this.showEmpty();
                }
                AuthorBooksActivity.this.adapter.setItems(list);
                return;
            }
            AuthorBooksActivity.this.showError();
            AppManager.showToast(AuthorBooksActivity.this, R.string.search_failed);
        }
    }
}
