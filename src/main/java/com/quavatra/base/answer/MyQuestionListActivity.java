/*
 * Lists questions from AnswerService.fetchQuestions, called with its flag set to true, ten rows
 * per page. The screen supports pull-to-refresh and loads further pages when the end of the list
 * is in view. An ask button and an empty placeholder both open the question editor after a login
 * check. onCreate starts the first load, onScroll asks for later pages, and onRefresh plus a
 * successful return from the editor call reload. loadNextPage, reload and each result callback
 * share pageIndex, endReached, loading and generation: loading blocks overlapping requests,
 * endReached stops paging, and generation discards results of requests sent before the latest
 * reload.
 */
package com.quavatra.base.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.base.R;
import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.answer.adapter.QuestionAdapter;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.DensityUtil;

import java.util.List;

public class MyQuestionListActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActivityHost {
    private ListView listView;
    private QuestionAdapter adapter;
    private ImageView backButton;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private int pageSize = 10;
    private int pageIndex = 0;
    private boolean endReached = false;
    private TextView askButton;
    /**
     * Shared by the ask button and the empty view. requireLogin returns false only when no login
     * prompt was needed; then AskActivity opens with request code 30001, which onActivityResult
     * checks before reloading.
     */
    private SafeClickListener askClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v == askButton || v==emptyView) {
                //判断登录
                if (!LoginGuard.requireLogin(MyQuestionListActivity.this, MyQuestionListActivity.this)) {
                    Intent intent = new Intent(v.getContext(), AskActivity.class);
                    startActivityForResult(intent, 30001);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AnswerListActivity.class);
        // The tapped row's model goes to the answer list under the key question.
        intent.putExtra("question", adapter.getModel(position));
        startActivity(intent);
    }

    @Override

    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // This is true whenever the last row is on screen, even with no rows at all (0 + 0 >= 0),
        // so it fires on many scroll callbacks. The loading and endReached checks in loadNextPage
        // keep this from sending duplicate requests.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * loading stays true from the moment a request is sent until a result of the current
     * generation arrives. generation counts reloads and is captured by each request.
     */
    private boolean loading = false;
    private int generation = 0;

    /**
     * Resetting pageIndex to 0 makes the next onLoaded see pageIndex 1 and clear the adapter
     * before adding. A load still running belongs to the old generation and its result is dropped.
     */
    public void reload() {
        pageIndex = 0;
        endReached = false;
        loading = false;
        generation++;
        loadNextPage();
    }

    public void showEmptyView(){
        if(adapter.getCount()==0){
            // Sizes the placeholder to the screen width less 40 dp, in a 680:268 ratio. If that
            // width is 960 px, the height is 960 * 268 / 680 = 378 px after integer division.
            emptyView.getLayoutParams().height = (AppConfig.screenWidth - DensityUtil.dpToPx(40.0F)) * 268 / 680;
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(askClickListener);
        }
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }
        if (endReached) {
            return;
        }

        loading = true;
        // The footer spinner shows only for later pages. The first page relies on the
        // SwipeRefreshLayout indicator instead.
        if (pageIndex > 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        // Captured so the callback can tell whether a reload happened after this request was sent.
        final int requestGeneration = generation;
        AnswerService.fetchQuestions(pageSize, pageIndex, true, new AnswerService.ListCallback() {
            @Override
            public void onLoaded(List<BaseModel> list) {
                if (requestGeneration != generation) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                // pageIndex counts the pages received. After this increment, a value of 1 means
                // this is the first page since creation or reload, which is why the adapter is
                // cleared only then.
                pageIndex++;
                // A page counts as the last unless it came back full. With pageSize 10, a page of
                // 10 rows keeps paging going, while 7 rows or none stop it.
                endReached = true;
                if (list != null && list.size() > 0) {
                    if (list.size() == pageSize) {
                        endReached = false;
                    }
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.addModels(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // For a null or empty result, showEmptyView shows the placeholder only when
                    // the adapter holds no rows. An empty later page therefore leaves the existing
                    // list as it is.
                    showEmptyView();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30001 && resultCode ==
                RESULT_OK) {
            // The editor returns RESULT_OK after a save. The indicator is switched on by hand
            // because this refresh was not started by a swipe.
            refreshLayout.setRefreshing(true);
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        emptyView = findViewById(R.id.empty_bg);
        backButton = (ImageView) findViewById(R.id.imgBack);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter = new QuestionAdapter());
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        backButton.setOnClickListener(this);

        askButton = (TextView) findViewById(R.id.tvAsk);
        askButton.setOnClickListener(askClickListener);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_bg_color));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        loadNextPage();

    }
}
