/*
 * Shows one tab of the user's book-help questions as a pull-to-refresh list. The tab index and
 * token arrive in the arguments from newInstance; onCreateView reads them, builds the views and
 * starts RefreshTask for the first page. RefreshTask replaces the shared questions list and
 * LoadMoreTask appends to it. Both store the next-page cursor and bind the last-item listener only
 * while more pages remain. Bus events for a posted question or a cancelled attention start a fresh
 * first-page load.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CancelAttentionEvent;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的书荒 问题列表页
 */
public class MyBookHelpFragment extends Fragment {

    private PullToRefreshListView refreshList;
    private ListView listView;
    private BookHelpItemAdapter adapter;

    /**
     * token and tagIndex come from the arguments. tagIndex also picks the tab parameter, the empty
     * text and the empty button label.
     */
    String token;

    int tagIndex;

    View loadingView;
    private View emptyView;

    private String[] emptyTexts;
    private String[] emptyButtons;
    private Button emptyButton;
    private TextView emptyText;
    View footerLoading;
    /**
     * This is the next-page cursor from the most recent response. When it is empty, the last-item
     * listener is not bound.
     */
    String nextPage;
    String[] tabParams;
    RefreshTask refreshTask;
    LoadMoreTask loadMoreTask;
    /**
     * 获取第一页数据
     */
    final void loadData() {
        refreshTask = new RefreshTask();
        // Starts the first-page request with the token and this tab's parameter, and keeps the
        // task in refreshTask.
        refreshTask.start(new String[]{token, tabParams[tagIndex]});
    }

