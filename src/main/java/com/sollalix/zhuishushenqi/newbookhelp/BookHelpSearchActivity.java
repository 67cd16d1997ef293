/*
 * Runs the book-help question search screen. Typed text goes through SuggestAdapter's filter,
 * which fetches matching question titles in the background and shows them in the prompt list.
 * Submitting a keyword, for example from the history list or the "tag" intent extra, goes through
 * search. search updates the history of at most six entries, then starts a SearchTask or
 * KeywordSearchTask, whose result fills the shared questions list and picks a view through
 * setViewState. Tasks get searchType, keyword, token and the next cursor as their four string
 * arguments. Each result callback writes next back, and LoadMoreTask uses it to append the
 * following page.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.model.SuggestAddQuestion;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.SearchEditText;
import com.sollalix.zhuishushenqi.widget.SearchFixListView;

import java.util.ArrayList;
import java.util.List;

public class BookHelpSearchActivity extends BaseActivity
{
  SearchEditText searchInput;
  ImageButton cleanButton;
  private TextView cancelView;
  private PullToRefreshListView resultListView;
  private ListView listView;
  private ProgressBar loadingBar;
  private ImageView clearHistoryButton;
  private ListView historyListView;
  SearchFixListView promptListView;
  SearchHistoryAdapter historyAdapter;
  List<String> searchHistory;
  LinearLayout selectWordLayout;
  /**
   * Last submitted query, trimmed and with every '%' removed; onCreate also restores it from the
   * "saved_keyword" state entry.
   */
  String keyword;
  /**
   * Becomes true on the first search; from then on, disabling the search controls no longer brings
   * back selectWordLayout.
   */
  boolean hasSearched;
  private LinearLayout emptyLayout;
  private LinearLayout noResultLayout;
  /**
   * Set in onCreate only when logged in; otherwise null is passed as the token argument to the
   * search API.
   */
  String token;
  /**
   * Paging cursor from the latest search response. search resets it to null so a new query starts
   * at the first page, and each result callback overwrites it.
   */
  String next;
  private BookHelpItemAdapter questionAdapter;
  /**
   * Field text captured when a suggestion pass or a KeywordSearchTask starts; isOutdatedQuery
   * accepts a query equal to it.
   */
  String queryText;
  LoadMoreTask loadMoreTask;
  View footerView;
  private InputMethodManager inputMethodManager;
  SuggestAdapter suggestAdapter;
  /**
   * Sent as the first search API argument by every search started in this class.
   */
  String searchType = "search";
  /**
   * Results shown by questionAdapter: SearchTask clears and refills it, LoadMoreTask appends to
   * it.
   */
  private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList<>();
  /**
   * Installed on the result list only after a full page of 10 arrived with a non-empty next
   * cursor, and removed otherwise.
   */
  private PullToRefreshBase.OnLastItemVisibleListener onLastItemListener = new LoadMoreListener(this);

  /**
   * Clears focus, then hides the keyboard with the input's window token. The InputMethodManager is
   * fetched on first use and cached. SOFT_INPUT_STATE_HIDDEN replaces the always-visible mode set
   * in onCreate, so the window does not reopen the keyboard.
   */
  final void hideKeyboard()
  {
    this.searchInput.clearFocus();
    if (this.inputMethodManager == null)
      this.inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
    this.inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  // 0: loading, 1: results, 2: failed, 3: no results
  private void setViewState(int state)
  {
    // States 0, 1 and 3 break to the shared footer hide below. State 2 hides the footer itself and
    // returns, and any other value changes nothing.
    switch (state)
    {
    case 0:
      this.loadingBar.setVisibility(View.VISIBLE);
      this.emptyLayout.setVisibility(View.GONE);
      this.resultListView.setVisibility(View.GONE);
      break;
    case 1:
      this.loadingBar.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.GONE);
      this.resultListView.setVisibility(View.VISIBLE);
      break;
    case 2:
      this.loadingBar.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.GONE);
      this.resultListView.setVisibility(View.GONE);
      this.footerView.setVisibility(View.GONE);
      return;
    case 3:
      this.loadingBar.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.noResultLayout.setVisibility(View.VISIBLE);
      this.resultListView.setVisibility(View.GONE);
      break;
    default:
      return;
    }
    this.footerView.setVisibility(View.GONE);
  }

  /**
   * Empties the in-memory history and refreshes its list. It then calls e.a with the now empty
   * list and the same path and file name that search uses, and disables the clear button.
   */
  void clearHistory()
  {
    this.searchHistory.clear();
    this.historyAdapter.notifyDataSetChanged();
    com.handmark2.pulltorefresh.library.internal.e.a(this.searchHistory, AppConstants.BOOK_HELP_SEARCH_HISTORY_PATH, "book_help_search_history.txt");
    setClearHistoryEnabled(false);
  }

  /**
   * SearchTask calls this with false when a request starts and with true when it ends. Enabling
   * hides the word selection panel and returns early.
   */
  void setSearchControlsEnabled(boolean enabled)
  {
    this.cleanButton.setEnabled(enabled);
    // The clean button is VISIBLE (0) only while enabled and the input has focus; otherwise it is
    // INVISIBLE (4) and keeps its space.
    this.cleanButton.setVisibility(enabled && this.searchInput.isFocused() ? 0 : 4);
    if (this.selectWordLayout != null)
    {
      if (enabled)
      {
        this.selectWordLayout.setVisibility(View.GONE);
        return;
      }
      // When disabled, the word panel comes back only before the first search, and the suggestion
      // list is hidden either way.
      if (!this.hasSearched)
        this.selectWordLayout.setVisibility(View.VISIBLE);
      this.promptListView.setVisibility(View.GONE);
    }
  }

  final void search(String paramString, boolean fromHistory)
  {
    this.selectWordLayout.setVisibility(View.GONE);
    // The argument is written into the field, and the keyword is then read back from the field
    // rather than taken from the argument.
    this.searchInput.setTextByCode(paramString);
    this.promptListView.setVisibility(View.GONE);
    // For example, " 50%off " becomes "50off".
    this.keyword = this.searchInput.getText().toString().trim().replace("%", "");
    this.hasSearched = true;
    this.next = null;
    String query = this.keyword;
    // Removing an existing entry first means a repeated query moves to the front instead of
    // appearing twice. Only when six entries remain is the last one dropped. Example:
    // [a,b,c,d,e,f] plus g becomes [g,a,b,c,d,e], while [a,b,c] plus b becomes [b,a,c].
    if (this.searchHistory.contains(query))
      this.searchHistory.remove(query);
    if (this.searchHistory.size() >= 6)
      this.searchHistory.remove(this.searchHistory.size() - 1);
    this.searchHistory.add(0, query);
    this.historyAdapter.notifyDataSetChanged();
    com.handmark2.pulltorefresh.library.internal.e.a(this.searchHistory, AppConstants.BOOK_HELP_SEARCH_HISTORY_PATH, "book_help_search_history.txt");
    setClearHistoryEnabled(true);
    // When e.j(this) is false, no task starts and the network_unconnected toast is shown; the
    // history has already been updated by then.
    if (com.handmark2.pulltorefresh.library.internal.e.j(this))
    {
      setViewState(0);
      // History taps use KeywordSearchTask, which also records the field text in queryText before
      // the request. Other callers use plain SearchTask.
      if (fromHistory)
      {
        new KeywordSearchTask().start(new String[] { this.searchType, this.keyword, this.token, this.next });
        return;
      }
      new SearchTask().start(new String[] { this.searchType, this.keyword, this.token, this.next });
      return;
    }
    AppManager.showToast(this, R.string.network_unconnected);
  }

  /**
   * Clickable, enabled and focusable are switched together, so a disabled clear-history image
   * neither reacts to taps nor takes focus.
   */
  private void setClearHistoryEnabled(boolean enabled)
  {
    this.clearHistoryButton.setClickable(enabled);
    this.clearHistoryButton.setEnabled(enabled);
    this.clearHistoryButton.setFocusable(enabled);
  }

  // True when the suggestions were requested for text that is no longer in the input
  boolean isOutdatedQuery(String query)
  {
    // A query counts as current if it equals either the live field text or the last captured
    // queryText.
    return !this.searchInput.getText().toString().equals(query) && !query.equals(this.queryText);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_newbookhelp_search);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    if (AppUtil.isLoggedIn())
      this.token = AppUtil.getAccount().getToken();
    // The search bar is inflated separately and installed as the custom action bar. The input,
    // clean button and cancel view therefore come from this layout, not from the content view.
    View localView = LayoutInflater.from(this).inflate(R.layout.new_bookhelp_search_ab, null, false);
    localView.findViewById(R.id.search_input_layout);
    this.searchInput = ((SearchEditText)localView.findViewById(R.id.search_input_edit));
    this.cleanButton = ((ImageButton)localView.findViewById(R.id.search_input_clean));
    this.cancelView = ((TextView)localView.findViewById(R.id.search_cancel));
    setCustomActionBar(localView);
    // The keyboard is forced visible with resize, so the lists shrink above it until hideKeyboard
    // switches to hidden.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    this.searchInput.requestFocus();
    this.resultListView = ((PullToRefreshListView)findViewById(R.id.search_list));
    // Pull to refresh is off, so the list grows only through LoadMoreTask. The loading footer is
    // added once here and starts hidden.
    this.resultListView.setPullToRefreshEnabled(false);
    this.listView = ((ListView)this.resultListView.getRefreshableView());
    this.footerView = LayoutInflater.from(this).inflate(R.layout.loading_item, null);
    if (com.handmark2.pulltorefresh.library.internal.e.h())
      this.listView.setFooterDividersEnabled(false);
    this.listView.addFooterView(this.footerView);
    this.footerView.setVisibility(View.GONE);
    this.questionAdapter = new BookHelpItemAdapter(LayoutInflater.from(this), 3, this);
    this.listView.setAdapter(this.questionAdapter);
    this.loadingBar = ((ProgressBar)findViewById(R.id.pb_loading));
    findViewById(R.id.su);
    this.clearHistoryButton = ((ImageView)findViewById(R.id.clear_history));
    this.historyListView = ((ListView)findViewById(R.id.search_history_list));
    this.promptListView = ((SearchFixListView)findViewById(R.id.search_prompt_list));
    this.suggestAdapter = new SuggestAdapter();
    this.promptListView.setAdapter(this.suggestAdapter);
    // The adapter also acts as the click listener, so tapping a suggestion opens that question.
    this.promptListView.setOnItemClickListener(this.suggestAdapter);
    this.selectWordLayout = ((LinearLayout)findViewById(R.id.select_word_layout));
    this.emptyLayout = ((LinearLayout)findViewById(R.id.search_empty_layout));
    this.noResultLayout = ((LinearLayout)findViewById(R.id.ll_all_no_result));
    // After recreation, the saved keyword is put back into the field only; no search is run again.
    if (paramBundle != null)
    {
      this.keyword = paramBundle.getString("saved_keyword");
      if (this.keyword != null)
        this.searchInput.setTextByCode(this.keyword);
    }
    this.selectWordLayout.setOnTouchListener(new SelectWordTouchListener(this));
    this.searchInput.setOnEditorActionListener(new EditorActionListener(this));
    this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
    this.searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
    this.cleanButton.setOnClickListener(new CleanClickListener(this));
    this.cancelView.setOnClickListener(new BackClickListener(this));
    this.searchInput.setOnUserInputListener(new UserInputListener(this));
    // e.h is called with the same path and file name that search passes to e.a. A null result
    // falls back to an empty list, and an empty list disables the clear button.
    this.searchHistory = ((List)com.handmark2.pulltorefresh.library.internal.e.h(AppConstants.BOOK_HELP_SEARCH_HISTORY_PATH, "book_help_search_history.txt"));
    if (this.searchHistory == null)
      this.searchHistory = new ArrayList<>();
    if (this.searchHistory.size() == 0)
      setClearHistoryEnabled(false);
    this.historyAdapter = new SearchHistoryAdapter();
    this.historyListView.setAdapter(this.historyAdapter);
    this.historyListView.setOnItemClickListener(this.historyAdapter);
    this.clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
    // A non-empty "tag" extra runs a plain SearchTask at once and hides the keyboard.
    String tag = getIntent().getStringExtra("tag");
    if (!TextUtils.isEmpty(tag))
    {
      this.searchInput.setTextByCode(tag);
      UmengEvents.onEvent(this, "搜索页执行搜索");
      search(tag, false);
      hideKeyboard();
    }
  }

  /**
   * Holds the three text views of a suggestion row, so recycled rows skip findViewById.
   */
  final class QuestionViewHolder
  {
    TextView titleView;
    TextView followCountView;
    TextView answerCountView;
  }

  /**
   * suggestions gives the row count, while suggestQuestions gives row content and click targets at
   * the same positions. suggestQuestions is replaced only when new titles arrive; with no titles
   * the count is zero, so the old beans are not read.
   */
  final class SuggestAdapter extends BaseAdapter
    implements AdapterView.OnItemClickListener, Filterable
  {
    private SuggestFilter filter;
    private List<String> suggestions = new ArrayList<>();
    private List<SuggestAddQuestion.QuestionsBean> suggestQuestions = new ArrayList<>();

    @Override
    public final int getCount()
    {
      return this.suggestions.size();
    }

    @Override
    public final Filter getFilter()
    {
      // Created on first request and reused afterwards.
      if (this.filter == null)
        this.filter = new SuggestFilter();
      return this.filter;
    }

    @Override
    public final Object getItem(int paramInt)
    {
      // Out-of-range positions return null instead of throwing.
      if ((paramInt >= 0) && (paramInt < this.suggestions.size()))
        return this.suggestions.get(paramInt);
      return null;
    }

    @Override
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      QuestionViewHolder holder;
      if (paramView == null)
      {
        paramView = View.inflate(BookHelpSearchActivity.this, R.layout.list_item_add_question, null);
        holder = new QuestionViewHolder();
        holder.titleView = ((TextView)paramView.findViewById(R.id.question_title));
        holder.followCountView = ((TextView)paramView.findViewById(R.id.attention_count));
        holder.answerCountView = ((TextView)paramView.findViewById(R.id.answer_count));
        paramView.setTag(holder);
      }
      else
      {
        holder = (QuestionViewHolder)paramView.getTag();
      }
      // Title and both counts come from the bean at this position; the counts pass through e.g and
      // are turned into strings by concatenation.
      holder.titleView.setText(this.suggestQuestions.get(paramInt).getTitle());
      holder.followCountView.setText(com.handmark2.pulltorefresh.library.internal.e.g(this.suggestQuestions.get(paramInt).getFollowCount()) + "");
      holder.answerCountView.setText(com.handmark2.pulltorefresh.library.internal.e.g(this.suggestQuestions.get(paramInt).getAnswerCount()) + "");
      return paramView;
    }

    /**
     * Hides the suggestion list, then opens the question detail screen with the bean's id under
     * "questionId". Any exception thrown here, such as a position outside suggestQuestions, is
     * printed and the tap is ignored.
     */
    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      try
      {
        BookHelpSearchActivity.this.promptListView.setVisibility(View.GONE);
        SuggestAddQuestion.QuestionsBean bean = this.suggestQuestions.get(paramInt);
        Intent intent = new Intent(BookHelpSearchActivity.this, BookHelpQuestionDetailActivity.class);
        intent.putExtra("questionId", bean.getId());
        BookHelpSearchActivity.this.startActivity(intent);
        UmengEvents.onEvent(BookHelpSearchActivity.this, "联想问题点击");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    final class SuggestFilter extends Filter
    {
      // Result list holds the suggested titles followed by the queried text and the filter constraint
      @Override
      protected final Filter.FilterResults performFiltering(CharSequence paramCharSequence)
      {
        BookHelpSearchActivity.this.queryText = BookHelpSearchActivity.this.searchInput.getText().toString();
        List<String> localList = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // the fetched questions reach publishResults with their titles, so getView's list changes on the UI thread only
        List<SuggestAddQuestion.QuestionsBean> fetched = new ArrayList<>();
        localList.add(BookHelpSearchActivity.this.queryText);
        localList.add(paramCharSequence.toString());
        if (!TextUtils.isEmpty(BookHelpSearchActivity.this.queryText))
        {
          try
          {
            ApiClient.getInstance();
            SuggestAddQuestion question = ApiClient.getApi().suggestQuestions(BookHelpSearchActivity.this.queryText);
            fetched = question.getQuestions();
            for (int i = 0; i < fetched.size(); i++)
              titles.add(fetched.get(i).getTitle());
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // Titles go in front so that publishResults can find the captured text at index size -
          // 2.
          localList.addAll(0, titles);
        }
        Filter.FilterResults results = new Filter.FilterResults();
        results.values = new Pair<>(localList, fetched);
        results.count = localList.size();
        return results;
      }

      @Override
      protected final void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
      {
        Pair<List<String>, List<SuggestAddQuestion.QuestionsBean>> pair = (Pair)paramFilterResults.values;
        if (pair == null)
          return;
        List<String> values = pair.first;
        int size = values.size();
        if (size < 2)
          return;
        int queryIndex = size - 2;
        String query = values.get(queryIndex);
        List<String> list = size > 2 && !BookHelpSearchActivity.this.isOutdatedQuery(query) ? values.subList(0, queryIndex) : new ArrayList<String>();
        if (!list.isEmpty())
        {
          if (SuggestAdapter.this.suggestQuestions.size() > 1)
            SuggestAdapter.this.suggestQuestions.clear();
          // Beans are replaced together with the new titles so that positions in both lists stay
          // aligned.
          SuggestAdapter.this.suggestQuestions = pair.second;
        }
        SuggestAdapter.this.suggestions = list;
        if (SuggestAdapter.this.suggestions.isEmpty())
          SuggestAdapter.this.notifyDataSetInvalidated();
        else
          SuggestAdapter.this.notifyDataSetChanged();
        BookHelpSearchActivity.this.promptListView.setVisibility(SuggestAdapter.this.suggestions.isEmpty() ? 8 : 0);
      }
    }
  }

  /**
   * Sends the same request and handles the result as SearchTask. Before the request it also stores
   * the field text in queryText on the UI thread, so isOutdatedQuery treats that text as current.
   */
  final class KeywordSearchTask extends SearchTask
  {
    @Override
    protected final void onPreExecute()
    {
      super.onPreExecute();
      BookHelpSearchActivity.this.queryText = BookHelpSearchActivity.this.searchInput.getText().toString();
    }
  }

  final class LoadMoreTask extends BaseAsyncTask<String, Void, NewBookHelpQuestonBean>
  {
    @Override
    protected final NewBookHelpQuestonBean doInBackground(String... paramArrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        // Arguments are type, keyword, token and cursor. onPostExecute compares the page size with
        // the same 10 to decide whether more may follow.
        return ApiClient.getApi().searchQuestions(paramArrayOfString[0], paramArrayOfString[1], paramArrayOfString[2], paramArrayOfString[3], 10);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected final void onPostExecute(NewBookHelpQuestonBean paramNewBookHelpQuestonBean)
    {
      super.onPostExecute(paramNewBookHelpQuestonBean);
      // The footer is hidden whatever the outcome.
      BookHelpSearchActivity.this.footerView.setVisibility(View.GONE);
      if ((paramNewBookHelpQuestonBean != null) && (paramNewBookHelpQuestonBean.isOk()))
      {
        // On success, the cursor advances and the new page is appended to the shared list, which
        // is handed to the adapter again in full.
        BookHelpSearchActivity.this.next = paramNewBookHelpQuestonBean.getNext();
        int size = paramNewBookHelpQuestonBean.getQuestions().size();
        if (size > 0)
        {
          for (NewBookHelpQuestonBean.QuestionsBean localQuestionsBean : paramNewBookHelpQuestonBean.getQuestions())
            BookHelpSearchActivity.this.questions.add(localQuestionsBean);
          BookHelpSearchActivity.this.questionAdapter.setItems(BookHelpSearchActivity.this.questions);
          // Paging stays armed only for a full page with a cursor. A short or empty page removes
          // the listener, for example 4 results, or 10 results with no next.
          if ((size >= 10) && (!TextUtils.isEmpty(BookHelpSearchActivity.this.next)))
          {
            BookHelpSearchActivity.this.resultListView.setOnLastItemVisibleListener(BookHelpSearchActivity.this.onLastItemListener);
            return;
          }
        }
        BookHelpSearchActivity.this.resultListView.setOnLastItemVisibleListener(null);
        return;
      }
      // A null or not-ok response leaves the listener and the list as they were and shows a toast.
      AppManager.showToast(BookHelpSearchActivity.this, "");
    }
  }

  /**
   * Loads the first page for a new query. Controls are disabled while it runs and enabled again
   * afterwards, and the keyboard is hidden whatever the outcome.
   */
  class SearchTask extends BaseAsyncTask<String, Void, NewBookHelpQuestonBean>
  {
    @Override
    protected NewBookHelpQuestonBean doInBackground(String... paramArrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().searchQuestions(paramArrayOfString[0], paramArrayOfString[1], paramArrayOfString[2], paramArrayOfString[3], 10);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(NewBookHelpQuestonBean paramNewBookHelpQuestonBean)
    {
      super.onPostExecute(paramNewBookHelpQuestonBean);
      BookHelpSearchActivity.this.setSearchControlsEnabled(true);
      // Results replace the list only for an ok response with a non-null question list; anything
      // else shows the failure state.
      if ((paramNewBookHelpQuestonBean != null) && (paramNewBookHelpQuestonBean.isOk()) && (paramNewBookHelpQuestonBean.getQuestions() != null))
      {
        BookHelpSearchActivity.this.setViewState(1);
        // The previous query's results are dropped before the new page is added.
        BookHelpSearchActivity.this.questions.clear();
        BookHelpSearchActivity.this.next = paramNewBookHelpQuestonBean.getNext();
        int size = paramNewBookHelpQuestonBean.getQuestions().size();
        if (size > 0)
        {
          for (NewBookHelpQuestonBean.QuestionsBean localQuestionsBean : paramNewBookHelpQuestonBean.getQuestions())
            BookHelpSearchActivity.this.questions.add(localQuestionsBean);
          BookHelpSearchActivity.this.questionAdapter.setItems(BookHelpSearchActivity.this.questions);
          // Example: 10 results with a next cursor install the last-item listener; 7 results, or
          // an empty cursor, remove it.
          if ((size < 10) || (TextUtils.isEmpty(BookHelpSearchActivity.this.next)))
            BookHelpSearchActivity.this.resultListView.setOnLastItemVisibleListener(null);
          else
            BookHelpSearchActivity.this.resultListView.setOnLastItemVisibleListener(BookHelpSearchActivity.this.onLastItemListener);
        }
        else
        {
          // An empty page shows the no-result layout instead of the list.
          BookHelpSearchActivity.this.setViewState(3);
        }
      }
      else
      {
        BookHelpSearchActivity.this.setViewState(2);
      }
      BookHelpSearchActivity.this.hideKeyboard();
    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      BookHelpSearchActivity.this.setSearchControlsEnabled(false);
    }
  }

  /**
   * Reads the activity's searchHistory directly, so every change to that list has to be followed
   * by notifyDataSetChanged, as search and clearHistory do.
   */
  public final class SearchHistoryAdapter extends BaseAdapter
    implements AdapterView.OnItemClickListener
  {
    @Override
    public final int getCount()
    {
      return BookHelpSearchActivity.this.searchHistory.size();
    }

    @Override
    public final Object getItem(int paramInt)
    {
      return BookHelpSearchActivity.this.searchHistory.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // A new row is inflated for every call; convertView is not reused.
      View itemView = BookHelpSearchActivity.this.getLayoutInflater().inflate(R.layout.list_item_search_history, paramViewGroup, false);
      HistoryViewHolder holder = new HistoryViewHolder(itemView);
      if ((paramInt >= 0) && (paramInt < BookHelpSearchActivity.this.searchHistory.size()))
        holder.textView.setText((CharSequence)BookHelpSearchActivity.this.searchHistory.get(paramInt));
      return itemView;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      // Positions outside the history are ignored. A tapped entry reruns through search(...,
      // true), which also moves it to the front of the history.
      if ((paramInt >= 0) && (paramInt < BookHelpSearchActivity.this.searchHistory.size()))
      {
        UmengEvents.onEvent(BookHelpSearchActivity.this, "");
        BookHelpSearchActivity.this.search((String)BookHelpSearchActivity.this.searchHistory.get(paramInt), true);
      }
    }

    final class HistoryViewHolder
    {
      TextView textView;

      HistoryViewHolder(View view)
      {
        this.textView = ((TextView)view.findViewById(R.id.search_history_item));
      }
    }
  }
}
