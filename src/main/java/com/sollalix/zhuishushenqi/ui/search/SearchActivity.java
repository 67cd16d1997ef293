/*
 * Runs the app's search screen: a keyword box with live suggestions, a list of recent searches,
 * and a three-tab result pager for books, book lists and book help. While the user types,
 * SuggestFilter fetches suggestions from ApiClient on the filter's worker thread, and
 * publishResults shows them only if they still match the text in the box. A search from any path
 * (typing, history, prompt, intent extra or restored state) goes through performSearch.
 * performSearch records the keyword in a history of at most six entries, clears the per-tab loaded
 * flags and asks the fragment of the current tab to search. The other tabs search lazily when
 * onPageSelected first reaches them. The pager adapter's constructor creates the fragments and
 * sets searchReady, and a search that arrives before that is retried after a 200 ms delay.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.CodeTestActivity;
import com.sollalix.zhuishushenqi.model.SuggestCompleteRoot;
import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.BookTagListActivity;
import com.sollalix.zhuishushenqi.ui.home.ZssqFragmentPagerAdapter;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.SearchEditText;
import com.sollalix.zhuishushenqi.widget.SearchFixListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity
  extends BaseActivity
  implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
  /**
   * Adapter over historyList. performSearch and clearHistory call notifyDataSetChanged on it, so
   * it must exist before either runs.
   */
  SearchActivity.SearchHistoryAdapter adapter;
  private View cancelView;
  private FragmentManager fragmentManager;
  private boolean fromNormalPost;
  private View focusableView;
  /**
   * Entries 0 to 2 are read by openTagItem for the three tag buttons. Nothing in this class adds
   * to it.
   */
  private List<SuggestCompleteRoot.KeywordsBean> hintsList = new ArrayList();
  /**
   * Recent keywords, newest first, capped at six by performSearch. It is loaded in onCreate and
   * replaced by an empty list when the load returns null, so later code never sees null.
   */
  List<String> historyList;
  private ListView historyListView;
  private InputMethodManager inputMethodManager;
  private String keyword;
  private View clearHistoryView;
  private View clearInputView;
  /**
   * Set once a search has run. After that, clearing the input no longer brings back the
   * word-selection layout.
   */
  private boolean keywordSearched = false;
  private SearchBookFragment bookFragment;
  /**
   * The three tab flags (book, list, help) record whether that tab's fragment has already searched
   * for the current keyword. resetTabLoaded clears all of them at each new search.
   */
  private boolean bookTabLoaded;
  private SearchListFragment listFragment;
  private boolean listTabLoaded;
  private SearchBookHelpFragment bookHelpFragment;
  private boolean helpTabLoaded;
  private ViewPager viewPager;
  private View resultLayout;
  private RadioGroup tabGroup;
  private SearchPagerAdapter pagerAdapter;
  private boolean monthSearch;
  /**
   * 1 opens with the keyboard shown and no search. Any other value searches at once for the
   * "keyword" extra; createIntent(Context) uses 1.
   */
  private int searchMode;
  /**
   * Set from the monthSearch extra. It makes prompts plain keywords: no icons, and a tap searches
   * directly instead of opening a detail screen.
   */
  private boolean monthMode = false;
  SearchEditText searchEditText;
  private View selectWordLayout;
  private String searchKeyword;
  private SearchFixListView promptListView;
  SearchActivity.SearchPromptAdapter suggestAdapter;
  /**
   * Filled by SearchPagerAdapter's constructor with the book, list and help fragments at indices
   * 0, 1 and 2.
   */
  private List<Fragment> fragments = new ArrayList();
  private String[] tabTitles;
  /**
   * Index of the visible result tab, updated by onPageSelected and used by performSearch to pick
   * which fragment searches first.
   */
  int currentTab;
  /**
   * Becomes true once SearchPagerAdapter has created the fragments and false again in onDestroy.
   * performSearch defers the tab load while it is false.
   */
  private boolean searchReady;
  private boolean unusedFlag = false;
  /**
   * Text stored by saveTypedKeyword. isNewPrompt still accepts suggestions computed for this text
   * even after the box has changed.
   */
  String lastKeyword;
  boolean pendingFlag;
  public int tabIndex;
  
  public static Intent createIntent(Context paramContext)
  {
    // Mode 1 opens the empty search screen with the keyboard up and runs no search.
    return createIntent(paramContext, 1);
  }
  
  public static Intent createIntent(Context paramContext, int paramInt)
  {
    return new IntentBuilder().setClass(paramContext, SearchActivity.class).putExtra("search_mode", paramInt).build();
  }
  
  // Helpers used by the listener classes of this package.
  static String resetLastKeyword(SearchActivity paramSearchActivity, String paramString)
  {
    // Always clears lastKeyword and returns null, whatever string is passed.
    paramSearchActivity.lastKeyword = null;
    return null;
  }
  
  private void openTagItem(int paramInt)
  {
    try
    {
      // Each branch reads the bean's tag to choose a destination: "cat" opens a web page, "tag" a
      // tag list and "bookauthor" an author's books; any other tag does nothing. An out-of-range
      // index, for example on an empty hintsList, or a null tag throws, and the catch block below
      // absorbs it.
      if (((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getTag().equals("cat"))
      {
        // The bean's URL gets "&platform=android&version=1" appended, so the URL is expected to
        // already carry a query string.
        startActivity(H5BaseWebViewActivity.createIntent(this, ((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getMajor(), ((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getUrl() + "&platform=android&version=1"));
        UmengEvents.recordNewSearchClick(this, "搜索结果分类点击量");
        return;
      }
      if (((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getTag().equals("tag"))
      {
        Intent localIntent = BookTagListActivity.createIntent(this, ((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getText());
        localIntent.putExtra("fromSearch", true);
        startActivity(localIntent);
        UmengEvents.recordNewSearchClick(this, "搜索结果标签点击量");
        return;
      }
      if (((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getTag().equals("bookauthor"))
      {
        Intent localIntent = AuthorBooksActivity.createIntent(this, ((SuggestCompleteRoot.KeywordsBean)this.hintsList.get(paramInt)).getText());
        localIntent.putExtra("fromSearch", true);
        startActivity(localIntent);
        UmengEvents.recordNewSearchClick(this, "搜索结果作者点击量");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  static void loadTab(SearchActivity paramSearchActivity, boolean paramBoolean, int paramInt)
  {
    // Static entry point so the listener classes of this package can start a tab load.
    paramSearchActivity.loadTabData(paramBoolean, paramInt);
  }
  
  static void searchWithForce(SearchActivity paramSearchActivity, boolean paramBoolean1, boolean paramBoolean2)
  {
    // Both boolean arguments are ignored; the search always runs with true, which reaches only the
    // book fragment's startSearch.
    paramSearchActivity.performSearch(true);
  }
  
  private void loadTabData(boolean paramBoolean, int paramInt)
  {
    // Starts the search in one tab's fragment at most once per keyword. Example: after a search on
    // tab 1, the list fragment searches and listTabLoaded turns true. Swiping to tab 0 makes
    // onPageSelected call here, so the book fragment searches. Swiping back to tab 1 finds the
    // flag set and does nothing. Indices outside 0 to 2 return at once.
    switch (paramInt)
    {
    default: 
      return;
    case 0: 
      if ((this.bookFragment != null) && (!this.bookTabLoaded))
      {
        // Only the book fragment receives the boolean argument; the list and help fragments get
        // just the keyword.
        this.bookFragment.startSearch(paramBoolean, this.keyword);
        this.bookFragment.showViewState(0);
        this.bookTabLoaded = true;
        return;
      }
      break;
    case 1: 
      if ((this.listFragment != null) && (!this.listTabLoaded))
      {
        this.listFragment.search(this.keyword);
        this.listFragment.showState(0);
        this.listTabLoaded = true;
        return;
      }
      break;
    case 2: 
      if ((this.bookHelpFragment != null) && (!this.helpTabLoaded))
      {
        this.bookHelpFragment.search(this.keyword);
        this.bookHelpFragment.showState(0);
        this.helpTabLoaded = true;
        return;
      }
      break;
    }
  }
  
  final void hideKeyboard()
  {
    // The focusable view is shown only in mode 1 while typing. Hiding it and clearing focus before
    // hiding the keyboard keeps the edit text from taking focus back and reopening it.
    this.focusableView.setVisibility(View.GONE);
    this.searchEditText.clearFocus();
    if (this.inputMethodManager == null) {
      // Fetched lazily on first use and reused afterwards.
      this.inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
    }
    this.inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
    // Also sets the window's soft-input state, so the keyboard stays hidden when the window
    // regains focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }
  
  static void clearHistory(SearchActivity paramSearchActivity)
  {
    // Clears the list in memory first, then hands the empty list to the same e.a call with the
    // history path and file name that performSearch uses, then disables the clear button since
    // nothing is left.
    paramSearchActivity.historyList.clear();
    paramSearchActivity.adapter.notifyDataSetChanged();
    com.handmark2.pulltorefresh.library.internal.e.a(paramSearchActivity.historyList, AppConstants.SEARCH_HISTORY_PATH, "search_history.txt");
    paramSearchActivity.setClearHistoryEnabled(false);
  }
  
  private void fillKeywordAndSearch(String paramString)
  {
    // Hides the word-selection layout so the results area shows. The text is set through
    // setTextByCode rather than setText before the search runs.
    this.selectWordLayout.setVisibility(View.GONE);
    this.searchEditText.setTextByCode(paramString);
    performSearch(false);
  }
  
  static boolean isNewPrompt(SearchActivity paramSearchActivity, String paramString)
  {
    // True only when the suggestions were computed for text that differs both from the current
    // input and from lastKeyword. publishResults drops such stale results. Example: suggestions
    // for "ab" arrive after the user typed "abc"; with lastKeyword not "ab" this returns true and
    // the list is emptied.
    return (!paramSearchActivity.searchEditText.getText().toString().equals(paramString)) && (!paramString.equals(paramSearchActivity.lastKeyword));
  }
  
  static boolean markSearchReady(SearchActivity paramSearchActivity, boolean paramBoolean)
  {
    // Always sets the flag to true and returns true; the boolean argument is not read.
    paramSearchActivity.searchReady = true;
    return true;
  }
  
  final void resetTabLoaded()
  {
    // Also resets tabIndex to 0, so each new keyword starts with no tab loaded.
    this.tabIndex = 0;
    this.bookTabLoaded = false;
    this.listTabLoaded = false;
    this.helpTabLoaded = false;
  }
  
  final void setClearHistoryEnabled(boolean paramBoolean)
  {
    // Clickable, enabled and focusable change together, so the view neither responds nor looks
    // active while disabled.
    this.clearHistoryView.setClickable(paramBoolean);
    this.clearHistoryView.setEnabled(paramBoolean);
    this.clearHistoryView.setFocusable(paramBoolean);
  }
  
  final void performSearch(boolean paramBoolean)
  {
    // The prompt list is hidden first, so a search from any source replaces the suggestions with
    // results.
    this.promptListView.setVisibility(View.GONE);
    // Trimming and removing every "%" gives one normalized form for history, tab searches and
    // saved state. Example: " 50% off " becomes "50 off".
    this.keyword = this.searchEditText.getText().toString().trim().replace("%", "");
    // When e.a returns an intent for this keyword, that screen opens instead of a search, and the
    // keyword is not added to history.
    Intent localIntent = com.handmark2.pulltorefresh.library.internal.e.a(this.keyword, this);
    if ((this.keyword != null) && (localIntent != null))
    {
      startActivity(localIntent);
    }
    else if (this.keyword.equals("coder:switch"))
    {
      startActivity(new Intent(this, CodeTestActivity.class));
    }
    else
    {
      // History update: an existing copy is removed, the last entry is dropped if six remain, and
      // the keyword goes to the front. Example: [a,b,c,d,e,f] plus "g" gives [g,a,b,c,d,e].
      // Searching "c" next removes c, leaving five, so nothing is dropped: [c,g,a,b,d,e].
      this.keywordSearched = true;
      String localString = this.keyword;
      if (this.historyList.contains(localString)) {
        this.historyList.remove(localString);
      }
      if (this.historyList.size() >= 6) {
        this.historyList.remove(this.historyList.size() - 1);
      }
      this.historyList.add(0, localString);
      this.adapter.notifyDataSetChanged();
      // The updated list is passed to e.a together with the history path and file name.
      com.handmark2.pulltorefresh.library.internal.e.a(this.historyList, AppConstants.SEARCH_HISTORY_PATH, "search_history.txt");
      setClearHistoryEnabled(true);
      hideKeyboard();
      // When e.j(this) returns false, no tab searches and only a toast is shown. The keyword has
      // already entered history by then.
      if (com.handmark2.pulltorefresh.library.internal.e.j(this))
      {
        // A ready pager loads the current tab at once. A search started from onCreate runs before
        // the pager adapter is built, so it always takes the delayed branch.
        if (this.searchReady)
        {
          resetTabLoaded();
          loadTabData(paramBoolean, this.currentTab);
        }
        else
        {
          // The result fragments are not attached yet
          new Handler().postDelayed(new DelayedSearchRunnable(this, paramBoolean), 200L);
        }
      }
      else
      {
        AppManager.showToast(this, R.string.network_unconnected);
      }
    }
    // Counted for every call, including the branches that only open another screen.
    UmengEvents.recordNewSearchClick(this, "每日搜索次数");
  }
  
  static boolean isJumpSearch(SearchActivity paramSearchActivity)
  {
    // Always false, so the book fragment is always created with that flag off.
    return false;
  }
  
  public final void saveTypedKeyword()
  {
    // Called by the listener classes to remember the typed text, which isNewPrompt then accepts.
    this.lastKeyword = this.searchEditText.getText().toString();
  }
  
  public final void setSearchHint(String paramString)
  {
    this.searchEditText.setHint(paramString);
  }
  
  public final void setClearButtonVisible(boolean paramBoolean)
  {
    // 0 and 4 are View.VISIBLE and View.INVISIBLE. The clear button shows only when there is text
    // and the input has focus. INVISIBLE keeps its space in the layout.
    this.clearInputView.setEnabled(paramBoolean);
    this.clearInputView.setVisibility((paramBoolean) && (this.searchEditText.isFocused()) ? 0 : 4);
    // When the input is emptied, the prompt list hides. The word-selection layout returns only if
    // no search has run yet, so results stay on screen after a search.
    if ((this.selectWordLayout != null) && (!paramBoolean))
    {
      if (!this.keywordSearched) {
        this.selectWordLayout.setVisibility(View.VISIBLE);
      }
      this.promptListView.setVisibility(View.GONE);
    }
  }
  
  public final void setSearchComplete(boolean paramBoolean)
  {
    this.unusedFlag = paramBoolean;
  }

  public final void hideSelectWordLayout(boolean paramBoolean)
  {
    // Null-checked because it may run before onCreate has looked up the layout. The argument is
    // not read.
    if (this.selectWordLayout != null) {
      this.selectWordLayout.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // The first back press only closes an open suggestion list. A second one leaves the screen.
    if (this.promptListView.getVisibility() == View.VISIBLE)
    {
      this.promptListView.setVisibility(View.GONE);
      return;
    }
    super.onBackPressed();
  }
  
  public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    // Maps each radio button to its pager index, using the same 0 to 2 order that onPageSelected
    // maps back. Any other id is ignored.
    if (paramInt == R.id.rb_book)
    {
      this.viewPager.setCurrentItem(0);
      return;
    }
    if (paramInt == R.id.rb_booklist)
    {
      this.viewPager.setCurrentItem(1);
      return;
    }
    if (paramInt == R.id.rb_bookhelp) {
      this.viewPager.setCurrentItem(2);
    }
  }
  
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.search_cancel)
    {
      try
      {
        // The screen always closes. It reopens as a fresh, empty search screen, keeping the month
        // flag, only when the word-selection layout is hidden, that is when results or prompts
        // were showing. Cancel from the start screen just closes it.
        finish();
        if (this.selectWordLayout.getVisibility() != View.VISIBLE)
        {
          Intent localIntent = createIntent(this, 1);
          if (this.monthSearch) {
            localIntent.putExtra("monthSearch", true);
          }
          startActivity(localIntent);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    }
    if (i == R.id.search_input_clean)
    {
      // An empty text is expected to reach setClearButtonVisible(false) through the text
      // listeners, which restores the start layout.
      this.searchEditText.setText("");
      return;
    }
    if (i == R.id.ll_search_tag)
    {
      // The three tag buttons map to hintsList entries 0, 1 and 2.
      openTagItem(0);
      return;
    }
    if (i == R.id.ll_search_tag2)
    {
      openTagItem(1);
      return;
    }
    if (i == R.id.ll_search_tag3)
    {
      openTagItem(2);
    }
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_search);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
    UmengEvents.recordNewSearchClick(this, "搜索界面访问量");
    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      // A missing search_mode extra defaults to 1, the plain start screen.
      this.searchMode = localIntent.getIntExtra("search_mode", 1);
      this.monthSearch = localIntent.getBooleanExtra("monthSearch", false);
      if (this.monthSearch) {
        this.monthMode = true;
      }
      localIntent.getStringExtra("searchparam");
      this.searchKeyword = localIntent.getStringExtra("searchKeyword");
      this.fromNormalPost = localIntent.getBooleanExtra("isFromNormalPost", false);
    }
    if (this.searchMode == 2) {
      // Mode 2 reads the keyword from the intent. Other non-1 modes rely on keyword being set
      // another way before the search at the end of onCreate.
      this.keyword = localIntent.getStringExtra("keyword").replace("%", "");
    }
    View localView = LayoutInflater.from(this).inflate(R.layout.new_ab_search, null, false);
    setCustomActionBar(localView);
    this.suggestAdapter = new SearchActivity.SearchPromptAdapter();
    this.promptListView = ((SearchFixListView)findViewById(R.id.search_prompt_list));
    this.promptListView.setAdapter(this.suggestAdapter);
    this.promptListView.setOnItemClickListener(this.suggestAdapter);
    this.promptListView.setOnScrollListener(new SearchScrollListener(this));
    this.searchEditText = ((SearchEditText)localView.findViewById(R.id.search_input_edit));
    // The action-bar view is inflated and installed first, because the edit text, cancel and clear
    // views are looked up inside it and not in the content layout.
    this.searchEditText.setOnUserInputListener(new PromptInputListener(this));
    this.cancelView = localView.findViewById(R.id.search_cancel);
    this.clearInputView = localView.findViewById(R.id.search_input_clean);
    findViewById(R.id.ll_all_no_result);
    this.focusableView = findViewById(R.id.focusable);
    this.clearInputView.setOnClickListener(this);
    this.cancelView.setOnClickListener(this);
    // After re-creation the saved keyword is written into the box but not searched again here.
    if (paramBundle != null)
    {
      this.keyword = paramBundle.getString("saved_keyword");
      if (this.keyword != null) {
        this.searchEditText.setTextByCode(this.keyword);
      }
    }
    this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
    this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    this.searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
    this.selectWordLayout = findViewById(R.id.select_word_layout);
    this.selectWordLayout.setOnTouchListener(new SelectWordTouchListener(this));
    this.clearHistoryView = findViewById(R.id.clear_history);
    this.clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));
    this.historyListView = ((ListView)findViewById(R.id.search_history_list));
    // The history must be loaded and its adapter attached before the auto-search below, because
    // performSearch edits both the list and the adapter.
    this.historyList = ((List)com.handmark2.pulltorefresh.library.internal.e.h(AppConstants.SEARCH_HISTORY_PATH, "search_history.txt"));
    if (this.historyList == null) {
      this.historyList = new ArrayList();
    }
    if (this.historyList.size() == 0) {
      setClearHistoryEnabled(false);
    }
    this.adapter = new SearchActivity.SearchHistoryAdapter();
    this.historyListView.setAdapter(this.adapter);
    this.historyListView.setOnItemClickListener(this.adapter);
    // Any mode other than 1 searches immediately with the keyword. Mode 1 shows the focusable view
    // and forces the keyboard open with a resizing window, ready for typing.
    if (this.searchMode != 1)
    {
      this.searchEditText.setTextByCode(this.keyword.replace("%", ""));
      performSearch(false);
      hideKeyboard();
    }
    else
    {
      this.focusableView.setVisibility(View.VISIBLE);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      this.searchEditText.requestFocus();
    }
    // A "searchKeyword" extra runs a second search path through fillKeywordAndSearch, which also
    // hides the word-selection layout.
    if (this.searchKeyword != null) {
      fillKeywordAndSearch(this.searchKeyword);
    }
    // tabTitles and viewPager must be set before the adapter is built, since its constructor uses
    // them as fragment tags and as the container id.
    this.tabTitles = getResources().getStringArray(R.array.search_main_tab);
    this.resultLayout = findViewById(R.id.search_result_layout);
    this.tabGroup = ((RadioGroup)this.resultLayout.findViewById(R.id.search_tab));
    this.viewPager = ((ViewPager)findViewById(R.id.search_vp));
    this.fragmentManager = getSupportFragmentManager();
    this.pagerAdapter = new SearchPagerAdapter(this.fragmentManager);
    // A limit of 2 keeps all three tabs alive, so a fragment that has already searched is not torn
    // down when the user swipes away.
    this.viewPager.setOffscreenPageLimit(2);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setCurrentItem(0);
    this.viewPager.setOnPageChangeListener(this);
    this.tabGroup.setOnCheckedChangeListener(this);
  }
  
  protected void onDestroy()
  {
    if (this.bookFragment != null)
    {
      // The book fragment's public flags are reset and searchReady is cleared as the activity is
      // destroyed.
      this.bookFragment.monthSearch = false;
      this.bookFragment.monthlyResultFlag = false;
      this.bookFragment.hasPendingSearch = false;
      this.bookFragment.h5JumpSearch = false;
    }
    this.searchReady = false;
    super.onDestroy();
  }
  
  public void onPageScrollStateChanged(int paramInt) {}
  
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
  
  public void onPageSelected(int paramInt)
  {
    // Keeps the radio buttons in step with swipes, then loads the new tab. The load is skipped if
    // that tab already searched for this keyword.
    switch (paramInt)
    {
    case 0: 
      this.tabGroup.check(R.id.rb_book);
      break;
    case 1: 
      this.tabGroup.check(R.id.rb_booklist);
      break;
    case 2: 
      this.tabGroup.check(R.id.rb_bookhelp);
      break;
    default: 
      break;
    }
    this.currentTab = paramInt;
    loadTabData(false, paramInt);
  }
  
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // Only a keyword that was set is saved, again without "%". onCreate reads it back under the
    // same key.
    if (this.keyword != null)
    {
      String str = this.keyword.replace("%", "");
      if (str != null) {
        paramBundle.putString("saved_keyword", str);
      }
    }
  }
  
  public boolean onSearchRequested()
  {
    return super.onSearchRequested();
  }
  
  final class SearchPagerAdapter
    extends ZssqFragmentPagerAdapter
  {
    /**
     * Captures the enclosing activity so getItem and getFragmentTag can read its fragment list and
     * titles.
     */
    private SearchActivity activity = SearchActivity.this;
    
    public SearchPagerAdapter(FragmentManager paramFragmentManager)
    {
      super(paramFragmentManager);
      // The fragments are created here rather than in getItem and stored at indices 0 to 2. This
      // order must match tabTitles, loadTabData and the radio buttons.
      SearchActivity.this.bookFragment = SearchBookFragment.newInstance(SearchActivity.this.searchMode, SearchActivity.this.monthMode, SearchActivity.isJumpSearch(SearchActivity.this), SearchActivity.this.fromNormalPost);
      SearchActivity.this.listFragment = SearchListFragment.newInstance();
      SearchActivity.this.bookHelpFragment = SearchBookHelpFragment.newInstance();
      // Explicit indices put the fragments at 0, 1 and 2.
      SearchActivity.this.fragments.add(0, SearchActivity.this.bookFragment);
      SearchActivity.this.fragments.add(1, SearchActivity.this.listFragment);
      SearchActivity.this.fragments.add(2, SearchActivity.this.bookHelpFragment);
      // Marks the activity ready as soon as the fragments exist, so later performSearch calls load
      // tabs directly instead of deferring.
      SearchActivity.markSearchReady(SearchActivity.this, true);
      FragmentTransaction localFragmentTransaction = paramFragmentManager.beginTransaction();
      int i = 0;
      // Each fragment not yet added goes into the pager's container under its tab title. Fragments
      // already added are skipped, so none is added twice.
      while (i < 3)
      {
        Fragment localFragment = (Fragment)SearchActivity.this.fragments.get(i);
        if (!localFragment.isAdded()) {
          localFragmentTransaction.add(SearchActivity.this.viewPager.getId(), localFragment, SearchActivity.this.tabTitles[i]);
        }
        i += 1;
      }
      if (!localFragmentTransaction.isEmpty())
      {
        // executePendingTransactions runs the commit at once, so the fragments are attached before
        // the constructor returns and a following search can reach them.
        localFragmentTransaction.commit();
        paramFragmentManager.executePendingTransactions();
      }
    }
    
    public final int getCount()
    {
      // Fixed at three tabs, matching the three fragments and titles.
      return 3;
    }
    
    @Override
    public final Fragment getItem(int paramInt)
    {
      return (Fragment)this.activity.fragments.get(paramInt);
    }
    
    @Override
    protected final String getFragmentTag(int paramInt)
    {
      // Returns the same tags the constructor used when adding each fragment.
      return this.activity.tabTitles[paramInt];
    }
  }
  
  public final class SearchHistoryAdapter
    extends BaseAdapter
    implements AdapterView.OnItemClickListener
  {
    private SearchActivity activity = SearchActivity.this;
    
    public final int getCount()
    {
      // Reads the activity's live list, so changes appear after notifyDataSetChanged.
      return this.activity.historyList.size();
    }
    
    public final Object getItem(int paramInt)
    {
      return this.activity.historyList.get(paramInt);
    }
    
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // A new row is inflated on every call and the recycled view is ignored, so no stale holder
      // state can carry over.
      View localView = this.activity.getLayoutInflater().inflate(R.layout.list_item_search_history, paramViewGroup, false);
      SearchActivity.SearchHistoryAdapter.HistoryViewHolder localHistoryViewHolder = new SearchActivity.SearchHistoryAdapter.HistoryViewHolder(localView);
      // The bounds check guards against a position that is no longer valid after the list shrank.
      if ((paramInt >= 0) && (paramInt < this.activity.historyList.size())) {
        localHistoryViewHolder.historyText.setText((CharSequence)this.activity.historyList.get(paramInt));
      }
      return localView;
    }
    
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      // A tap runs a full search with that word, which also moves it to the front of historyList.
      if ((paramInt >= 0) && (paramInt < this.activity.historyList.size()))
      {
        this.activity.fillKeywordAndSearch((String)this.activity.historyList.get(paramInt));
        MobclickAgent.onEvent(this.activity, "search_history_word_click", (String)this.activity.historyList.get(paramInt));
        UmengEvents.recordNewSearchClick(this.activity, "搜索历史");
        UmengEvents.recordSearchHistoryEvent(this.activity, "搜索历史点击量");
      }
    }
    
    final class HistoryViewHolder
    {
      /**
       * Only a text view per row; the holder is rebuilt for each inflated view.
       */
      TextView historyText;
      
      HistoryViewHolder(View paramView)
      {
        this.historyText = ((TextView)paramView.findViewById(R.id.search_history_item));
      }
    }
  }
  
  public final class SearchPromptAdapter
    extends BaseAdapter
    implements AdapterView.OnItemClickListener, Filterable
  {
    /**
     * Created lazily by getFilter and reused.
     */
    private SearchActivity.SearchPromptAdapter.SuggestFilter filter;
    /**
     * Suggestion beans from the last API response. Index i matches promptTexts index i, since the
     * prompt texts are the beans' texts taken in order.
     */
    private List<SuggestCompleteRoot.KeywordsBean> keywordsBeans = new ArrayList();
    private String selectedKeyword;
    /**
     * Texts shown in the prompt list, replaced on each publishResults.
     */
    private List<String> promptTexts = new ArrayList();
    
    public SearchPromptAdapter() {}
    
    public final int getCount()
    {
      return this.promptTexts.size();
    }
    
    public final Filter getFilter()
    {
      if (this.filter == null) {
        this.filter = new SearchActivity.SearchPromptAdapter.SuggestFilter();
      }
      return this.filter;
    }
    
    public final Object getItem(int paramInt)
    {
      // Out-of-range positions return null instead of throwing.
      if ((paramInt >= 0) && (paramInt < this.promptTexts.size())) {
        return this.promptTexts.get(paramInt);
      }
      return null;
    }
    
    public final long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      View localView = SearchActivity.this.getLayoutInflater().inflate(R.layout.list_item_search_prompt, paramViewGroup, false);
      SearchActivity.SearchPromptAdapter.PromptViewHolder localPromptViewHolder = new SearchActivity.SearchPromptAdapter.PromptViewHolder(localView);
      // Picks icons by the bean's tag: "cat" gets a category icon plus a gender icon, "tag" and
      // "bookauthor" their own icons, and anything else a plain book icon. An exception, such as a
      // null tag or gender, is printed and the row is returned with only its text set.
      if (paramInt >= 0) {
        try
        {
          if (paramInt < this.promptTexts.size())
          {
            localPromptViewHolder.titleView.setText((CharSequence)this.promptTexts.get(paramInt));
            // In month mode the rows are plain keywords with the tag and gender icons hidden.
            if (SearchActivity.this.monthMode)
            {
              localPromptViewHolder.tagIcon.setVisibility(View.GONE);
              localPromptViewHolder.genderIcon.setVisibility(View.GONE);
              return localView;
            }
            if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("cat"))
            {
              localPromptViewHolder.tagIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_cat_tag));
              localPromptViewHolder.resultIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_result_cat));
              // Gender "male" gets the male icon, "press" hides the gender icon, and any other
              // value gets the female icon.
              if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getGender().equals("male")) {
                localPromptViewHolder.genderIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_male_tag));
              } else if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getGender().equals("press")) {
                localPromptViewHolder.genderIcon.setVisibility(View.GONE);
              } else {
                localPromptViewHolder.genderIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_female_tag));
              }
              // Analytics are counted each time such a row is bound, including when it scrolls
              // back into view.
              UmengEvents.recordNewSearchClick(SearchActivity.this, "分类词匹配次数");
              return localView;
            }
            if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("tag"))
            {
              localPromptViewHolder.tagIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_biaoqian_tag));
              localPromptViewHolder.resultIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_result_tag));
              localPromptViewHolder.genderIcon.setVisibility(View.GONE);
              UmengEvents.recordNewSearchClick(SearchActivity.this, "标签匹配次数");
              return localView;
            }
            if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("bookauthor"))
            {
              localPromptViewHolder.tagIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_aut_tag));
              localPromptViewHolder.resultIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_result_aut));
              localPromptViewHolder.genderIcon.setVisibility(View.GONE);
              UmengEvents.recordNewSearchClick(SearchActivity.this, "作者匹配次数");
              return localView;
            }
            localPromptViewHolder.tagIcon.setVisibility(View.GONE);
            localPromptViewHolder.resultIcon.setImageDrawable(SearchActivity.this.getResources().getDrawable(R.drawable.ic_search_result_book));
            localPromptViewHolder.genderIcon.setVisibility(View.GONE);
            return localView;
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      return localView;
    }
    
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      try
      {
        // The list is hidden before branching, so it closes even if the code below throws.
        SearchActivity.this.promptListView.setVisibility(View.GONE);
        if ((paramInt >= 0) && (paramInt < this.promptTexts.size()))
        {
          if (SearchActivity.this.monthMode)
          {
            // Month mode skips the tag routing and searches the word directly.
            SearchActivity.this.fillKeywordAndSearch((String)this.promptTexts.get(paramInt));
            return;
          }
          this.selectedKeyword = ((String)this.promptTexts.get(paramInt));
          // The tapped text goes into the box before routing, so it shows when the user returns. A
          // tag other than the four handled ones only fills the box.
          SearchActivity.this.searchEditText.setTextByCode(this.selectedKeyword);
          if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("cat"))
          {
            String str1 = ((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getMajor();
            // Same suffix as in openTagItem, appended to the bean's URL.
            String str2 = ((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getUrl() + "&platform=android&version=1";
            Intent localIntent = H5BaseWebViewActivity.createIntent(SearchActivity.this, str1, str2);
            localIntent.putExtra("fromSearch", true);
            SearchActivity.this.startActivity(localIntent);
            UmengEvents.recordNewSearchClick(SearchActivity.this, "提示词分类点击量");
            return;
          }
          if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("bookauthor"))
          {
            Intent localIntent = AuthorBooksActivity.createIntent(SearchActivity.this, this.selectedKeyword);
            localIntent.putExtra("fromSearch", true);
            SearchActivity.this.startActivity(localIntent);
            UmengEvents.recordAuthorRelevantEvent(SearchActivity.this, "搜索列表作者点击量");
            UmengEvents.recordNewSearchClick(SearchActivity.this, "提示词作者点击量");
            return;
          }
          if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("bookname"))
          {
            // Book suggestions open the detail screen by the bean's id, passing the chosen text as
            // the search keyword.
            String str = ((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getId();
            Intent localIntent = BookInfoActivity.createIntent(SearchActivity.this, str);
            localIntent.putExtra("fromInput", true);
            localIntent.putExtra("searchKeyWord", this.selectedKeyword);
            SearchActivity.this.startActivity(localIntent);
            UmengEvents.recordAuthorRelevantEvent(SearchActivity.this, "搜索历史进入列表页点击量");
            UmengEvents.recordNewSearchClick(SearchActivity.this, "搜索结果书籍点击量");
            return;
          }
          if (((SuggestCompleteRoot.KeywordsBean)this.keywordsBeans.get(paramInt)).getTag().equals("tag"))
          {
            Intent localIntent = BookTagListActivity.createIntent(SearchActivity.this, this.selectedKeyword);
            localIntent.putExtra("fromSearch", true);
            SearchActivity.this.startActivity(localIntent);
            UmengEvents.recordSearchLabelEvent(SearchActivity.this, "搜索列表标签点击量");
            UmengEvents.recordNewSearchClick(SearchActivity.this, "提示词标签点击量");
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    
    final SearchActivity getActivity()
    {
      return SearchActivity.this;
    }
    
    private final class PromptViewHolder
    {
      private ImageView genderIcon;
      private ImageView resultIcon;
      private ImageView tagIcon;
      private TextView titleView;
      
      PromptViewHolder(View paramView)
      {
        this.titleView = ((TextView)paramView.findViewById(R.id.search_prompt_list_item));
        this.tagIcon = ((ImageView)paramView.findViewById(R.id.iv_search_tag));
        this.resultIcon = ((ImageView)paramView.findViewById(R.id.iv_search_result_tag));
        this.genderIcon = ((ImageView)paramView.findViewById(R.id.iv_search_gender_tag));
      }
    }
    
    final class SuggestFilter
      extends Filter
    {
      private SuggestFilter() {}
      
      // The last two entries carry the typed text and the filter constraint
      protected final Filter.FilterResults performFiltering(CharSequence paramCharSequence)
      {
        // The text is read from the edit box, not from the constraint, because the API is queried
        // with it and publishResults checks it for staleness.
        String str = SearchActivity.SearchPromptAdapter.this.getActivity().searchEditText.getText().toString();
        List localList = new ArrayList();
        List localArrayList = new ArrayList();
        // The typed text and the constraint are appended before any suggestions. When the input is
        // empty no request is made and the result holds only these two entries.
        localList.add(str);
        localList.add(paramCharSequence.toString());
        if (!TextUtils.isEmpty(str))
        {
          try
          {
            ApiClient.getInstance();
            // A synchronous network call. It is acceptable here because performFiltering runs on
            // the Filter's worker thread. Failures, including a null response, are printed, and
            // the two trailing entries are still returned.
            SuggestCompleteRoot localSuggestCompleteRoot = ApiClient.getApiService().getSuggestComplete(str);
            if (SearchActivity.SearchPromptAdapter.this.keywordsBeans.size() > 1) {
              SearchActivity.SearchPromptAdapter.this.keywordsBeans.clear();
            }
            // The adapter's bean list is replaced outright with the response's list.
            SearchActivity.SearchPromptAdapter.this.keywordsBeans = localSuggestCompleteRoot.getKeywords();
            for (int i = 0; i < SearchActivity.SearchPromptAdapter.this.keywordsBeans.size(); i++) {
              localArrayList.add(((SuggestCompleteRoot.KeywordsBean)SearchActivity.SearchPromptAdapter.this.keywordsBeans.get(i)).getText());
            }
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
          // Suggestion texts go in front, giving [suggestions..., typed text, constraint].
          localList.addAll(0, localArrayList);
        }
        Filter.FilterResults localFilterResults = new Filter.FilterResults();
        localFilterResults.values = localList;
        localFilterResults.count = localList.size();
        return localFilterResults;
      }
      
      protected final void publishResults(CharSequence paramCharSequence, Filter.FilterResults paramFilterResults)
      {
        List localList1 = (List)paramFilterResults.values;
        if (localList1 == null) {
          return;
        }
        int j = localList1.size();
        // Fewer than two entries cannot hold the two trailing entries, so nothing changes.
        if (j < 2) {
          return;
        }
        // Index j - 2 holds the text that was queried. Example: j = 5 means three suggestions at 0
        // to 2 and the queried text at 3.
        int i = j - 2;
        String str = (String)localList1.get(i);
        // Suggestions are kept only if some exist and the queried text is not stale. Otherwise the
        // list becomes empty. subList is a view over the result list, sized to exclude the two
        // trailing entries.
        List localList2 = (j > 2) && (!SearchActivity.isNewPrompt(SearchActivity.SearchPromptAdapter.this.getActivity(), str)) ? localList1.subList(0, i) : new ArrayList();
        SearchActivity.SearchPromptAdapter.this.promptTexts = localList2;
        // notifyDataSetInvalidated for an empty list and notifyDataSetChanged otherwise.
        if (SearchActivity.SearchPromptAdapter.this.promptTexts.isEmpty()) {
          SearchActivity.SearchPromptAdapter.this.notifyDataSetInvalidated();
        } else {
          SearchActivity.SearchPromptAdapter.this.notifyDataSetChanged();
        }
        // With no suggestions the list hides and the word-selection layout shows in its place.
        // Otherwise the list is shown.
        if (SearchActivity.SearchPromptAdapter.this.promptTexts.isEmpty())
        {
          SearchActivity.SearchPromptAdapter.this.getActivity().promptListView.setVisibility(View.GONE);
          SearchActivity.SearchPromptAdapter.this.getActivity().selectWordLayout.setVisibility(View.VISIBLE);
          return;
        }
        SearchActivity.SearchPromptAdapter.this.getActivity().promptListView.setVisibility(View.VISIBLE);
      }
    }
  }
}
