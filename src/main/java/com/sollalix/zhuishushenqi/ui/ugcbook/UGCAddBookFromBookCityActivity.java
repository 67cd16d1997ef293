/*
 * Lets the user search the book catalogue and mark results for a new book list. Text typed into
 * the custom action-bar field feeds a Filter that fetches autocomplete prompts. Pressing search or
 * picking a prompt starts an async task that fetches results plus an optional promotion.
 * SearchResultAdapter shares the new collection's book list and flags any result already in it as
 * selected. setViewState switches among the loading, list and empty views. The keyword,
 * lastSearchKeyword, showPrompts and the prompt list are shared between the search tasks and the
 * prompt filter.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.AutoCompleteRoot;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.SearchPromRoot;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.widget.CoverView;
import com.sollalix.zhuishushenqi.widget.SearchEditText;
import com.sollalix.zhuishushenqi.widget.SearchFixListView;

import java.util.ArrayList;
import java.util.List;

/**
 * keyword holds the current search word and is saved across recreation. lastSearchKeyword is set
 * only by KeywordSearchTask. showPrompts decides whether filtered prompts may appear; it is
 * cleared once a search starts from the button or from a prompt.
 */
public class UGCAddBookFromBookCityActivity extends BaseActivity implements
		View.OnClickListener {
	// 所有书的加载状态
	private static final int LOADING_VIEW_SHOW = 0;
	private static final int RESULT_VIEW_SHOW = 1;
	private static final int EMPTY_VIEW_SHOW = 3;
	private static final int FAILED_VIEW_SHOW = 2;
	boolean showPrompts;
	String lastSearchKeyword;
	SearchEditText searchInput;
	View searchButton;
	View cleanButton;
	private String keyword;
	private View loadingView;
	private View emptyView;
	private View focusView;
	private SearchFixListView promptList;
	ListView resultList;
	private InputMethodManager inputMethodManager;
	SearchResultAdapter resultAdapter;

	/**
	 * 状态切换
	 * 
	 * @param state
	 */
	private void setViewState(int state) {
		// Each known state sets all three of loadingView, emptyView and resultList, so the result
		// never depends on the previous state. Any other value leaves the views untouched.
		if (state == LOADING_VIEW_SHOW) { // 搜索中，显示Loading
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);

		} else if (state == RESULT_VIEW_SHOW) { // 已搜索，有结果
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
		} else if (state == FAILED_VIEW_SHOW) { // 加载失败的时候显示
			// The failed state hides all three views; onBooksLoaded reports the error with a toast
			// instead.
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
		} else if (state == EMPTY_VIEW_SHOW) { // 已搜索，无结果
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		}
	}

	/**
	 * 开启搜索
	 * 
	 * @param isKeywordsArticleSearch
	 */
	private void startSearch(boolean isKeywordsArticleSearch) {
		// The keyword is read from the field, not passed in. The flag only picks the task class:
		// true runs KeywordSearchTask, which also records lastSearchKeyword, and false runs
		// BookSearchTask.
		promptList.setVisibility(View.GONE);
		keyword = this.searchInput.getText().toString().trim();

		// 隐藏软键盘
		hideSearchBar();

		// 开始搜索,显示Loading
		if (com.handmark2.pulltorefresh.library.internal.e.j(this)) {
			setViewState(LOADING_VIEW_SHOW);
			// Loading

			if (isKeywordsArticleSearch) {
				new KeywordSearchTask()
						.start(new String[] { this.keyword });
			} else {
				// 搜索
				new BookSearchTask()
						.start(new String[] { this.keyword });
			}
		} else {
			AppManager.showToast(this, R.string.network_unconnected);
		}
	}

	/**
	 * 展开搜索栏
	 */
	private void showSearchBar() {
		focusView.setVisibility(View.VISIBLE);
		// Asks for the soft keyboard and resizes the window around it, then focuses the field so
		// typing goes straight in.
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		searchInput.requestFocus();
	}

	/**
	 * 隐藏搜索栏
	 */
	private void hideSearchBar() {
		focusView.setVisibility(View.GONE);
		searchInput.clearFocus();

		if (inputMethodManager == null) {
			// The input method service is fetched on first use and cached in the field.
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(),
				0);
		// Hiding the keyboard needs the field's window token. The soft input mode is then set to
		// hidden as well.
		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 将搜索结果中的书标记为已添加
	 */
	static void selectBook(UGCAddBookFromBookCityActivity activity, int position) {
		// Positions outside the adapter's range are ignored. Only the BookSummary's selected flag
		// changes; addBookToCollection is what changes the new collection.
		if (position >= 0 && position < activity.resultAdapter.getCount()) {
			BookSummary item = (BookSummary) activity.resultAdapter.getItem(position);
			item.setSelected(true);
			LogUtil.log("Corwin+seId", item.getId());
		}
	}

	/**
	 * 将搜索结果中的书加入新建书单
	 */
	static void addBookToCollection(UGCAddBookFromBookCityActivity activity, int position) {
		if (position >= 0 && position < activity.resultAdapter.getCount()) {
			BookSummary item = (BookSummary) activity.resultAdapter.getItem(position);
			activity.getUGCNewCollection().addBook(item);
		}
	}

	/**
	 * 按关键词搜索（参数不影响搜索方式）
	 */
	static void searchByKeyword(UGCAddBookFromBookCityActivity activity, boolean ignored) {
		activity.startSearch(true);
	}

	/**
	 * 提示词既不是当前输入也不是上次搜索的关键词
	 */
	static boolean isPromptOutdated(UGCAddBookFromBookCityActivity activity, String keyword) {
		// Returns true when the prompt keyword equals neither the current text nor
		// lastSearchKeyword. For example, with input "ab", last search "a" and keyword "abc", it
		// returns true. This is the negation of the check publishResults uses to keep prompts.
		return !activity.searchInput.getText().toString().equals(keyword)
				&& !keyword.equals(activity.lastSearchKeyword);
	}

	/**
	 * 取消搜索结果中书的已添加标记
	 */
	static void unselectBook(UGCAddBookFromBookCityActivity activity, int position) {
		if (position >= 0 && position < activity.resultAdapter.getCount()) {
			BookSummary item = (BookSummary) activity.resultAdapter.getItem(position);
			item.setSelected(false);
			LogUtil.log("Corwin+unId", item.getId());
		}
	}

	/**
	 * 从新建书单中移除搜索结果中的书
	 */
	static void removeBookFromCollection(UGCAddBookFromBookCityActivity activity, int position) {
		// Mirrors addBookToCollection; an out-of-range position does nothing.
		if (position >= 0 && position < activity.resultAdapter.getCount()) {
			BookSummary item = (BookSummary) activity.resultAdapter.getItem(position);
			activity.getUGCNewCollection().removeBook(item);
		}
	}

	/**
	 * 返回按钮
	 */
	public void onBackPressed() {
		// A visible prompt list takes the first back press; only the next press leaves the
		// activity.
		if (this.promptList.getVisibility() == View.VISIBLE) {
			this.promptList.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.search_input_search) { // 搜索按钮
			// startSearch already hides the search bar. Clearing showPrompts afterwards keeps
			// prompt results that arrive later from reopening the list over the results.
			startSearch(true);
			hideSearchBar();
			showPrompts = false;
		} else if (viewId == R.id.search_input_clean) { // 清除输入框文字
			// Clearing keyword as well means onSaveInstanceState stores an empty string, not the
			// previous search.
			this.keyword = "";
			this.searchInput.setTextByCode(this.keyword);
			showSearchBar();
		} else if (viewId == R.id.back) { // 返回按钮
			hideSearchBar();
			finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ugc_add_book_from_book_city);
		com.githang.statusbar.StatusBarCompat.setStatusBarColor(this,
				getResources().getColor(R.color.bg_white_FF), true);
		LayoutInflater inflater = LayoutInflater.from(this);
		// 自定义搜索栏
		View customView = inflater.inflate(R.layout.ab_search, null, false);
		// The back button, the search field and the search and clear buttons are in the custom
		// action-bar view, so they are looked up on customView rather than on the activity layout.
		customView.findViewById(R.id.back).setOnClickListener(this);
		setCustomActionBar(customView);
		View selectView = findViewById(R.id.select_word_layout);
		/** 这是一个普通书籍搜索，去掉下面的选择高亮键 */
		selectView.setVisibility(View.GONE);
		this.showPrompts = true;
		SearchPromptAdapter promptAdapter = new SearchPromptAdapter();
		this.promptList = ((SearchFixListView) findViewById(R.id.search_prompt_list));
		this.promptList.setAdapter(promptAdapter);
		// The prompt adapter is both the list's data source and its item click handler.
		this.promptList.setOnItemClickListener(promptAdapter);
		this.searchInput = ((SearchEditText) customView
				.findViewById(R.id.search_input_edit));
		this.searchInput.setOnUserInputListener(new PromptInputListener(this,
				promptAdapter));
		this.searchButton = customView.findViewById(R.id.search_input_search);
		this.cleanButton = customView.findViewById(R.id.search_input_clean);
		this.loadingView = findViewById(R.id.pb_loading);
		this.emptyView = findViewById(R.id.search_empty_layout);
		this.focusView = findViewById(R.id.focusable);
		View noBookTipView = findViewById(R.id.search_empty_add);
		noBookTipView.setVisibility(View.GONE);
		this.searchButton.setOnClickListener(this);
		this.cleanButton.setOnClickListener(this);
		// The search button starts disabled; SearchTextWatcher enables it while the input has
		// text, and onBooksLoaded after a search finishes.
		this.searchButton.setEnabled(false);
		this.resultList = (ListView) findViewById(R.id.search_list);
		this.resultAdapter = new SearchResultAdapter(inflater);
		this.resultList.setAdapter(this.resultAdapter);

		// The keyword is restored before the text watcher, editor and focus listeners are
		// attached, so putting the text back does not fire SearchTextWatcher.
		if (savedInstanceState != null) {
			this.keyword = savedInstanceState.getString("saved_keyword");
			if (this.keyword != null)
				this.searchInput.setTextByCode(this.keyword);
		}

		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

		/** 改变事件触发 */
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));

		// The screen opens with the search bar expanded and the keyboard requested.
		showSearchBar();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// keyword stays null until a search, a clear or a restore sets it, and a null keyword is
		// not saved.
		if (this.keyword != null)
			outState.putString("saved_keyword", this.keyword);
	}

	/**
	 * Runs searchBooks in the background and passes the list to onBooksLoaded. onPreExecute
	 * disables the search and clear buttons while the request runs.
	 */
	class BookSearchTask extends BaseAsyncTask {

		protected Object doInBackground(Object[] args) {
			return searchBooks((String[]) args);
		}

		/**
		 * 书的搜索结果 显示
		 * 
		 * @param books
		 */
		protected void onBooksLoaded(List<BookSummary> books) {
			super.onPostExecute(books);
			// Both buttons are re-enabled whatever the outcome. The clear button is shown only
			// while the field has focus.
			searchButton.setEnabled(true);
			cleanButton.setEnabled(true);
			// 隐藏键盘时，不可见
			cleanButton.setVisibility((true)
					&& searchInput.isFocused() ? View.VISIBLE
					: View.INVISIBLE);
			// A null list means searchBooks threw, so the failed state and a toast follow. An
			// empty list shows the empty view.
			if (books != null) {
				resultAdapter.setItems(books);
				// 文章搜索结果布局
				if (books.size() > 0) {
					// SearchResultRunnable is posted through a new Handler, so it runs in a later
					// message after setViewState below has returned.
					new Handler().post(new SearchResultRunnable(UGCAddBookFromBookCityActivity.this));
					setViewState(RESULT_VIEW_SHOW);
				} else {
					setViewState(EMPTY_VIEW_SHOW);
				}
			} else {
				setViewState(FAILED_VIEW_SHOW);
				AppManager.showToast(UGCAddBookFromBookCityActivity.this,
						R.string.search_failed);
			}
		}

		/**
		 * 搜索书籍
		 * 
		 * @param args
		 * @return
		 */
		private List<BookSummary> searchBooks(String[] args) {
			try {
				// Any exception from either request turns the whole result into null.
				List<BookSummary> books = new ArrayList();
				SearchResultRoot result = ApiClient.getApi()
						.searchBooks(args[0]);
				// With no search result the list stays empty, but a promotion can still make it
				// one item long.
				if (result != null)
					books = result.getBooks();
				SearchPromRoot prom = ApiClient.getApi().getSearchPromotion(
						args[0]);
				// A promotion is inserted at index 0. For results A and B and promotion P, the
				// list becomes P, A, B.
				if ((prom != null) && (prom.getProm() != null))
					books.add(0, prom.getProm());
				return books;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * 处理json数据之前
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			love();
		}

		/**
		 * 在UI线程中被调用 设置 请求中状态
		 */
		private void love() {
			// Disables both buttons. The visibility condition always evaluates to INVISIBLE, so
			// the clear button is hidden during the request.
			searchButton.setEnabled(false);
			cleanButton.setEnabled(false);
			cleanButton.setVisibility((false)
					&& searchInput.isFocused() ? View.VISIBLE
					: View.INVISIBLE);
		}

		/**
		 * 请求完成
		 */
		protected void onPostExecute(Object books) {
			// Casts the background result and hands it to onBooksLoaded.
			onBooksLoaded((List<BookSummary>) books);
		}
		
	}

	/**
	 * Holds the prompt strings shown under the search field. PromptFilter replaces the list, and
	 * clicking a row searches that prompt.
	 */
	public final class SearchPromptAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener, Filterable {
		private List<String> prompts = new ArrayList();
		private UGCAddBookFromBookCityActivity.SearchPromptAdapter.PromptFilter filter;

		public SearchPromptAdapter() {
		}

		public final int getCount() {
			return this.prompts.size();
		}

		public final Filter getFilter() {
			// The filter is created once and reused for every later filter call.
			if (this.filter == null)
				this.filter = new PromptFilter();
			return this.filter;
		}

		public final Object getItem(int position) {
			if ((position >= 0) && (position < this.prompts.size()))
				return this.prompts.get(position);
			else {
				return null;
			}
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row; convertView is not reused.
			View view = getLayoutInflater().inflate(
					R.layout.list_item_search_prompt, parent, false);

			UGCAddBookFromBookCityActivity.SearchPromptAdapter.PromptViewHolder viewHolder = new PromptViewHolder(
					view);

			// 显示提示词
			if ((position >= 0) && (position < this.prompts.size()))
				viewHolder.titleView
						.setText((CharSequence) this.prompts.get(position));
			return view;
		}

		public final void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// The list is hidden even when the clicked position is out of range.
			UGCAddBookFromBookCityActivity.this.promptList.setVisibility(View.GONE);

			if ((position >= 0) && (position < this.prompts.size())) {
				String keyword = (String) this.prompts.get(position);
				UGCAddBookFromBookCityActivity.this.searchInput
						.setTextByCode(keyword);
				// Prompt clicks run BookSearchTask, so they do not update lastSearchKeyword.
				UGCAddBookFromBookCityActivity.this.startSearch(false);
				UGCAddBookFromBookCityActivity.this.showPrompts = false;
			}
		}

		private UGCAddBookFromBookCityActivity activity() {
			return UGCAddBookFromBookCityActivity.this;
		}

		final class PromptViewHolder {
			TextView titleView;

			PromptViewHolder(View view) {
				 this.titleView = ((TextView) view
				 .findViewById(R.id.search_prompt_list_item));
			}
		}

		final class PromptFilter extends Filter {
			private UGCAddBookFromBookCityActivity.SearchPromptAdapter promptAdapter;

			private PromptFilter() {
				this.promptAdapter = UGCAddBookFromBookCityActivity.SearchPromptAdapter.this;
			}

			/**
			 * 筛选
			 */
			protected final FilterResults performFiltering(
					CharSequence constraint) {
				SearchEditText searchInputView = this.promptAdapter.activity().searchInput;
				String str = searchInputView.getText().toString();

				// Builds the list as autocomplete keywords, then the current field text, then the
				// constraint. For text "ab" with suggestions "abc" and "abd", the list is abc,
				// abd, ab, ab. The two trailing entries let publishResults tell which input the
				// suggestions belong to. With empty text no request is made, and only those two
				// entries remain.
				List prompts = new ArrayList();
				prompts.add(str);
				prompts.add(constraint.toString());
				// 文本框逐词查询
				if (!TextUtils.isEmpty(str)) {
					AutoCompleteRoot result = null;

					try {
						ApiClient.getInstance();
						// A failed request is logged and treated as having no suggestions.
						result = ApiClient.getApi().getAutoComplete(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ((result != null)
							&& (result.getKeywords() != null)) {
						prompts.addAll(0, result.getKeywords());
					}
				}
				FilterResults results = new FilterResults();
				results.values = prompts;
				results.count = prompts.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			protected final void publishResults(CharSequence constraint,
					FilterResults results) {
				List prompts = (List) results.values;
				// With fewer than two entries the method returns early and the current prompts
				// stay as they are.
				if (prompts == null)
					return;
				int size = prompts.size();
				if (size < 2)
					return;
				// Entry size-2 is the field text captured when filtering ran. Suggestions are kept
				// only if there is at least one and that text still equals the current field text
				// or lastSearchKeyword; otherwise the prompts become empty. In the example above,
				// size is 4, keyword is "ab", and the first two entries are kept.
				String keyword = (String) prompts.get(size - 2);
				List<String> promptsSub = new ArrayList();
				if (size > 2) {
					SearchEditText searchInputView = this.promptAdapter
							.activity().searchInput;
					if ((searchInputView.getText().toString().equals(keyword))
							|| (keyword.equals(this.promptAdapter.activity().lastSearchKeyword))) {
						promptsSub = prompts.subList(0, size - 2);
					}
				}

				this.promptAdapter.prompts = promptsSub;
				// An empty list invalidates the adapter; a non-empty one refreshes it.
				if (this.promptAdapter.prompts.isEmpty())
					this.promptAdapter.notifyDataSetInvalidated();
				else
					this.promptAdapter.notifyDataSetChanged();
				// The list is shown only when prompts exist and showPrompts is still set.
				this.promptAdapter.activity().promptList
						.setVisibility((this.promptAdapter.prompts.isEmpty())
								|| (!this.promptAdapter.activity().showPrompts) ? View.GONE
								: View.VISIBLE);
			}
		}

	}

	/**
	 * Uses the same request and display path as BookSearchTask. Its only addition is recording the
	 * field text as lastSearchKeyword before the request, and publishResults checks prompts
	 * against that value.
	 */
	final class KeywordSearchTask extends BookSearchTask {

		protected final void onBooksLoaded(List<BookSummary> books) {
			super.onBooksLoaded(books);
		}

		protected final void onPostExecute(Object books) {
			super.onBooksLoaded((List) books);
		}

		/**
		 * UI 界面上 响应操作
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			lastSearchKeyword = searchInput.getText().toString();
		}

	}

	/**
	 * Backs the result list. books is the new collection's list, read once when the adapter is
	 * built, and is used to mark results that are already in the collection.
	 */
	public final class SearchResultAdapter extends BaseViewAdapter {
		private final List<BookSummary> books = UGCAddBookFromBookCityActivity.this
				.getUGCNewCollection().getBooks();

		public SearchResultAdapter(
				android.view.LayoutInflater layoutInflater) {
			super(layoutInflater, R.layout.ugcbook_add_search_result);
		}

		protected final int[] getChildViewIds() {
			return new int[] { 
					R.id.iv_cover, 
					R.id.tv_title, 
					R.id.item_add_tv,
					R.id.item_added_tv, 
					R.id.tv_author,
					R.id.tv_follower, 
					R.id.tv_remain_ratio };
		}

		/**
		 * 显示搜索信息
		 */
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);
			TextView addBookTextView = (TextView) convertView
					.findViewById(R.id.item_add_tv);
			TextView addBookedTextView = (TextView) convertView
					.findViewById(R.id.item_added_tv);
			// 点击添加事件
			addBookTextView.setOnClickListener(new AddBookClickListener(this, position));
			addBookedTextView.setOnClickListener(new AddedBookClickListener(this,
					position));

			BookSummary item = (BookSummary) getItem(position);
			update(position, convertView, item);
			return convertView;
		}

		/**
		 * view 的显示
		 */
		protected final void update(int position, Object arg0) {
			BookSummary myupdate = (BookSummary) arg0;
			// 判断搜索到的 是否再之前添加成功
			if (books != null) {
				// Each result whose id matches a collection book gets its selected flag set. The
				// flag is never cleared here; clearing it is left to unselectBook.
				for (BookSummary item : books) {
					if (item.getId().equals(myupdate.getId())) {
						selectBook(UGCAddBookFromBookCityActivity.this, position);
					}
				}
			}

			// 显示开始
			try {
				// The index arguments line up with the order of getChildViewIds.
				getView(0, CoverView.class).setImageUrl(myupdate.getFullCover(),
						R.drawable.cover_default);

				setText(1, myupdate.getTitle());
				// 成功添加的标注
				if (myupdate.isSelected()) {
					// A selected book hides the add view and shows the added view; an unselected
					// one does the reverse.
					setGone(2, true);
					setGone(3, false);
				} else {
					setGone(2, false);
					setGone(3, true);
				}
				setText(4, myupdate.getAuthor());
				setText(5, "" + myupdate.getLatelyFollower());
				setText(6,
						com.handmark2.pulltorefresh.library.internal.e.a(myupdate.getRetentionRatio())
								+ "%");
			} catch (Throwable e) {
				// Any failure while filling the row is logged, and the row is returned partly
				// filled.
				e.printStackTrace();
			}
		}
	}
	// 显示搜索结果适配器 结束
}
