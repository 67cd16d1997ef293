/*
 * Lists answers in pages, with pull-to-refresh and loading at the end of the list. It uses the
 * same paging fields and generation check as the question screen, but has no header. Requests pass
 * a null question key and true as the flag to AnswerService.fetchAnswers. Tapping a row opens
 * AnswerDetailActivity with the answer and the question stored on it.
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

public class MyAnswerListActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private View emptyView;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private AnswerAdapter adapter;
    private int pageSize = 10;
    private int pageIndex = 0;
    private boolean allLoaded = false;
    private boolean loading = false;
    /**
     * Incremented by reload. Each request captures the current value, and its reply is dropped if
     * the value has changed since.
     */
    private int requestGen = 0;

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * Resets paging and clears loading, so the new first-page request starts even while an older
     * one is still out.
     */
    public void reload() {
        requestGen++;
        loading = false;
        pageIndex = 0;
        allLoaded = false;
        loadNextPage();
    }

    public void showEmpty() {
        if (adapter.getCount() == 0) {
            // Same 268:680 ratio as the question screen: the placeholder is (screen width - 40dp)
            // * 268 / 680 pixels tall.
            emptyView.getLayoutParams().height = (AppConfig.screenWidth - DensityUtil.dp(40.0F)) * 268 / 680;
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void loadNextPage() {
        if (loading || allLoaded)
            return;
        loading = true;
        final int gen = requestGen;
        if (pageIndex > 0)
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        AnswerService.fetchAnswers(null, pageSize, pageIndex, true, new AnswerService.ListCallback() {
            @Override
            public void onLoaded(List<BaseModel> models) {
                if (gen != requestGen)
                    return;
                refreshLayout.setRefreshing(false);
                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                pageIndex++;
                allLoaded = true;
                if (models != null && models.size() > 0) {
                    // Only a full page of 10 rows leaves room for another request. A short or
                    // empty reply ends paging until the next reload.
                    if (models.size() == pageSize) {
                        allLoaded = false;
                    }
                    // pageIndex is 1 only on the first reply after startup or a reload. Existing
                    // rows are replaced then and appended to afterwards.
                    if (pageIndex == 1)
                        adapter.clear();
                    emptyView.setVisibility(View.GONE);
                    adapter.addModels(models);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 30002 shows the spinner and reloads from the first
        // page.
        if (requestCode == 30002 && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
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

    /**
     * With no header view, the list position is the adapter index. Each model must be an
     * AnswerModel, because its question field supplies the question extra that
     * AnswerDetailActivity reads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AnswerDetailActivity.class);
        AnswerModel model = (AnswerModel) adapter.getModel(position);
        intent.putExtra("answer", model);
        intent.putExtra("question", model.question);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible, including the empty first layout. The guard in
        // loadNextPage drops calls while a page is pending or when all pages are loaded.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }
}
