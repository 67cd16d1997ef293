/*
 * Shows answers from AnswerService.fetchAnswersForMyQuestions, ten rows per page, with
 * pull-to-refresh and loading on scroll. Tapping a row opens the answer detail screen. It reuses
 * the question-list layout and hides that layout's ask button. The paging state — pageIndex,
 * endReached, loading and the requestGeneration counter — is shared by loadNextPage, reload and
 * each result callback, so after a reload only the newest request can change the list.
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

import com.quavatra.base.R;
import com.quavatra.base.answer.adapter.AnswerAdapter;
import com.quavatra.base.answer.model.AnswerModel;
import com.quavatra.base.answer.model.BaseModel;
import com.quavatra.base.answer.query.AnswerService;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.DensityUtil;

import java.util.List;

public class UnReadAnswerListActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private AnswerAdapter adapter;
    private ImageView backButton;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private int pageSize = 10;
    private int pageIndex = 0;
    private boolean endReached = false;
    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row is cast to AnswerModel, so every model in the adapter must be one or the tap
        // throws. The answer and its question field go out as two separate extras.
        Intent intent = new Intent(this, AnswerDetailActivity.class);
        AnswerModel model = (AnswerModel) adapter.getModel(position);
        intent.putExtra("answer", model);
        intent.putExtra("question", model.question);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // Fires whenever the last row is visible, including on an empty list (0 + 0 >= 0).
        // Repeated calls are absorbed by the guards in loadNextPage.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * loading is true while a request is out. requestGeneration changes on each reload so that
     * stale callbacks can recognise themselves.
     */
    private boolean loading = false;
    private int requestGeneration = 0;

    public void reload() {
        // Going back to page 0 makes the next result clear the adapter before it adds rows.
        // Any request still in flight belongs to the old generation and its result is dropped.
        pageIndex = 0;
        endReached = false;
        loading = false;
        requestGeneration++;
        loadNextPage();
    }

    public void showEmptyView(){
        if(adapter.getCount()==0){
            // Height is (screen width - 40 dp) * 268 / 680. If that width is 960 px, this gives
            // 378 px after integer division.
            emptyView.getLayoutParams().height = (AppConfig.screenWidth - DensityUtil.dpToPx(40.0F)) * 268 / 680;
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once while a request runs or after the last page has arrived. Otherwise it marks
     * loading and asks for page pageIndex.
     */
    public void loadNextPage() {
        if (loading) {
            return;
        }
        if (endReached) {
            return;
        }

        loading = true;
        if (pageIndex > 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        // Snapshot compared in the callback. It differs only if reload ran after this request was
        // sent.
        final int generation = requestGeneration;
        AnswerService.fetchAnswersForMyQuestions(pageSize, pageIndex,  new AnswerService.ListCallback() {
            @Override
            public void onLoaded(List<BaseModel> list) {
                if (generation != requestGeneration) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                pageIndex++;
                // Treats the page as the last unless it holds exactly pageSize rows. For example,
                // 10 rows keep paging on, while 4 rows or an empty list stop it.
                endReached = true;
                if (list != null && list.size() > 0) {
                    if (list.size() == pageSize) {
                        endReached = false;
                    }
                    // pageIndex equals 1 only for the first page after creation or reload. That is
                    // when the adapter's earlier rows are replaced.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.addModels(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // showEmptyView shows the placeholder only if the adapter is empty. An empty
                    // later page leaves the rows already loaded.
                    showEmptyView();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30002 && resultCode ==
                RESULT_OK) {
            refreshLayout.setRefreshing(true);
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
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
        listView.setAdapter(adapter = new AnswerAdapter());
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        backButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        findViewById(R.id.tvAsk).setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.title_bg_color));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        loadNextPage();

    }
}
