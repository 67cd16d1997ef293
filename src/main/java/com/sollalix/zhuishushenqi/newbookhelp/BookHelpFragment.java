/*
 * Shows one tab of book-help questions as a list and pages through them from the API. onCreate
 * reads the token and tab index from the arguments and registers with the Otto bus.
 * createContentView then builds the list with a hidden loading footer and starts RefreshTask,
 * which replaces the shared questions list with the first page. LoadMoreTask appends the page
 * named by the nextPage cursor. Both tasks write nextPage and hasMore after a usable fetch, and
 * bus events restart the first-page load only once the previous RefreshTask has finished.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BookHelpFirstPageRefreshEvent;
import com.sollalix.zhuishushenqi.event.BookHelpFirstPageRefreshResult;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderViewPagerManager;

import java.util.ArrayList;
import java.util.List;

public class BookHelpFragment extends StickHeaderBaseFragment{
	private ListView listView;//ListView
	private TextView emptyText;
	private String[] emptyTexts;
	private View loadingProgress;
	private View emptyView;
	/**
	 * May be null when no user is logged in; it is always sent as the first request argument.
	 */
	private String token;//token
	/**
	 * Selects both the request parameter in tabParams and the empty-state text in emptyTexts, so
	 * both arrays need an entry for every tab index.
	 */
	int tabIndex;
	private String[] tabParams;
	/**
	 * Cursor returned by the last usable fetch; an empty value means the server offered no further
	 * page.
	 */
	String nextPage;//next
	/**
	 * Single backing list handed to the adapter; a refresh clears it and a load-more appends to
	 * it.
	 */
	private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList<NewBookHelpQuestonBean.QuestionsBean>();//list
	int extraCountQ;
	int extraCountP;
	RefreshTask refreshTask;
	LoadMoreTask loadMoreTask;
	/**
	 * True only when the last page held a full 10 items and came with a non-empty next cursor.
	 */
	boolean hasMore;
	View loadingFooter;
	private BookHelpItemAdapter adapter;//adapter
	/**
	 * Instances come from newInstance, which stores the token, tab index and header flag as
	 * arguments for onCreate to read back.
	 */
	@SuppressLint("ValidFragment")
	private BookHelpFragment(StickHeaderViewPagerManager pagerManager,int tabIndex, boolean showHeader) {
		super(pagerManager,tabIndex,true);
	}
	
	public static BookHelpFragment newInstance(StickHeaderViewPagerManager pagerManager,String token,int tabIndex ,boolean showHeader){
		BookHelpFragment bookHelpFragment= new BookHelpFragment(pagerManager, tabIndex, true);
		Bundle bundle = new Bundle();
		bundle.putString("token_key", token);
		bundle.putInt("tag_index_key", tabIndex);
		bundle.putBoolean("tag_show_header", showHeader);
		bookHelpFragment.setArguments(bundle);//传递信息到Fragment
		return bookHelpFragment;
	}
	
	/**
	 * Needs tabParams, which createContentView loads, so it must not run before the view is built.
	 * Keeping the task in refreshTask lets the bus handlers check whether a load is still running.
	 */
	private void loadFirstPage() {//加载firstpage
		this.refreshTask = new RefreshTask();
		String[] args = new String[]{this.token, this.tabParams[this.tabIndex]};//token , tabparam
		this.refreshTask.start(args);		
	}

	@Override
	public final View createContentView(LayoutInflater layoutInflater,ViewGroup viewGroup) {
		View contentView = layoutInflater.inflate(R.layout.fragment_newbookhelp, viewGroup, false);
		headerLayout = ((PlaceHoderHeaderLayout) contentView.findViewById(R.id.v_placehoder));
		tabParams = this.getResources().getStringArray(R.array.newbookhelp_tab_params);
		emptyTexts = this.getResources().getStringArray(R.array.newhelp_tab_empty_texts);
		listView = ((ListView) contentView.findViewById(R.id.ptr_list));//ListView
		loadingProgress = contentView.findViewById(R.id.pb_loading);
		emptyView = contentView.findViewById(R.id.empty_view);
		this.emptyText = ((TextView) contentView.findViewById(R.id.voucher_empty_text));
		// The footer is added to the list once and afterwards only shown or hidden, so it always
		// sits below the adapter's rows.
		this.loadingFooter = LayoutInflater.from(getActivity()).inflate(R.layout.loading_item, null);//footer
		if (com.handmark2.pulltorefresh.library.internal.e.h()) {
			listView.setFooterDividersEnabled(false);//listview
		}
		listView.addFooterView(loadingFooter);//添加footer
		listView.setVerticalScrollBarEnabled(false);
		loadingFooter.setVisibility(View.GONE);//gone

		headerLayout.setOnListViewScrollListener(new ScrollListener(this));

		// Built after onCreate has set tabIndex, so the adapter receives this tab's index.
		adapter = new BookHelpItemAdapter(LayoutInflater.from(getActivity()), tabIndex, getActivity());//adapter
		listView.setAdapter(adapter);//adapter
		
		
		loadFirstPage();
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			token = getArguments().getString("token_key");//get token
			tabIndex = getArguments().getInt("tag_index_key");//get index
			getArguments().getBoolean("tag_show_header");
		}
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}
	


	/**
	 * Ignored while a refresh is still running, so repeated events do not start overlapping
	 * first-page loads.
	 */
	@Subscribe	public void onFirstPageRefresh(BookHelpFirstPageRefreshEvent event){
		if (AppUtil.isTaskDone(this.refreshTask)) {
			loadFirstPage();
		}
	}

	@Subscribe	public void onPostAnswerSuccessEvent(PostAnswerSuccessEvent event){
		
		// Unlike the handler above, this does nothing before the first RefreshTask has been
		// created.
		if (refreshTask != null && AppUtil.isTaskDone(this.refreshTask)) {
			
			loadFirstPage();
		}
	}
	


	final class LoadMoreTask extends BaseAsyncTask {
		private BookHelpFragment newBookHelpFragment;
		
		public LoadMoreTask(){
			this.newBookHelpFragment = BookHelpFragment.this;
		}

		/**
		 * Expects the token, the tab parameter and the next cursor, in that order, and asks for 10
		 * questions; any exception yields null, which onPostExecute treats as a failed load.
		 */
		@Override
		protected final Object doInBackground(Object[] paramArrayOfParams){
			String[] params = (String[]) paramArrayOfParams;//String[]
			try{
				ApiClient.init();
				return ApiClient.getApi().getBookHelpQuestions(params[0], params[1], params[2], 10);//interface
			}catch (Exception ex){
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected final void onPostExecute(Object newBookHelpQuestonBean){
			NewBookHelpQuestonBean newBookHelpQuestonBean1 = (NewBookHelpQuestonBean) newBookHelpQuestonBean;
			super.onPostExecute(newBookHelpQuestonBean1);
			
			// A detached fragment has no activity, so the result is dropped before any view is
			// touched.
			if (newBookHelpFragment.getActivity() == null){
				return;
			}
			
			// Hidden before the cancel check so the footer never stays visible after the task
			// ends.
			newBookHelpFragment.loadingFooter.setVisibility(View.GONE);//gone	
			
			if (isCancelled()){
				return;
			}
			// On failure the loaded questions, nextPage and hasMore are all kept, so a later
			// load-more retries the same cursor.
			if (newBookHelpQuestonBean1 == null||!newBookHelpQuestonBean1.isOk()){
				AppManager.showToast(newBookHelpFragment.getActivity(), "");
				return;
			}
			newBookHelpFragment.nextPage = newBookHelpQuestonBean1.getNext();//get next
			int newsize = newBookHelpQuestonBean1.getQuestions().size();//question数量
			// Example: 10 new questions with a non-empty next cursor set hasMore true; 7
			// questions, or 10 with an empty cursor, set it false, and an empty page sets it false
			// as well.
			if (newsize>0){
				for (NewBookHelpQuestonBean.QuestionsBean newuse : newBookHelpQuestonBean1.getQuestions()) {
					newBookHelpFragment.questions.add(newuse);
				}
				// The whole accumulated list is handed over again, not just the new page.
				newBookHelpFragment.adapter.setItems(newBookHelpFragment.questions);//adapter
				// a short page or a missing next cursor means there is nothing more to load
				if (newsize < 10 || TextUtils.isEmpty(newBookHelpFragment.nextPage) ){
					newBookHelpFragment.hasMore = false;//false
				}
				else {
					newBookHelpFragment.hasMore = true;//true
				}
			}
			else {
				newBookHelpFragment.hasMore = false;
			}
		}
	}	
	
	


	final class RefreshTask extends BaseAsyncTask {
		private BookHelpFragment activateBookhelpFragment;

		public RefreshTask(){
			this.activateBookhelpFragment = BookHelpFragment.this;
		
		}

		/**
		 * Fetches the first page with a null cursor and a page size of 10, the same size both
		 * result handlers test against.
		 */
		@Override
		protected final Object doInBackground(Object[] ArrayOfParams){
			String[] Str = (String[]) ArrayOfParams;
			try{
				ApiClient.init();
				return ApiClient.getApi().getBookHelpQuestions(Str[0], Str[1], null, 10);//接口
				}
			catch (Exception ex){
				ex.printStackTrace();
				return null;
				}
		}

		@Override
		protected final void onPostExecute(Object object){
			NewBookHelpQuestonBean newuse = (NewBookHelpQuestonBean) object;
			super.onPostExecute(newuse);
			
			if (this.activateBookhelpFragment.getActivity() == null){
				return;
			}
			
			// The result event goes out before the cancel check, so bus listeners hear that the
			// refresh ended even when its data is discarded.
			BusProvider.getInstance().post(new BookHelpFirstPageRefreshResult());
				this.activateBookhelpFragment.loadingFooter.setVisibility(View.GONE);//gone
				this.activateBookhelpFragment.loadingProgress.setVisibility(View.GONE);//gone
		
			if (isCancelled()){
				return;
			}
			else{
				// A failed call, a not-OK response or a missing questions list all show the tab's
				// empty text instead of the list; the old questions stay in the list, only hidden.
				if (newuse == null || !newuse.isOk() || newuse.getQuestions() == null){
					this.activateBookhelpFragment.loadingProgress.setVisibility(View.GONE);//gone
					this.activateBookhelpFragment.listView.setVisibility(View.GONE);//gone
					this.activateBookhelpFragment.emptyView.setVisibility(View.VISIBLE);//visible
					this.activateBookhelpFragment.emptyText.setText(this.activateBookhelpFragment.emptyTexts[this.activateBookhelpFragment.tabIndex]);
					return;
				}
				else{
					this.activateBookhelpFragment.listView.setVisibility(View.VISIBLE);//visible
					this.activateBookhelpFragment.emptyView.setVisibility(View.GONE);//gone
					// Cleared only once a usable response has arrived, so a failed refresh never
					// empties a visible list.
					this.activateBookhelpFragment.questions.clear();//clear
					this.activateBookhelpFragment.nextPage = newuse.getNext();
					int size = newuse.getQuestions().size();
					// An empty first page is shown as the empty state, just like a failed one.
					if (size > 0) {
						for (NewBookHelpQuestonBean.QuestionsBean questionsBean : newuse.getQuestions()) {
							activateBookhelpFragment.questions.add(questionsBean);//append
						}
						activateBookhelpFragment.adapter.setItems(activateBookhelpFragment.questions);
						if (size < 10 || TextUtils.isEmpty(activateBookhelpFragment.nextPage)) {
							activateBookhelpFragment.hasMore = false;
						} else {
							activateBookhelpFragment.hasMore = true;
						}
					} else {
						this.activateBookhelpFragment.loadingProgress.setVisibility(View.GONE);//gone
						this.activateBookhelpFragment.listView.setVisibility(View.GONE);//gone
						this.activateBookhelpFragment.emptyView.setVisibility(View.VISIBLE);//visible
						this.activateBookhelpFragment.emptyText.setText(this.activateBookhelpFragment.emptyTexts[this.activateBookhelpFragment.tabIndex]);
					}
				}
			}
		}
	}	
}