    final class RefreshTask
            extends BaseAsyncTask<Object, Void, NewBookHelpQuestonBean> {
        private MyBookHelpFragment fragment;

        @Override
        protected final NewBookHelpQuestonBean doInBackground(Object... args) {
            return fetchQuestions((String[]) args);
        }

        private NewBookHelpQuestonBean fetchQuestions(final String... args) {
            try {
                ApiClient.init();
                // A null cursor asks for the first page. The page size of 10 matches the full-page
                // check in onPostExecute.
                return ApiClient.getService().getBookHelpQuestions(args[0],
                        args[1], null, 10);//args[0] Token  args[1] tag标签
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(final NewBookHelpQuestonBean queston) {
            super.onPostExecute(queston);
            // The fragment may have left its activity while the request ran; in that case no view
            // is touched.
            if (fragment.getActivity() == null) {
                return;
            }
            // The loading indicators are cleared and the refresh header is stopped before the
            // cancel check, so even a cancelled task leaves no spinner showing.
            fragment.emptyView.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.GONE);
            fragment.footerLoading.setVisibility(View.GONE);
            fragment.refreshList.setVisibility(View.VISIBLE);
            fragment.refreshList.onRefreshComplete();//停止刷新
            if (isCancelled()) {
                return;
            }
            // A response with a list replaces questions and the cursor. A failed request, a null
            // list and an empty list all show this tab's empty view with its own text and button.
            if (queston != null && queston.isOk() && queston.getQuestions() != null) {
                fragment.questions.clear();
                fragment.nextPage = queston.getNext();
                if (queston.getQuestions().size() > 0) {
                    for (NewBookHelpQuestonBean.QuestionsBean bean : queston.getQuestions()) {
                        fragment.questions.add(bean);
                    }
                    fragment.adapter.setItems(fragment.questions);
                    // A page counts as full at 10 items. For example, 10 items with a non-empty
                    // cursor bind lastItemListener, while 7 items or an empty cursor unbind it, so
                    // reaching the end loads nothing more.
                    if (queston.getQuestions().size() >= 10 && !TextUtils.isEmpty(fragment.nextPage)) {
                        fragment.refreshList.setOnLastItemVisibleListener(fragment.lastItemListener);
                    } else {
                        fragment.refreshList.setOnLastItemVisibleListener(null);
                    }
                } else {
                    fragment.refreshList.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    fragment.emptyText.setText(fragment.emptyTexts[fragment.tagIndex]);
                    fragment.emptyButton.setText(fragment.emptyButtons[fragment.tagIndex]);
                    fragment.emptyButton.setOnClickListener(new EmptyButtonClickListener(fragment));
                }
            } else {
                fragment.refreshList.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyText.setText(fragment.emptyTexts[fragment.tagIndex]);
                fragment.emptyButton.setText(fragment.emptyButtons[fragment.tagIndex]);
                fragment.emptyButton.setOnClickListener(new EmptyButtonClickListener(fragment));
            }
        }

        private RefreshTask() {
            super();
            this.fragment = MyBookHelpFragment.this;
        }
    }
    /**
     * 刷新一个item
     */
    public final void refreshItem(int pos) {
        // Removes the row at pos from the adapter only; the questions list is not changed here.
        adapter.removeItem(pos);
    }

    /**
     * 取消关注时 刷新界面
     */
    @com.squareup.otto.Subscribe
    public void onCancelAttentionEvent(CancelAttentionEvent event) {
        // The view may not exist yet, because bus registration happens in onCreate, before
        // onCreateView.
        if (refreshList != null) {
            refreshList.setRefreshing();
            loadData(); // setRefreshing() only shows the header; it calls no OnRefreshListener
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment registers here and unregisters in onDestroy, so events arrive for its whole
        // lifetime, including times when it has no view.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mybookhelp, container, false);
        // All three arrays are indexed by tagIndex, so each needs an entry for every tab.
        tabParams = getResources().getStringArray(R.array.mybookhelp_tab_params);
        emptyTexts = getResources().getStringArray(R.array.myhelp_tab_empty_texts);
        emptyButtons = getResources().getStringArray(R.array.myhelp_tab_empty_btn);
        // These keys match the ones written by newInstance.
        token = getArguments().getString("token_key");
        tagIndex = getArguments().getInt("tag_index_key");

        refreshList = (PullToRefreshListView) view.findViewById(R.id.ptr_list);
        listView = (ListView) refreshList.getRefreshableView();
        loadingView = view.findViewById(R.id.pb_loading);
        emptyView = view.findViewById(R.id.empty_view);
        emptyText = (TextView) view.findViewById(R.id.voucher_empty_text);
        emptyButton = (Button) view.findViewById(R.id.empty_btn);
        footerLoading = LayoutInflater.from(getActivity()).inflate(R.layout.loading_item, null);
        if (com.handmark2.pulltorefresh.library.internal.e.h()) {
            listView.setFooterDividersEnabled(false);
        }
        // The footer is added before setAdapter, as older ListView versions require, and it starts
        // out hidden.
        listView.addFooterView(footerLoading);
        footerLoading.setVisibility(View.GONE);
        // Pull-down refreshes go through RefreshListener, and the adapter is given this tab's
        // index.
        refreshList.setOnRefreshListener(new RefreshListener(this));
        adapter = new BookHelpItemAdapter(LayoutInflater.from(getActivity()), tagIndex, getActivity());
        listView.setAdapter(adapter);
        // The first page loads as soon as the view is built.
        loadData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 发布问题成功 通知刷新界面
     */
    @com.squareup.otto.Subscribe
    public void onPostQuestionSucess(PostQuestionSuccessEvent event) {
        // This has the same null check as onCancelAttentionEvent, because the event may come
        // before the view is built.
        if (refreshList != null) {
            refreshList.setRefreshing();
            loadData(); // setRefreshing() only shows the header; it calls no OnRefreshListener
        }
    }

    final class LoadMoreTask
            extends BaseAsyncTask<Object, Void, NewBookHelpQuestonBean> {
        private MyBookHelpFragment fragment;

        @Override
        protected final NewBookHelpQuestonBean doInBackground(Object... args) {
            return fetchQuestions((String[]) args);
        }

        /**
         * This is the same request as in RefreshTask but with args[2] as the page cursor, so
         * callers pass the token, the tab parameter and nextPage in that order.
         */
        private NewBookHelpQuestonBean fetchQuestions(final String... args) {
            try {
                ApiClient.init();
                return ApiClient.getService().getBookHelpQuestions(args[0],
                        args[1], args[2], 10);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(final NewBookHelpQuestonBean queston) {
            super.onPostExecute(queston);
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.emptyView.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.GONE);
            fragment.footerLoading.setVisibility(View.GONE);
            fragment.refreshList.setVisibility(View.VISIBLE);
            fragment.refreshList.onRefreshComplete();
            if (isCancelled()) {
                return;
            }
            // Unlike RefreshTask, new items are appended to questions and the whole list is set
            // again. A failed request shows a toast and keeps the rows already shown.
            if (queston != null && queston.isOk()) {
                //记录下一页索引nextPage
                fragment.nextPage = queston.getNext();
                int size = queston.getQuestions().size();
                if (size > 0) {
                    for (NewBookHelpQuestonBean.QuestionsBean bean : queston.getQuestions()) {
                        fragment.questions.add(bean);
                    }
                    fragment.adapter.setItems(fragment.questions);
                    //判断是否是最后一页 满10条 还有下一页  才绑定加载更多监听
                    if (size >= 10 && !TextUtils.isEmpty(fragment.nextPage)) {
                        fragment.refreshList.setOnLastItemVisibleListener(fragment.lastItemListener);
                    } else {
                        fragment.refreshList.setOnLastItemVisibleListener(null);
                    }
                } else {
                    //没有数据,不再绑定加载更多监听
                    fragment.refreshList.setOnLastItemVisibleListener(null);
                }
            } else {
                AppManager.showToast(fragment.getActivity(), "");
            }
        }

        LoadMoreTask() {
            super();
            this.fragment = MyBookHelpFragment.this;
        }

    }
    /**
     * A single listener object that both tasks bind and unbind, depending on whether another page
     * remains.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new LastItemListener(this);
    /**
     * Backing list of all loaded questions: RefreshTask clears it, LoadMoreTask appends to it, and
     * both pass it to the adapter.
     */
    private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList<>();

    /**
     * The arguments travel in the fragment's Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static MyBookHelpFragment newInstance(String token, int tagIndex) {
        MyBookHelpFragment fragment = new MyBookHelpFragment();
        Bundle args = new Bundle();
        args.putString("token_key", token);
        args.putInt("tag_index_key", tagIndex);
        fragment.setArguments(args);
        return fragment;
    }


}
