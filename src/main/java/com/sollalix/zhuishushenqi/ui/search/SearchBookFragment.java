/*
 * Shows book search results and the suggestion rows above them. A background task runs either the
 * plain or the subscription ("包月") query, fills a pull-to-refresh list and then calls
 * showViewState. In mode 1 that call starts a suggestion task, which fills up to three tappable
 * header rows for category, tag and author. startSearch, the checkbox listener and onClick all
 * share the keyword and monthSearch fields and rerun the query from them. onCreateView must run
 * before any search, because the tasks and showViewState use the views it binds.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchResultAdapter2;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.SearchPromRoot;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.model.SuggestCompleteRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;
import com.sollalix.zhuishushenqi.ui.BookTagListActivity;
import com.sollalix.zhuishushenqi.ui.CustomSearchActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.ArrayList;
import java.util.List;

public class SearchBookFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private Activity mHostActivity;
    /**
     * Read from the arguments, falling back to 1 when the key is missing. Value 1 uses the
     * search-plus-promotion path and loads suggestions; any other value uses searchAllBooks and
     * skips suggestions.
     */
    private int search_mode;
    private View loadingView;
    private View emptyLayout;
    /**
     * Holds the last query given to startSearch. It is reused when the subscription mode is
     * toggled, when suggestions load and when the empty-state button opens the custom search
     * screen.
     */
    String keyword = "";
    private PullToRefreshListView pullListView;
    ListView listView;
    SearchResultAdapter2 adapter;
    /**
     * Inflated with no parent so that it can be attached later with addHeaderView; onCreateView
     * never adds it to the list.
     */
    private View headerView;//头部布局
    //关键词
    private LinearLayout tagLayout1;
    private LinearLayout tagLayout2;
    private LinearLayout tagLayout3;
    private TextView keyTagText1;
    private TextView keyTagText2;
    private TextView keyTagText3;
    private ImageView tagIcon1;
    private ImageView tagIcon2;
    private ImageView tagIcon3;
    private ImageView genderIcon1;
    private ImageView genderIcon2;
    private ImageView leftIcon1,leftIcon2,leftIcon3;
    private TextView bookNumsText;
    private RelativeLayout vipResultLayout;
    private ImageView vipSelectIcon;
    /**
     * Holds the filtered suggestions. Index 0, 1 and 2 map to tagLayout1, tagLayout2 and
     * tagLayout3, and both onKeywordTagClick and bindKeywordIcons index into it by row number.
     */
    private List<SuggestCompleteRoot.KeywordsBean> keywords = new ArrayList<SuggestCompleteRoot.KeywordsBean>();
    /**
     * Set from the arguments, then flipped by the checkbox or the vip_result row, and forced back
     * to false by showViewState(3). queryBooks reads this field, not startSearch's parameter, to
     * choose the API.
     */
    public boolean monthSearch = false;
    /**
     * Only read in onBooksLoaded, to pick the second analytics event for each outcome.
     */
    public boolean monthlyResultFlag = false;
    public boolean hasPendingSearch = false;
    public boolean h5JumpSearch = false;
    boolean fromNormalPost;
    
    /**
     * Packs the flags into the arguments bundle so that they survive fragment recreation. The keys
     * must match the ones read back in onCreate.
     */
    public static SearchBookFragment newInstance(int search_mode, boolean monthSearch, boolean isFromH5, boolean isFromNormalPost) {
        SearchBookFragment sbf = new SearchBookFragment();
        Bundle data = new Bundle();
        data.putBoolean("isFromNormalPost", isFromNormalPost);
        data.putBoolean("monthSearch", monthSearch);
        data.putBoolean("mH5JumpSearch", isFromH5);
        data.putInt("search_mode", search_mode);
        sbf.setArguments(data);
        return sbf;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Stores the new mode and reruns the current keyword at once. In subscription mode the
        // hint changes and the tag rows are hidden.
        monthSearch = arg1;
        startSearch(monthSearch, keyword);
        if(mHostActivity instanceof SearchActivity){
            
            if(arg1){
                ((SearchActivity)mHostActivity).setSearchHint("输入书名或作者名");
                resetHeader();
            } else {
                ((SearchActivity)mHostActivity).setSearchHint("书名、作者、分类");
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments at all, search_mode keeps the int default 0, not 1, so the
        // searchAllBooks path is used and no suggestions load.
        if(getArguments() != null){
            fromNormalPost = getArguments().getBoolean("isFromNormalPost", false);
            monthSearch = getArguments().getBoolean("monthSearch", false);
            h5JumpSearch = getArguments().getBoolean("mH5JumpSearch", false);
            search_mode = getArguments().getInt("search_mode", 1);
        }
        // Captured once. The instanceof checks below decide whether SearchActivity callbacks such
        // as setSearchHint and setClearButtonVisible are made.
        mHostActivity = getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_book, container, false);
        
        // The header is not attached here. It first joins the list when suggestions arrive or when
        // resetHeader runs.
        headerView = inflater.inflate(R.layout.search_result_head, null, false);
        tagLayout1 = (LinearLayout)headerView.findViewById(R.id.ll_search_tag);
        tagLayout2 = (LinearLayout)headerView.findViewById(R.id.ll_search_tag2);
        tagLayout3 = (LinearLayout)headerView.findViewById(R.id.ll_search_tag3);
        headerView.findViewById(R.id.ll_search_tag4);
        keyTagText1 = (TextView)headerView.findViewById(R.id.tv_search_key_tag);
        keyTagText2 = (TextView)headerView.findViewById(R.id.tv_search_key_tag2);
        keyTagText3 = (TextView)headerView.findViewById(R.id.tv_search_key_tag3);
        tagIcon1 = (ImageView)headerView.findViewById(R.id.iv_search_tag1);
        tagIcon2 = (ImageView)headerView.findViewById(R.id.iv_search_tag2);
        tagIcon3 = (ImageView)headerView.findViewById(R.id.iv_search_tag3);
        genderIcon1 = (ImageView)headerView.findViewById(R.id.iv_search_gender_tag);
        genderIcon2 = (ImageView)headerView.findViewById(R.id.iv_search_gender_tag2);
        leftIcon1 = (ImageView)headerView.findViewById(R.id.iv_search_left_tag);
        leftIcon2 = (ImageView)headerView.findViewById(R.id.iv_search_left_tag2);
        leftIcon3 = (ImageView)headerView.findViewById(R.id.iv_search_left_tag3);
        // The three rows and the subscription row route to onClick, which tells them apart by view
        // id.
        tagLayout1.setOnClickListener(this);
        tagLayout2.setOnClickListener(this);
        tagLayout3.setOnClickListener(this);
        //在线作品数量
        bookNumsText = (TextView)headerView.findViewById(R.id.book_nums);
        vipResultLayout = (RelativeLayout)headerView.findViewById(R.id.vip_result);
        vipSelectIcon = (ImageView)headerView.findViewById(R.id.vip_select);
        vipResultLayout.setOnClickListener(this);
        
        loadingView = v.findViewById(R.id.pb_loading);
        v.findViewById(R.id.search_empty_add).setOnClickListener(this);
        emptyLayout = v.findViewById(R.id.search_book_empty_layout);
        pullListView = (PullToRefreshListView)v.findViewById(R.id.ptr_list);
        pullListView.setOnRefreshListener(new SearchRefreshListener(this));
        // The header, the adapter and the item-click listener attach to this inner ListView, not
        // to the pull-to-refresh wrapper.
        listView = (ListView) pullListView.getRefreshableView();
        listView.setOnItemClickListener(new SearchBookItemClickListener(this));

        return v;
    }
    
    /**
     * Dispatches on the suggestion's tag. "cat" opens a web page, while "tag" and "bookauthor"
     * open list screens marked fromSearch; any other tag does nothing. An index past the end of
     * the list throws, and the catch only prints it. For example, with 2 keywords a tap at index 2
     * is silently ignored.
     */
    private void onKeywordTagClick(int index) {
        try{
            if (keywords.get(index).getTag().equals("cat")) {
                String mTitle = keywords.get(index).getMajor();
                String mUrl = keywords.get(index).getUrl();
                // Appends with "&", so a stored URL such as "…?id=x" becomes
                // "…?id=x&platform=android&version=1".
                String majorUrl = mUrl + "&platform=android&version=" + "1";
                startActivity(H5BaseWebViewActivity.createIntent(getActivity(), mTitle, majorUrl));
                UmengEvents.recordNewSearchClick(getActivity(), "搜索结果分类点击量");
            } else if(keywords.get(index).getTag().equals("tag")) {
                Intent intent = BookTagListActivity.createIntent(getActivity(), keywords.get(index).getText());
                intent.putExtra("fromSearch", true);
                startActivity(intent);
                UmengEvents.recordNewSearchClick(getActivity(), "搜索结果标签点击量");
            }else if(keywords.get(index).getTag().equals("bookauthor")){
                Intent intent = AuthorBooksActivity.createIntent(getActivity(), keywords.get(index).getText());
                intent.putExtra("fromSearch", true);
                startActivity(intent);
                UmengEvents.recordNewSearchClick(getActivity(), "搜索结果作者点击量");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }

    /**
     * Sets the left and tag icons for one header row from its tag. Rows 0 and 1 also handle a
     * gender icon, while row 2 only tells author apart from everything else. Any exception, such
     * as a null tag or gender, is printed and leaves that row's icons half updated.
     */
    private void bindKeywordIcons(List<SuggestCompleteRoot.KeywordsBean> keywords,int index){
        try{
            if(index == 0){
                if (keywords.get(index).getTag().equals("cat")) {
                    leftIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_cat));
                    tagIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_cat_tag));
                  // "male" shows the male icon and "press" hides the icon. Any other value,
                  // including "female", shows the female icon.
                  if(keywords.get(index).getGender().equals("male")){
                      genderIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_male_tag));
                  }else if(keywords.get(index).getGender().equals("press")){
                      genderIcon1.setVisibility(View.GONE);
                  }else {
                      genderIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_female_tag));
                  }
              } else if (keywords.get(index).getTag().equals("bookauthor")) {
                  leftIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_aut));
                  tagIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_aut_tag));
                  genderIcon1.setVisibility(View.GONE);
              }else {
                  leftIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_tag));
                  tagIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_biaoqian_tag));
                  genderIcon1.setVisibility(View.GONE);
              }
            }
            if(index == 1){
                if (keywords.get(index).getTag().equals("cat")) {
                    leftIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_cat));
                    tagIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_cat_tag));
                  if(keywords.get(index).getGender().equals("male")){
                      genderIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_male_tag));
                  }else if(keywords.get(index).getGender().equals("press")){
                      genderIcon2.setVisibility(View.GONE);
                  }else {
                      genderIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_female_tag));
                  }
              } else if (keywords.get(index).getTag().equals("bookauthor")) {
                  leftIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_aut));
                  tagIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_aut_tag));
                  genderIcon2.setVisibility(View.GONE);
              }else {
                  leftIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_tag));
                  tagIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_biaoqian_tag));
                  genderIcon2.setVisibility(View.GONE);
              }
            }
            if(index == 2){
                if (keywords.get(index).getTag().equals("bookauthor")) {
                    leftIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_aut));
                    tagIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_aut_tag));
                }else {
                    leftIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_result_tag));
                    tagIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_biaoqian_tag));
                }
              
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Removing before adding keeps exactly one copy of the header in the list. All three
     * suggestion rows are then hidden, so only the count and subscription row stays visible.
     */
    private void resetHeader(){
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
        tagLayout1.setVisibility(View.GONE);
        tagLayout2.setVisibility(View.GONE);
        tagLayout3.setVisibility(View.GONE);
    }

    /**
     * State 0 shows loading, state 1 shows the list, state 2 hides everything (used on failure)
     * and state 3 shows the empty layout. onRefreshComplete is called first so that the pull
     * indicator stops in every state.
     */
    public final void showViewState(int state) {
        pullListView.onRefreshComplete();
        switch (state) {
            case 0:
                loadingView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Suggestions are requested only after results are shown, so the header rows fill
                // in after the list appears. Every call with state 1 starts a new task.
                if (keyword != null && search_mode == 1) {
                    SuggestLoadTask suggestLoadTask = new SuggestLoadTask();
                    suggestLoadTask.start(new String[] { keyword });
                }
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // An empty result drops back to non-subscription mode and unchecks the icon, so
                // the next toggle turns subscription search back on.
                monthSearch = false;
                vipSelectIcon.setImageResource(R.drawable.bookshelf_def_choice_18_18_n);
                break;
        }
    }

    /**
     * The keyword is stored before the task starts because the task's callbacks and later toggles
     * read the field. The parameter only picks the task class; the task reads the monthSearch
     * field when choosing an API, so callers set the field first.
     */
    public final void startSearch(boolean monthSearch, String key) {
        keyword = key;
        if (monthSearch) {
            new MonthSearchBookTask().start(new String[] { keyword });
        } else {
            new SearchBookTask().start(new String[] { keyword });
        }
    }

    final class SuggestLoadTask extends BaseAsyncTask {
        private SuggestLoadTask() {
        }

        /**
         * On any failure this returns null, and onPostExecute then leaves the header exactly as it
         * was.
         */
        private SuggestCompleteRoot fetchSuggest(String... params) {
            String keyword = params[0];
            SuggestCompleteRoot suggest = null;
            try {
                suggest = getApiService().suggestComplete(keyword);
            } catch (Exception e) {
                // 获取失败时不显示关键词
            }
            return suggest;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchSuggest((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            SuggestCompleteRoot root = (SuggestCompleteRoot) result;
            if (root != null) {
                try{
                    List<SuggestCompleteRoot.KeywordsBean> keywordsBean= root.getKeywords();
                    // Old suggestions are cleared before the new ones are filtered in, so rows
                    // never mix two queries.
                    if(keywords.size()>0){
                        keywords.clear();
                    }
                    for (int i = 0; i < keywordsBean.size(); i++) {
                        String text = keywordsBean.get(i).getTag();
                        // Only "cat", "tag" and "bookauthor" entries are kept, in server order,
                        // and each author match is counted as an analytics event.
                        if(text.equals("cat") || text.equals("tag") || text.equals("bookauthor")){
                            keywords.add(keywordsBean.get(i));
                            if(text.equals("bookauthor")){
                                UmengEvents.recordNewSearchClick(getActivity(), "作者匹配次数");
                            }
                        }
                    }
                    // A size is never negative, so this block runs whenever a result arrived and
                    // the header is always re-attached.
                    if (keywords.size() >= 0) {
                        try {
                            listView.removeHeaderView(headerView);
                            listView.addHeaderView(headerView);
                            
                            // With exactly four kept entries the second one is dropped: [A,B,C,D]
                            // becomes [A,C,D], and the rows show A, C and D. With five or more,
                            // nothing is removed and only the first three are shown.
                            if(keywords.size() == 4){
                                keywords.remove(1);
                            }
                            if (monthSearch) {
                                // 包月搜索时不显示关键词标签
                                tagLayout1.setVisibility(View.GONE);
                                tagLayout2.setVisibility(View.GONE);
                                tagLayout3.setVisibility(View.GONE);
                            } else if (keywords != null && keywords.size() > 0) {
                               
                                // The number of visible rows equals min(size, 3). Each visible row
                                // gets its icons from bindKeywordIcons and its text from the
                                // matching entry.
                                if (keywords.size() == 1) {
                                    tagLayout1.setVisibility(View.VISIBLE);
                                    bindKeywordIcons(keywords, 0);
                                    
                                    tagLayout2.setVisibility(View.GONE);
                                    tagLayout3.setVisibility(View.GONE);
                                    keyTagText1.setText(keywords.get(0).getText());
                                   

                                } else if (keywords.size() == 2) {
                                    tagLayout1.setVisibility(View.VISIBLE);
                                    tagLayout2.setVisibility(View.VISIBLE);
                                    bindKeywordIcons(keywords, 0);
                                    bindKeywordIcons(keywords, 1);
                                    
                                    tagLayout3.setVisibility(View.GONE);
                                    keyTagText1.setText(keywords.get(0).getText());
                                    keyTagText2.setText(keywords.get(1).getText());

                                } else if (keywords.size() >= 3) {
                                    tagLayout1.setVisibility(View.VISIBLE);
                                    tagLayout2.setVisibility(View.VISIBLE);
                                    tagLayout3.setVisibility(View.VISIBLE);
                                    bindKeywordIcons(keywords, 0);
                                    bindKeywordIcons(keywords, 1);
                                    bindKeywordIcons(keywords, 2);
                                    keyTagText1.setText(keywords.get(0).getText());
                                    keyTagText2.setText(keywords.get(1).getText());
                                    keyTagText3.setText(keywords.get(2).getText());
                                }
                            } else {
                                tagLayout1.setVisibility(View.GONE);
                                tagLayout2.setVisibility(View.GONE);
                                tagLayout3.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runs the book query in the background and then updates the list, the count header and the
     * view state. MonthSearchBookTask reuses the same query and display steps.
     */
    class SearchBookTask extends BaseAsyncTask {
        /**
         * The server-reported total shown in the header. It stays 0 when the response root is
         * null.
         */
        private int total;

        /**
         * In mode 1 a null response root still yields a list, possibly holding only the promoted
         * book. Other modes return null on a null root. Any exception returns null, which
         * onBooksLoaded treats as failure.
         */
        private List<BookSummary> queryBooks(String... params) {
            try {
                if (search_mode == 1) {
                    SearchResultRoot root = null;
                    List<BookSummary> searchBooks = new ArrayList<BookSummary>();
                    if (monthSearch) {
                        ApiClient.init();
                        root = ApiClient.getService().searchMonthBooks(params[0]);
                    } else {
                        ApiClient.init();
                        root = ApiClient.getService().searchBooks(params[0]);
                    }
                    if (root != null) {
                        searchBooks = root.getBooks();
                        total = root.getTotal();
                    }
                    // 推荐书籍
                    ApiClient.init();
                    SearchPromRoot searchPromRoot = ApiClient.getService().searchProm(params[0]);
                    if (searchPromRoot != null) {
                        BookSummary prom = searchPromRoot.getProm();
                        if (prom != null) {
                            // The promoted book goes in at index 0 so that it heads the list, but
                            // total is not increased. With total 20, twenty books plus the
                            // promotion give 21 rows while the header reads "共 20 本书".
                            searchBooks.add(0, prom);
                        }
                    }
                    return searchBooks;
                }
                SearchResultRoot root = null;
                ApiClient.init();
                root = ApiClient.getService().searchAllBooks(params[0]);
                if (root != null) {
                    total = root.getTotal();
                    return root.getBooks();
                }
                return null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Moves the list back to the first row, and does nothing before the list exists.
         */
        final void scrollToTop() {
            if (listView != null) {
                listView.setSelection(0);
            }
        }

        /**
         * A null result shows state 2 and a failure toast. A non-null result updates the adapter,
         * the count text and analytics, then shows state 1 if there are books or state 3 if the
         * list is empty.
         */
        protected void onBooksLoaded(List<BookSummary> books) {
            super.onPostExecute(books);
            if (mHostActivity instanceof SearchActivity) {
                ((SearchActivity)mHostActivity).setClearButtonVisible(true);
                ((SearchActivity) mHostActivity).hideSelectWordLayout(true);
            }
            if (books != null) {
                int count = books.size();
                try {
                    if (count > 0) {
                        // tabIndex is post-incremented, so each non-empty result passes the
                        // current value and then bumps the activity's counter.
                        AppUtil.showSearchTip(getActivity(), ((SearchActivity) mHostActivity).tabIndex++);
                        emptyLayout.setVisibility(View.GONE);
                        // The adapter is created once, with the keyword current at that moment.
                        // Later searches only swap its book list, and this code never updates the
                        // keyword it was given.
                        if (adapter == null) {
                            adapter = new SearchResultAdapter2(getActivity(), books, keyword);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setBooks(books);
                            adapter.notifyDataSetChanged();
                        }
                        // Renders the total in red between grey text; for example, total 20 gives
                        // "共 20 本书".
                        String body = "<font color='#333333'>共 </font><font color='#EE4745'>"
                                + total
                                + "</font><font color= '#333333'> 本书</font>";
                        bookNumsText.setText(Html.fromHtml(body));
                        // Each outcome logs two events. The first is chosen by monthSearch and the
                        // second by monthlyResultFlag.
                        UmengEvents.recordNewSearchClick(getActivity(), monthSearch ? "搜索包月有结果展示次数" : "搜索全部有结果展示次数");
                        if(monthlyResultFlag){
                            UmengEvents.recordNewSearchClick(getActivity(), "包月搜索有结果展示次数");
                        }else{
                            UmengEvents.recordNewSearchClick(getActivity(), "搜索全部有结果展示次数");
                        }
                    } else {
                        UmengEvents.recordNewSearchClick(getActivity(), monthSearch ? "搜索包月无结果展示次数" : "搜索全部无结果展示次数");
                        if(monthlyResultFlag){
                            UmengEvents.recordNewSearchClick(getActivity(), "包月搜索无结果展示次数");
                        }else{
                            UmengEvents.recordNewSearchClick(getActivity(), "搜索全部无结果展示次数");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting defers the finishing runnable until this callback has returned and the
                // list has been updated. The runnable receives this task.
                new Handler().post(new SearchFinishedRunnable(this));
                
                String searchKey = keyword;
                if (searchKey != null) {
                    searchKey = searchKey.replace("%", "");
                }

                // The view state is switched last. State 1 then starts suggestion loading and
                // state 3 turns subscription mode off.
                if (books.size() > 0) {
                    showViewState(1);
                } else {
                    showViewState(3);
                }

            } else {
                // Reached when queryBooks failed, or when a non-1 mode got a null response root.
                showViewState(2);
                AppManager.showToast(getActivity(), R.string.search_failed);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryBooks((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Unchecked cast: doInBackground always returns a List<BookSummary> or null.
            onBooksLoaded((List<BookSummary>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The clear button stays hidden while the query runs, and onBooksLoaded shows it
            // again.
            if (mHostActivity instanceof SearchActivity) {
                ((SearchActivity)mHostActivity).setClearButtonVisible(false);
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // The three header rows pass their row index so that onKeywordTagClick can look up the
            // matching suggestion.
            case R.id.ll_search_tag:
                onKeywordTagClick(0);
                break;
            case R.id.ll_search_tag2:
                onKeywordTagClick(1);
                break;
            case R.id.ll_search_tag3:
                onKeywordTagClick(2);
                break;
            case R.id.vip_result:
                // Flips the mode and reruns the current keyword. The icon and hint follow the new
                // mode, and entering subscription mode also hides the tag rows through
                // resetHeader.
                monthSearch = !monthSearch;
                startSearch(monthSearch, keyword);
                if(mHostActivity instanceof SearchActivity){
                    if(monthSearch){
                        ((SearchActivity)mHostActivity).setSearchHint("输入书名或作者名");
                        vipSelectIcon.setImageResource(R.drawable.bookshelf_def_choice_18_18_p);
                        resetHeader();
                    } else {
                        ((SearchActivity)mHostActivity).setSearchHint("书名、作者、分类");
                        vipSelectIcon.setImageResource(R.drawable.bookshelf_def_choice_18_18_n);
                    }
                }
                break;
            case R.id.search_empty_add:
                UmengEvents.recordNewSearchClick(getActivity(), "全网精确找书");
                Intent intent = new Intent(getActivity(), CustomSearchActivity.class);
                // "%" is stripped from the keyword before it is handed to the custom search screen
                // as AddBookKey.
                String keyName = keyword.replace("%", "");
                if (null != keyName) {
                    intent.putExtra("AddBookKey", keyName);
                }
                startActivity(intent);
                break;
        }
    }

    
    
    /**
     * Shows results through the same onBooksLoaded as its parent, and also asks the host to save
     * the typed keyword before the query starts. Which API runs still depends on the monthSearch
     * field, not on this subclass.
     */
    final class MonthSearchBookTask extends SearchBookTask {
        @Override
        protected final void onBooksLoaded(List<BookSummary> books) {
            super.onBooksLoaded(books);
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onBooksLoaded((List<BookSummary>) result);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if (mHostActivity instanceof SearchActivity) {
            	((SearchActivity) mHostActivity).saveTypedKeyword();
            }
        }
    }


}
