/*
 * Runs a book search screen opened through createIntent, with a search box, a prompt list of live
 * suggestions, a recent-search history, two hot-word flow views and a result list that can carry a
 * header of suggestion tags. A submitted keyword goes through doSearch, which either starts an
 * Intent returned for that keyword or records the keyword in history and starts a SearchTask or
 * BookSearchTask; its showResults picks a panel through switchPanel, and the result panel then
 * starts a SuggestTask that fills suggestTags and the header. While typing, PromptAdapter's
 * SuggestFilter fetches completions off the UI thread and fills the prompt list only if the typed
 * text has not moved on. The tasks and adapters share the keyword, monthMode, suggestTags and
 * historyItems fields. onCreate has to run first, because every other method uses the views it
 * assigns.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchResultAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.HotKeywordResult;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.model.SearchPromRoot;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.model.SuggestCompleteRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.BookTagListActivity;
import com.sollalix.zhuishushenqi.ui.CustomSearchActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.AutoFlowView;
import com.sollalix.zhuishushenqi.widget.NewAutoFlowView;
import com.sollalix.zhuishushenqi.widget.SearchEditText;
import com.sollalix.zhuishushenqi.widget.SearchFixListView;

import java.util.ArrayList;
import java.util.List;

public class AnswerAddBookSearchActivity extends BaseActivity implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    private String keyword;
    /**
     * Read from the "search_mode" extra, defaulting to 1. In mode 1, onCreate only focuses the
     * input. Mode 2 reads the "keyword" extra, and any mode other than 1 searches at once. The
     * search method also uses it to pick an endpoint.
     */
    private int searchMode;
    SearchEditText searchInput;
    private View cancelButton;
    View cleanButton;
    ListView searchList;

    SearchFixListView promptList;
    private View loadingView;
    private View emptyLayout;
    SearchResultAdapter searchResultAdapter;
    private View focusable;
    /**
     * Typed text captured in BookSearchTask.onPreExecute; isKeywordChanged compares against it to
     * decide whether prompt results are stale.
     */
    String lastKeyword;

    /**
     * Recent keywords, newest first; doSearch keeps at most six entries and no duplicates.
     */
    List<String> historyItems;
    private RelativeLayout hotKeywordContainer;
    private RelativeLayout newHotKeywordContainer;
    AutoFlowView hotFlowView;
    private NewAutoFlowView newHotFlowView;
    private TextView changeButton;
    View selectWordLayout;
    private View clearHistoryButton;
    private ListView historyList;
    SearchHistoryAdapter historyAdapter;
    private LinearLayout allNoResultLayout, monthlyNoResultLayout;
    private View searchHeadView;
    private ImageView arrowIcon;
    /**
     * Set once from the "monthSearch" extra; unlike monthMode it is never toggled by the mode
     * buttons, and the clean button carries it into the relaunched screen.
     */
    boolean isMonthSearch;
    private LinearLayout tagLayout1, tagLayout2, tagLayout3;
    private TextView tagText1, tagText2, tagText3;
    /**
     * Once true, setSearchButtonState(false) stops bringing back selectWordLayout, so the word
     * panel stays hidden after the first search.
     */
    boolean hasSearched = false;
    /**
     * Selects searchMonthlyBooks over searchBooks in SearchTask, shows the monthly no-result
     * layout and stops SuggestTask from adding the tag header.
     */
    private boolean monthMode = false;
    /**
     * Only "cat", "tag" and "bookauthor" entries from SuggestTask; positions 0 to 2 match the
     * three header tag layouts used by openSuggestTag.
     */
    private List<SuggestCompleteRoot.KeywordsBean> suggestTags = new ArrayList<SuggestCompleteRoot.KeywordsBean>();

    /**
     * Mode 1 means onCreate opens with the keyboard up and runs no search until the user submits.
     */
    public static Intent createIntent(Context context) {
        return new IntentBuilder().setClass(context, AnswerAddBookSearchActivity.class)
                .put("search_mode", 1).build();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open prompt list and only leaves the screen when the list is
        // already hidden.
        boolean hasExpandedView = promptList.getVisibility() == View.VISIBLE;
        if (hasExpandedView) {
            promptList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_cancel) {
            finish();
        } else if (id == R.id.search_input_clean) {
            try {
                finish();
                Intent intent = createIntent(this);
                if (isMonthSearch) {
                    intent.putExtra("monthSearch", true);
                }
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.advance_search_container) {
            openCustomSearch();
        } else if (id == R.id.search_empty_add) {
            openCustomSearch();
        } else if (id == R.id.tv_popup_monthly) {
            // Month mode never shows suggestion tags, so the header is removed before the colours
            // swap and setMonthMode re-runs the current keyword.
            try {
                searchList.removeHeaderView(this.searchHeadView);
                TextView textView = (TextView) v.getRootView().findViewById(R.id.tv_popup_all);
                textView.setTextColor(Color.parseColor("#ffffff"));
                TextView textView1 = (TextView) v;
                textView1.setTextColor(Color.parseColor("#999999"));
                searchInput.setHint("输入书名或作者名");
                setMonthMode(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_popup_all) {
            // The header is not re-added here; it returns when the re-run search reaches
            // switchPanel(1) and SuggestTask finds tags.
            try {
                TextView textView = (TextView) v;
                textView.setTextColor(Color.parseColor("#999999"));
                TextView monthTextView = (TextView) v.getRootView().findViewById(R.id.tv_popup_monthly);
                monthTextView.setTextColor(Color.parseColor("#ffffff"));
                setMonthMode(false);
                searchInput.setHint("书名、作者、分类");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ll_search_tag) {
            openSuggestTag(0);
        } else if (id == R.id.ll_search_tag2) {
            openSuggestTag(1);
        } else if (id == R.id.ll_search_tag3) {
            openSuggestTag(2);
        }
    }

    /**
     * which must be below suggestTags.size(). "cat" opens a web page at the entry's URL with
     * platform and version parameters appended, "tag" and "bookauthor" open list screens marked
     * fromSearch, and any other tag returns without starting anything.
     */
    private void openSuggestTag(int which) {
        Intent intent = null;
        if (suggestTags.get(which).getTag().equals("cat")) {
            intent = H5BaseWebViewActivity.createIntent(this, suggestTags.get(which).getMajor(),
                    suggestTags.get(which).getUrl() + "&platform=android&version=1");
        } else if (suggestTags.get(which).getTag().equals("tag")) {
            intent = BookTagListActivity.createIntent(this, suggestTags.get(which).getText());
            intent.putExtra("fromSearch", true);
        } else if (suggestTags.get(which).getTag().equals("bookauthor")) {
            intent = AuthorBooksActivity.createIntent(this, suggestTags.get(which).getText());
            intent.putExtra("fromSearch", true);
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: the action bar and header views are inflated and looked up before
        // any listener or task can touch them.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_answer_add_book_search);
        UmengEvents.recordNewSearchClick(this, "搜索界面访问量");
        Intent intent = getIntent();
        String searchKeyword = null;
        if (intent != null) {
            this.searchMode = intent.getIntExtra("search_mode", 1);
            isMonthSearch = intent.getBooleanExtra("monthSearch", false);
            if (isMonthSearch) {
                monthMode = true;
            }
            if ("h5jump".equals(intent.getStringExtra("searchparam"))) {
            }
            searchKeyword = intent.getStringExtra("searchKeyword");
        }
        // Mode 2 takes its keyword from the "keyword" extra with '%' characters stripped, the same
        // way doSearch cleans typed text.
        if (this.searchMode == 2) {
            this.keyword = intent.getStringExtra("keyword").replace("%", "");
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View searchActionbar = inflater.inflate(R.layout.new_ab_search, null, false);
        searchHeadView = inflater.inflate(R.layout.search_result_head, null, false);
        tagLayout1 = (LinearLayout) searchHeadView.findViewById(R.id.ll_search_tag);
        tagLayout2 = (LinearLayout) searchHeadView.findViewById(R.id.ll_search_tag2);
        tagLayout3 = (LinearLayout) searchHeadView.findViewById(R.id.ll_search_tag3);
        tagText1 = (TextView) searchHeadView.findViewById(R.id.tv_search_key_tag);
        tagText2 = (TextView) searchHeadView.findViewById(R.id.tv_search_key_tag2);
        tagText3 = (TextView) searchHeadView.findViewById(R.id.tv_search_key_tag3);
        searchHeadView.findViewById(R.id.iv_search_tag1);
        searchHeadView.findViewById(R.id.iv_search_tag2);
        searchHeadView.findViewById(R.id.iv_search_tag3);
        searchHeadView.findViewById(R.id.iv_search_gender_tag);
        searchHeadView.findViewById(R.id.iv_search_gender_tag2);
        searchHeadView.findViewById(R.id.iv_search_left_tag);
        searchHeadView.findViewById(R.id.iv_search_left_tag2);
        searchHeadView.findViewById(R.id.iv_search_left_tag3);
        arrowIcon = (ImageView) searchActionbar.findViewById(R.id.iv_show_arrow);
        tagLayout1.setOnClickListener(this);
        tagLayout2.setOnClickListener(this);
        tagLayout3.setOnClickListener(this);
        // An activity opened for month search hides the arrow icon in its action bar.
        if (isMonthSearch) {
            arrowIcon.setVisibility(View.GONE);
        }
        setCustomActionBar(searchActionbar);

        // One PromptAdapter serves as the prompt list's adapter and item-click listener and is
        // also handed to the input listener.
        PromptAdapter promptAdapter = new PromptAdapter();
        promptList = (SearchFixListView) findViewById(R.id.search_prompt_list);
        promptList.setAdapter(promptAdapter);
        promptList.setOnItemClickListener(promptAdapter);
        promptList.setOnScrollListener(new PromptListScrollListener(this));
        searchInput = (SearchEditText) searchActionbar.findViewById(R.id.search_input_edit);
        searchInput.setOnUserInputListener(new SearchInputListener(this, promptAdapter));
        cancelButton = searchActionbar.findViewById(R.id.search_cancel);
        cleanButton = searchActionbar.findViewById(R.id.search_input_clean);
        loadingView = (View) findViewById(R.id.pb_loading);
        emptyLayout = (View) findViewById(R.id.search_empty_layout);
        monthlyNoResultLayout = (LinearLayout) findViewById(R.id.ll_monthly_no_result);
        allNoResultLayout = (LinearLayout) findViewById(R.id.ll_all_no_result);
        View emptyAdd = findViewById(R.id.search_empty_add);
        focusable = findViewById(R.id.focusable);
        cleanButton.setOnClickListener(this);
        emptyAdd.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        searchList = (ListView) findViewById(R.id.search_list);
        searchResultAdapter = new SearchResultAdapter(inflater);
        searchList.setAdapter(searchResultAdapter);
        searchList.setOnItemClickListener(new SearchResultItemClickListener(this));

        // A keyword saved by onSaveInstanceState goes back into the input after recreation.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("saved_keyword");
            if (keyword != null) {
                searchInput.setTextByCode(keyword);
            }
        }

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new AddBookSearchTextWatcher(this));
        searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));

        selectWordLayout = findViewById(R.id.select_word_layout);
        selectWordLayout.setOnTouchListener(new AddBookSelectWordTouchListener(this));
        clearHistoryButton = findViewById(R.id.clear_history);
        clearHistoryButton.setOnClickListener(new AddBookClearHistoryClickListener(this));
        historyList = (ListView) findViewById(R.id.search_history_list);

        // The list returned by e.h for the history path and file is cast to strings; null is
        // replaced by an empty list so later contains, add and clear calls have a list to work on.
        historyItems = (List<String>) com.handmark2.pulltorefresh.library.internal.e.h(
                AppConstants.SEARCH_HISTORY_PATH, "search_history.txt");
        if (historyItems == null) {
            historyItems = new ArrayList<String>();
        }
        // Clear-history stays disabled until doSearch records a keyword.
        if (historyItems.size() == 0) {
            setClearHistoryEnabled(false);
        }
        historyAdapter = new SearchHistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(historyAdapter);

        // Any mode other than 1 fills the input with the given keyword, runs a non-month search
        // and hides the keyboard; mode 1 shows the focusable view and forces the keyboard open
        // with a resizing window.
        if (this.searchMode != 1) {
            searchInput.setTextByCode(keyword.replace("%", ""));
            doSearch(false);
            hideKeyboard();
        } else {
            focusable.setVisibility(View.VISIBLE);
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            searchInput.requestFocus();
        }
        hotKeywordContainer = (RelativeLayout) findViewById(R.id.ll_hot_keyword_continer);
        newHotKeywordContainer = (RelativeLayout) findViewById(R.id.ll_new_hot_keyword_continer);
        hotFlowView = (AutoFlowView) findViewById(R.id.afv_hots);
        newHotFlowView = (NewAutoFlowView) findViewById(R.id.afv_new_hots);
        findViewById(R.id.iv_more).setOnClickListener(new MoreClickListener(this));
        changeButton = (TextView) findViewById(R.id.btn_change);
        List hotdata = (List) com.handmark2.pulltorefresh.library.internal.e.h(
                AppConstants.SEARCH_HISTORY_PATH, "search_hotword.txt");
        // The hot-word task runs when e.h returns null or the preference is still 0; the
        // preference is set to 1 before the task starts, so later launches use the stored list
        // whenever e.h returns one.
        if (hotdata == null || SharedPreferencesUtil.get(this, "search_hot_words_date", 0) == 0) {
            SharedPreferencesUtil.put(this, "search_hot_words_date", 1);
            new HotKeywordTask().start(new String[0]);
        } else {
            List data = (List) com.handmark2.pulltorefresh.library.internal.e.h(
                    AppConstants.SEARCH_HISTORY_PATH, "search_hotword.txt");
            hotKeywordContainer.setVisibility(View.GONE);
            hotFlowView.setWords(data);
            hotFlowView.setOnItemClickListener(new HotWordClickListener(this));
            changeButton.setOnClickListener(new ChangeHotWordsClickListener(this));
        }
        List newHotdata = (List) com.handmark2.pulltorefresh.library.internal.e.h(
                AppConstants.HOT_SEARCH_HISTORY_PATH, "hot_search_hotword.txt");
        // Same scheme for the second hot-word view, with its own preference key, path and file.
        if (newHotdata == null
                || SharedPreferencesUtil.get(this, "new_search_hot_words_date", 0) == 0) {
            SharedPreferencesUtil.put(this, "new_search_hot_words_date", 1);
            new HotWordsTask().start(new String[0]);
        } else {
            List data = (List) com.handmark2.pulltorefresh.library.internal.e.h(
                    AppConstants.HOT_SEARCH_HISTORY_PATH, "hot_search_hotword.txt");
            newHotKeywordContainer.setVisibility(View.GONE);
            newHotFlowView.setWords(data);
            newHotFlowView.setOnItemClickListener(new AnswerSearchTagListener(this));

        }
        // A "searchKeyword" extra is searched only after all views and adapters exist, because
        // setKeywordAndSearch uses them.
        if (searchKeyword != null) {
            setKeywordAndSearch(searchKeyword);
        }
        if (isMonthSearch) {
            hotKeywordContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears month mode as the screen is destroyed.
        monthMode = false;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the keyword with '%' removed under the key onCreate restores from; nothing is
        // stored before the first keyword is set.
        if (keyword != null) {
            String k = keyword.replace("%", "");

            if (k != null) {
                outState.putString("saved_keyword", k);
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /**
     * true: clean button enabled and shown only while the input has focus, INVISIBLE otherwise so
     * the action bar keeps its layout; false: prompt list hidden and word panel shown again only
     * before the first search. SearchTask calls false before a query and true when results arrive.
     */
    void setSearchButtonState(boolean expanded) {
        cleanButton.setEnabled(expanded);
        cleanButton.setVisibility(expanded && searchInput.isFocused() ? View.VISIBLE : View.INVISIBLE);

        if (selectWordLayout != null) {
            if (expanded) {
                selectWordLayout.setVisibility(View.GONE);
            } else {
                if (!hasSearched) {
                    selectWordLayout.setVisibility(View.VISIBLE);
                }
                promptList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Submits the typed text through doSearch(true), which runs a BookSearchTask.
     */
    void submitSearch(boolean flag1, boolean flag2) {
        doSearch(true);
    }

    /**
     * Empties history in memory and the list view, hands the empty list to e.a with the history
     * path and file, and disables the clear button.
     */
    void clearHistory() {
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        com.handmark2.pulltorefresh.library.internal.e.a(historyItems, AppConstants.SEARCH_HISTORY_PATH,
                "search_history.txt");
        setClearHistoryEnabled(false);
    }

    /** Searches keyword as if it were typed (hot words, suggestions). */
    static void searchKeyword(AnswerAddBookSearchActivity activity, String keyword) {
        activity.setKeywordAndSearch(keyword);
    }

    /**
     * Hides the word panel, puts the keyword into the input and runs a non-month doSearch, which
     * reads it back from the input.
     */
    private void setKeywordAndSearch(String keyword) {
        selectWordLayout.setVisibility(View.GONE);
        searchInput.setTextByCode(keyword);
        doSearch(false);
    }

    /**
     * Clickable, enabled and focusable are all switched so the button neither reacts to taps nor
     * takes focus while history is empty.
     */
    private void setClearHistoryEnabled(boolean enabled) {
        clearHistoryButton.setClickable(enabled);
        clearHistoryButton.setEnabled(enabled);
        clearHistoryButton.setFocusable(enabled);
    }

    /**
     * Hides the focusable view, drops focus, fetches the input method service on first use and
     * closes the keyboard; switching the window to SOFT_INPUT_STATE_HIDDEN replaces the
     * ALWAYS_VISIBLE mode set in onCreate.
     */
    final void hideKeyboard() {
        focusable.setVisibility(View.GONE);
        searchInput.clearFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 0 shows loading, 1 shows results and starts SuggestTask for the keyword, 2 hides everything
     * after a failure, 3 shows the no-result layout for the current mode; other ids change
     * nothing.
     */
    private void switchPanel(int id) {
        switch (id) {
            case 0:
                loadingView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
                if (keyword != null) {
                    (new SuggestTask()).start(new String[]{keyword});
                }
                break;
            default:
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // Either month flag picks the monthly no-result layout, so a month-search screen
                // keeps it even if monthMode was turned off.
                if (isMonthSearch || monthMode) {
                    monthlyNoResultLayout.setVisibility(View.VISIBLE);
                    allNoResultLayout.setVisibility(View.GONE);
                } else {
                    monthlyNoResultLayout.setVisibility(View.GONE);
                    allNoResultLayout.setVisibility(View.VISIBLE);
                }
                searchList.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * month only chooses the task class; the endpoint comes from monthMode inside SearchTask.
     */
    private void doSearch(boolean month) {
        promptList.setVisibility(View.GONE);
        // getText().toString() does not return null, so keyword is non-null from here on and the
        // branch below is decided by the Intent alone.
        keyword = searchInput.getText().toString().trim().replace("%", "");
        // An Intent from e.a for this keyword is started instead of searching, and history is left
        // unchanged.
        Intent intent = com.handmark2.pulltorefresh.library.internal.e.a(keyword, this);
        if (keyword != null && intent != null) {
            this.startActivity(intent);
        } else {
            hasSearched = true;
            String newWord = keyword;

            // Duplicate removal before the cap keeps the list at six or fewer. Example:
            // [a,b,c,d,e,f] plus "c" becomes five items, no drop, then [c,a,b,d,e,f]; plus "g"
            // drops f and gives [g,a,b,c,d,e].
            if (historyItems.contains(newWord)) {
                historyItems.remove(newWord);
            }
            if (historyItems.size() >= 6) {
                historyItems.remove(historyItems.size() - 1);
            }

            historyItems.add(0, newWord);
            historyAdapter.notifyDataSetChanged();
            // The updated list is handed to e.a with the same path and file name that onCreate
            // passes to e.h.
            com.handmark2.pulltorefresh.library.internal.e.a(historyItems, AppConstants.SEARCH_HISTORY_PATH,
                    "search_history.txt");

            setClearHistoryEnabled(true);
            hideKeyboard();

            // When e.j(this) returns false, history has already been updated, but only a toast
            // appears and no task starts.
            if (com.handmark2.pulltorefresh.library.internal.e.j(this)) {
                switchPanel(0);
                if (month) {
                    (new BookSearchTask()).start(new String[]{this.keyword});
                } else {
                    (new SearchTask()).start(new String[]{this.keyword});
                }
            } else {
                AppManager.showToast(this, R.string.network_unconnected);
            }
        }
    }

    /**
     * Both branches hide the hot-keyword container. Re-running the current keyword goes straight
     * to SearchTask, so history is not touched and no loading panel is shown.
     */
    private void setMonthMode(boolean flag) {
        try {
            if (flag) {
                monthMode = true;
                hotKeywordContainer.setVisibility(View.GONE);
            } else {
                monthMode = false;
                hotKeywordContainer.setVisibility(View.GONE);

            }
            if (keyword != null) {
                (new SearchTask()).start(new String[]{keyword});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from SearchTask only by recording the typed text in lastKeyword before the query;
     * its onPostExecute ends in the same showResults.
     */
    final class BookSearchTask extends SearchTask {

        @Override
        protected final void showResults(List<BookSummary> books) {
            super.showResults(books);
        }

        @Override
        protected final void onPostExecute(Object res) {
            List<BookSummary> subBooks = (List<BookSummary>) res;
            super.showResults(subBooks);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            lastKeyword = searchInput.getText().toString();
        }
    }

    /**
     * A worker task whose first parameter is the keyword; onPreExecute, search and showResults run
     * in that order.
     */
    class SearchTask extends BaseAsyncTask {
        final AnswerAddBookSearchActivity activity = AnswerAddBookSearchActivity.this;

        /**
         * Null means the query failed (panel 2 plus toast), an empty list gives the no-result
         * panel, and a non-empty list fills the adapter and shows panel 1, which also starts
         * SuggestTask.
         */
        protected void showResults(List<BookSummary> items) {
            super.onPostExecute(items);
            setSearchButtonState(true);
            if (items != null) {
                if (searchResultAdapter != null && items.size() > 0) {
                    try {
                        emptyLayout.setVisibility(View.GONE);
                        searchResultAdapter.setItems((List<BookSummary>) items);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new Handler here is created on the main thread, so the runnable runs after the
                // current UI message has finished.
                new Handler().post(new SearchResultPostRunnable(this));
                if (keyword != null) {
                    keyword.replace("%", "");
                }
                if (items.size() <= 0) {
                    switchPanel(3);
                } else {
                    switchPanel(1);
                }
            } else {
                switchPanel(2);
                AppManager.showToast(AnswerAddBookSearchActivity.this, R.string.search_failed);
            }
        }

        /**
         * Mode 1 starts from an empty list so a promoted book can be put in front even when the
         * main search returned nothing. Any exception yields null, which showResults treats as a
         * failed search.
         */
        private List<BookSummary> search(String... params) {
            try {
                if (searchMode == 1) {
                    List<BookSummary> results = new ArrayList();
                    SearchResultRoot result;
                    if (monthMode) {
                        result = ApiClient.getApi().searchMonthlyBooks(params[0]);
                    } else {
                        result = ApiClient.getApi().searchBooks(params[0]);
                    }
                    if (result != null) {
                        results = result.getBooks();
                        result.getTotal();
                    }
                    // The promoted book from getSearchProm is inserted at index 0, ahead of the
                    // normal results.
                    SearchPromRoot promResult = ApiClient.getApi().getSearchProm(params[0]);

                    if (promResult != null && promResult.getProm() != null) {
                        results.add(0, promResult.getProm());
                    }

                    return results;
                }
                // Modes other than 1 use the keyword endpoint and return its books directly, with
                // no promoted entry.
                SearchResultRoot result = ApiClient.getApi().searchBooksByKeyword(params[0]);

                if (result != null) {
                    result.getTotal();

                    return result.getBooks();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return search((String[]) params);
        }

        @Override
        protected void onPostExecute(Object res) {
            List<BookSummary> subBooks = (List<BookSummary>) res;
            showResults(subBooks);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the prompt list and disables the clean button while the query runs.
            setSearchButtonState(false);
        }

    }

    /**
     * Fetches hot words for the second flow view; a null response, including one caused by an
     * exception, only shows a toast.
     */
    final class HotWordsTask extends BaseAsyncTask {
        final AnswerAddBookSearchActivity activity = AnswerAddBookSearchActivity.this;

        private SearchHotWords fetchHotWords() {
            try {
                return ApiClient.getApi().getSearchHotWords();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchHotWords();
        }

        @Override
        protected final void onPostExecute(Object res) {
            SearchHotWords subBooks = (SearchHotWords) res;
            if (subBooks != null) {
                // Two forms of each word are built: Word objects with show 0 for e.a under the
                // hot-search path, and a plain string array for the view.
                List<AutoFlowView.Word> words = new ArrayList<AutoFlowView.Word>();
                List<SearchHotWords.SearchHotWordsBean> beans = subBooks.getSearchHotWords();
                String[] wordsStr = new String[beans.size()];
                for (int i = 0; i < beans.size(); i++) {
                    wordsStr[i] = beans.get(i).getWord();
                    AutoFlowView.Word word = new AutoFlowView.Word();
                    word.show = 0;
                    word.content = beans.get(i).getWord();
                    words.add(word);
                }
                com.handmark2.pulltorefresh.library.internal.e.a(words, AppConstants.HOT_SEARCH_HISTORY_PATH,
                        "hot_search_hotword.txt");
                newHotKeywordContainer.setVisibility(View.GONE);
                newHotFlowView.setWords(wordsStr);
                newHotFlowView.setOnItemClickListener(new AnswerSearchFlowListener(this));

            } else {
                AppManager.showToast(AnswerAddBookSearchActivity.this, "网络不给力！");
            }

        }

    }

    /**
     * Fetches hot keywords for the first flow view; every Throwable from the call is caught and
     * turns into a null result.
     */
    final class HotKeywordTask extends BaseAsyncTask {
        final AnswerAddBookSearchActivity activity = AnswerAddBookSearchActivity.this;

        private HotKeywordResult fetchHotKeywords() {
            try {
                return getApiService().getHotKeywords();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchHotKeywords();
        }

        @Override
        protected final void onPostExecute(Object result) {
            HotKeywordResult res = (HotKeywordResult) result;
            try {
                if (res != null) {
                    // Cached Word objects keep the book id next to its name and go to the same
                    // path and file that onCreate reads before deciding whether to start this
                    // task.
                    List<AutoFlowView.Word> words = new ArrayList();
                    for (HotKeywordResult.Word word : res.getNewHotWords()) {
                        AutoFlowView.Word tempWord = new AutoFlowView.Word();
                        tempWord.show = 0;
                        tempWord.content = word.getBookName();
                        tempWord.bookId = word.getBookId();
                        words.add(tempWord);
                    }
                    com.handmark2.pulltorefresh.library.internal.e.a(words, AppConstants.SEARCH_HISTORY_PATH,
                            "search_hotword.txt");
                    hotKeywordContainer.setVisibility(View.GONE);
                    // The view receives the raw response words, while the cache holds the
                    // converted Word objects.
                    hotFlowView.setHotWords(res.getNewHotWords());
                    hotFlowView.setOnItemClickListener(new AnswerSearchWordListener(this));
                    changeButton.setOnClickListener(new ChangeHotWordsClickListener(activity));
                } else {
                    AppManager.showToast(AnswerAddBookSearchActivity.this, "网络不给力！");
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Started by switchPanel(1) after a non-empty search; fills suggestTags and the result header.
     * A failed fetch returns null and leaves both unchanged.
     */
    final class SuggestTask extends BaseAsyncTask {

        private SuggestCompleteRoot fetchSuggestions(String... keywords) {
            try {
                return getApiService().getSuggestComplete(keywords[0]);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchSuggestions((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            SuggestCompleteRoot res = (SuggestCompleteRoot) result;
            if (res != null) {
                try {
                    List<SuggestCompleteRoot.KeywordsBean> keyWords = res.getKeywords();
                    // The old tags are cleared before the early return, so month mode still drops
                    // previous tags.
                    if (suggestTags.size() > 0) {
                        suggestTags.clear();
                    }
                    for (int i = 0; i < keyWords.size(); i++) {
                        String tag = keyWords.get(i).getTag();
                        if (tag.equals("cat") || tag.equals("tag") || tag.equals("bookauthor")) {
                            suggestTags.add(keyWords.get(i));
                        }
                    }
                    if (suggestTags.size() <= 0 || monthMode) {
                        return;
                    }
                    try {
                        // Removing before adding keeps the header from being added twice when
                        // several searches reach this point.
                        searchList.removeHeaderView(searchHeadView);
                        searchList.addHeaderView(searchHeadView);
                        // Exactly four matches drop the entry at index 1, leaving three to fill
                        // the three layouts; e.g. [cat, tag, tag, bookauthor] becomes [cat, tag,
                        // bookauthor].
                        if (suggestTags.size() == 4) {
                            suggestTags.remove(1);
                        }
                        showSuggestTags(suggestTags);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows one layout per entry for sizes 1 to 3 and sets its text; a null, empty or longer list
     * leaves the layouts as they were.
     */
    void showSuggestTags(List<SuggestCompleteRoot.KeywordsBean> data) {
        try {
            if (data != null && data.size() > 0) {
                if (data.size() == 1) {
                    tagLayout1.setVisibility(View.VISIBLE);
                    tagLayout2.setVisibility(View.GONE);
                    tagLayout3.setVisibility(View.GONE);
                    tagText1.setText(data.get(0).getText());
                } else if (data.size() == 2) {
                    tagLayout1.setVisibility(View.VISIBLE);
                    tagLayout2.setVisibility(View.VISIBLE);
                    tagLayout3.setVisibility(View.GONE);
                    tagText1.setText(data.get(0).getText());
                    tagText2.setText(data.get(1).getText());

                } else if (data.size() == 3) {
                    tagLayout1.setVisibility(View.VISIBLE);
                    tagLayout2.setVisibility(View.VISIBLE);
                    tagLayout3.setVisibility(View.VISIBLE);
                    tagText1.setText(data.get(0).getText());
                    tagText2.setText(data.get(1).getText());
                    tagText3.setText(data.get(2).getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * keyword must be non-null here; doSearch or restored state sets it. The '%'-free keyword goes
     * to the custom search screen under "AddBookKey".
     */
    private void openCustomSearch() {
        Intent intent = new Intent(this, CustomSearchActivity.class);
        String str = keyword.replace("%", "");
        if (str != null) {
            intent.putExtra("AddBookKey", str);
        }
        startActivity(intent);
    }

    /**
     * True only when the input no longer holds paramString and paramString is not lastKeyword.
     * Example: input "abc", paramString "ab", lastKeyword "x" gives true; input still "ab" gives
     * false whatever lastKeyword is.
     */
    boolean isKeywordChanged(String paramString) {
        return (!(searchInput.getText().toString().equals(paramString)))
                && (!paramString.equals(lastKeyword));
    }

    /**
     * Adapter and click listener over historyItems, which doSearch and clearHistory change before
     * calling notifyDataSetChanged.
     */
    public final class SearchHistoryAdapter extends BaseAdapter
            implements AdapterView.OnItemClickListener {
        final class HistoryViewHolder {
            TextView textView;

            HistoryViewHolder(View view) {
                this.textView = ((TextView) view.findViewById(R.id.search_history_item));
            }
        }

        public final int getCount() {
            return historyItems.size();
        }

        public final Object getItem(int position) {
            return historyItems.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position, so convertView is never reused.
            convertView = getLayoutInflater().inflate(R.layout.list_item_search_history, parent,
                    false);

            AnswerAddBookSearchActivity.SearchHistoryAdapter.HistoryViewHolder holder =
                    new HistoryViewHolder(convertView);
            if (position >= 0) {
                if (position < historyItems.size()) {
                    String text = historyItems.get(position);
                    holder.textView.setText(text);
                }
            }

            return convertView;
        }

        public final void onItemClick(AdapterView item, View itemView, int index, long id) {
            // The history list has no header views, so index maps straight to historyItems.
            if (index >= 0) {
                if (index < historyItems.size()) {
                    String text = historyItems.get(index);
                    setKeywordAndSearch(text);
                }
            }

        }


    }

    /**
     * Backs the prompt list: items holds the suggestion texts shown, replaced by
     * SuggestFilter.publishResults, and suggestions holds the raw entries from the last completion
     * call.
     */
    public final class PromptAdapter extends BaseAdapter
            implements AdapterView.OnItemClickListener, Filterable {

        SuggestFilter filter;
        List<String> items = new ArrayList<String>();
        private List<SuggestCompleteRoot.KeywordsBean> suggestions = new ArrayList<SuggestCompleteRoot.KeywordsBean>();

        public final int getCount() {
            return this.items.size();
        }

        /**
         * Created on first request and reused, so every filter request for this adapter goes
         * through one SuggestFilter.
         */
        public final Filter getFilter() {
            if (this.filter == null) {
                this.filter = new SuggestFilter();
            }
            return this.filter;
        }

        public final Object getItem(int position) {
            if ((position >= 0) && (position < this.items.size())) {
                return this.items.get(position);
            }
            return null;
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * Drawing any prompt row hides the empty layout, and both icons are hidden, so only the
         * text is shown.
         */
        public final View getView(int position, View convertView, ViewGroup parent) {
            convertView = AnswerAddBookSearchActivity.this.getLayoutInflater().inflate(
                    R.layout.list_item_search_prompt, parent, false);
            PromptViewHolder holder = new PromptViewHolder(convertView);
            if (position >= 0) {
                try {
                    if (position < this.items.size()) {
                        AnswerAddBookSearchActivity.this.emptyLayout.setVisibility(View.GONE);
                        String text = this.items.get(position);
                        holder.textView.setText(text);
                        holder.tagIcon.setVisibility(View.GONE);
                        holder.genderIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }

        public final void onItemClick(AdapterView parentView, View v, int position, long id) {
            try {
                // The prompt list closes before the search, which also runs doSearch with the
                // chosen text.
                AnswerAddBookSearchActivity.this.promptList.setVisibility(View.GONE);
                if (position >= 0) {
                    if (position < this.items.size()) {
                        String text = this.items.get(position);
                        AnswerAddBookSearchActivity.this.setKeywordAndSearch(text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Lets the nested filter reach the activity's fields and views.
         */
        final AnswerAddBookSearchActivity activity() {
            return AnswerAddBookSearchActivity.this;
        }

        final class PromptViewHolder {
            TextView textView;
            ImageView tagIcon;
            ImageView genderIcon;

            PromptViewHolder(View view) {
                this.textView = ((TextView) view.findViewById(R.id.search_prompt_list_item));
                this.tagIcon = ((ImageView) view.findViewById(R.id.iv_search_tag));
                // Only the text view and two of the three icons are kept; the iv_search_result_tag
                // lookup is not stored.
                view.findViewById(R.id.iv_search_result_tag);
                this.genderIcon = ((ImageView) view.findViewById(R.id.iv_search_gender_tag));
            }
        }

        final class SuggestFilter extends Filter {
            /**
             * Runs on the Filter's worker thread. values ends with the typed text and the
             * constraint, with the suggestion texts placed in front of them:
             * ["s1","s2",typed,constraint]. Empty input skips the request and leaves just the two
             * trailing values.
             */
            protected final FilterResults performFiltering(CharSequence constraint) {
                String keyword = PromptAdapter.this.activity().searchInput.getText().toString();
                List values = new ArrayList();
                List keywords = new ArrayList();
                values.add(keyword);
                values.add(constraint.toString());
                if (!(TextUtils.isEmpty(keyword))) {
                    try {
                        ApiClient.getInstance();
                        SuggestCompleteRoot result = ApiClient.getApi().getSuggestComplete(keyword);

                        if (suggestions.size() > 1) {
                            suggestions.clear();
                        }
                        // If the call throws, for example because result is null, the exception is
                        // caught and the texts gathered so far are still put in front.
                        suggestions = result.getKeywords();
                        for (int i = 0; i < suggestions.size(); ++i) {
                            keywords.add(suggestions.get(i).getText());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    values.addAll(0, keywords);
                }
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = values;
                results.count = values.size();
                return results;
            }

            /**
             * Runs on the UI thread. The value at total-2 is the text that was typed when
             * filtering started; suggestions are shown only if that text is still current.
             * Example: ["a1","a2","ab","ab"] while the input still reads "ab" gives items
             * ["a1","a2"].
             */
            protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
                int visibility = 0;
                List amount = (List) results.values;
                List list = null;
                if (amount == null) {
                    return;
                }
                int total = amount.size();

                // The last two values are the typed text and the filter constraint
                if (total >= 2) {
                    String keyword = (String) amount.get(total - 2);
                    // Exactly two values means no suggestions, so items becomes empty and the
                    // prompt list is hidden.
                    if (total > 2) {
                        if (!(PromptAdapter.this.activity().isKeywordChanged(keyword))) {
                            list = amount.subList(0, total - 2);
                        } else {
                            list = new ArrayList();
                        }
                    } else {
                        list = new ArrayList();
                    }
                    items = list;
                    if (items.isEmpty()) {
                        // An empty list invalidates the adapter rather than just notifying a
                        // change.
                        notifyDataSetInvalidated();
                    } else {
                        notifyDataSetChanged();
                    }
                    SearchFixListView view = PromptAdapter.this.activity().promptList;
                    if (items.isEmpty()) {
                        // 8 is View.GONE; the initial 0 is View.VISIBLE, used when there are
                        // items.
                        visibility = 8;
                    }
                    view.setVisibility(visibility);
                }
            }
        }
    }
}
