/*
 * Builds the shop search screen: a fixed set of hot-word chips, chips for the stored search
 * history, and a text box. A search can start from the box, the search label, the editor's search
 * action or any chip. Each search trims the keyword, saves it to history, redraws the history
 * chips and opens SearchDetailActivity on the site's search URL for that keyword. History lives in
 * AppHelper under "search_history" as one comma-separated string, newest first. The
 * InputMethodManager is fetched in initHotWords, so onCreate must run initViews, then
 * initHotWords, then initListeners before any search can hide the keyboard.
 */
package com.quavatra.base.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.base.R;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.shopping.ui.WarpLinearLayout;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.AppHelper;
import com.quavatra.base.util.ToastUtils;

public class ShopSearchActivity extends BaseSwipeBackActivity {
    private Context context;
    private ImageView searchBack;
    private RelativeLayout searchLayout;
    private WarpLinearLayout hotLayout;
    private WarpLinearLayout historySearchLayout;
    private LinearLayout historyLayout;
    private LinearLayout historyDeleteLayout;
    private TextView searchView;
    private EditText searchInput;
    /**
     * Fixed hot-search keywords, shown as chips in array order by initHotWords.
     */
    private String[] hotWords ;
    private SearchClickListener clickListener;
    private InputMethodManager inputMethodManager;

    public ShopSearchActivity() {
        hotWords= new String[] { "女装", "电热毯", "面膜", "棉拖鞋", "取暖器", "护手霜", "小白鞋",
                "睡衣", "冬被", "保暖内衣", "羽绒服", "袜子", "保温杯", "毛衣" };
        clickListener = new SearchClickListener();
    }

    private void initViews() {
        searchBack = (ImageView) findViewById(R.id.imgSearchBack);
        searchLayout = (RelativeLayout) findViewById(R.id.layoutSearch);
        hotLayout = (WarpLinearLayout) findViewById(R.id.layoutHot);
        historySearchLayout = (WarpLinearLayout) findViewById(R.id.layoutHistorySearch);
        historyLayout = (LinearLayout) findViewById(R.id.layoutHistory);
        historyDeleteLayout = (LinearLayout) findViewById(R.id.layoutHistoryDelete);
        searchView = (TextView) findViewById(R.id.tvSearch);
        searchInput = (EditText) findViewById(R.id.etSearch);
    }

    // Puts the query first; once ten entries are stored the oldest one is dropped.
    private void saveHistory(String query) {
        // Empty queries are never stored.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        String data = AppHelper.getString("search_history");
        // With nothing stored yet, the query alone becomes the whole history.
        if (!TextUtils.isEmpty(data)) {
            String[] array = data.split(",");
            // Below ten entries, a query already present leaves the history untouched, so it is
            // not moved to the front; otherwise it is prepended.
            if (array.length < 10) {
                for (int i = 0; i < array.length; ++i) {
                    if (array[i].equals(query)) {
                        return;
                    }
                }
                query += "," + data;
            } else {
                // At ten or more entries, the list is rebuilt from the second-to-last entry back
                // to the first, which drops the last (oldest) one. For example, with a0..a9 stored
                // and query q, data becomes ",a0,...,a8" and the stored result is "q,a0,...,a8".
                data = "";
                for (int i = array.length - 2; i >= 0; --i) {
                    // Only surviving entries are checked, so a query equal to the dropped oldest
                    // entry is stored again at the front.
                    if (array[i].equals(query)) {
                        return;
                    }
                    data = array[i] + data;
                    data = "," + data;
                }
                query += data;
            }
        }
        AppHelper.putString("search_history", query);
    }

    private void initHotWords() {
        // Fetched here, before initListeners runs, because search and the editor listener use it
        // to hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(ShopSearchActivity.this.INPUT_METHOD_SERVICE);
        for (int i = 0; i < hotWords.length; ++i) {
            String word = hotWords[i];
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_search_item, null);
            view.setText(word);
            hotLayout.addView(view);
            // Each chip fills the box with its word, moves the cursor to the end and runs the same
            // search as the search label.
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(final View view) {
                    searchInput.setText(word);
                    searchInput.setSelection(word.length());
                    search();
                }
            });
        }
        // Draws the stored history once on startup; search and the delete action redraw it later.
        refreshHistory();
    }

    private void initListeners() {
        searchBack.setOnClickListener(clickListener);
        searchView.setOnClickListener(clickListener);
        historyDeleteLayout.setOnClickListener(clickListener);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, final int i, final KeyEvent keyEvent) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                // The keyboard is hidden for every editor action. A search runs on the search IME
                // action or on an Enter key-up event.
                // Returning true consumes every action.
                if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    search();
                }
                return true;
            }
        });
    }

    private void refreshHistory() {
        String data = AppHelper.getString("search_history");
        // All history chips are removed first, so repeated calls rebuild the list instead of
        // appending duplicates.
        historySearchLayout.removeAllViews();
        if (!TextUtils.isEmpty(data)) {
            String[] array = data.split(",");
            historyLayout.setVisibility(LinearLayout.VISIBLE);
            historyDeleteLayout.setVisibility(LinearLayout.VISIBLE);
            for (int i = 0; i < array.length; ++i) {
                String word = array[i];
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_search_item, null);
                view.setText(array[i]);
                historySearchLayout.addView(view);
                view.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(final View view) {
                        searchInput.setText(word);
                        searchInput.setSelection(word.length());
                        search();
                    }
                });
            }
        } else {
            // An empty history hides the whole history section.
            historyLayout.setVisibility(LinearLayout.GONE);
        }
    }

    private void search() {
        // The keyword is trimmed, so input of only spaces counts as empty and shows the prompt
        // toast instead of searching.
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast("请输入搜索关键词");
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // History is saved and redrawn before leaving, so returning to this screen shows the new
        // entry.
        saveHistory(keyword);
        refreshHistory();
        Intent intent = new Intent(context, SearchDetailActivity.class);
        // The URL starts with the search prefix that SearchDetailActivity keeps inside its own web
        // view; the keyword is appended as typed.
        intent.putExtra("search_detail_url", AppConfig.pageUrl + "index.php?r=index/search&kw=" + keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // context is assigned before super.onCreate. Hot words must be set up after initViews,
        // which binds the layouts they are added to.
        this.context = this;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shop_search);
        this.initViews();
        this.initHotWords();
        this.initListeners();
    }

    private class SearchClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(final View view) {
            // Dispatches on which view was clicked; the three views are the ones this listener is
            // attached to in initListeners.
            if (view == searchBack) {
                ShopSearchActivity.this.onBackPressed();
            } else if (view == searchView) {
                ShopSearchActivity.this.search();
            } else if (view == historyDeleteLayout) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                // Clearing the history to an empty string makes refreshHistory hide the history
                // section.
                AppHelper.putString("search_history", "");
                ShopSearchActivity.this.refreshHistory();
            }
        }
    }
}
