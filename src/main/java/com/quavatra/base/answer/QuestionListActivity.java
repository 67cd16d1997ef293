/*
 * Shows a paged list of questions from AnswerService.fetchQuestions, called with its flag set to
 * false. It loads ten rows per page, supports pull-to-refresh, and loads more when the end is in
 * view. An ask button and an empty placeholder open the question editor after a login check.
 * Paging state in pageIndex, endReached, loading and generation is read and written by
 * loadNextPage, reload and each result callback. reload bumps generation so that results of older
 * requests are ignored. onCreate also records a forum_question event through MobclickAgent.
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QuestionListActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActivityHost {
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
     * Acts only for the ask button and the empty view. When requireLogin returns false, no prompt
     * was needed, so AskActivity starts with request code 30001 and a successful return triggers a
     * reload.
     */
    private SafeClickListener askClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v == askButton || v==emptyView) {
                //判断登录
                if (!LoginGuard.requireLogin(QuestionListActivity.this, QuestionListActivity.this)) {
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
        intent.putExtra("question", adapter.getModel(position));
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // Fires whenever the last row is visible, even with no rows (0 + 0 >= 0), so it is called
        // many times. loadNextPage returns early while a request runs or once endReached is set.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * loading guards against overlapping requests. generation is bumped by each reload and
     * compared by every callback.
     */
    private boolean loading = false;
    private int generation = 0;

    /**
     * Resets paging to page 0 and clears loading, so a new request starts at once even if one is
     * still in flight. Bumping generation makes that older request's callback return without
     * touching any state.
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
            // Placeholder height is (screen width - 40 dp) * 268 / 680. If that width is 960 px,
            // the height is 960 * 268 / 680 = 378 px, since integer division truncates.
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
        // The footer spinner is shown only for pages after the first. Page 0 uses the
        // pull-to-refresh indicator instead.
        if (pageIndex > 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        final int requestGeneration = generation;
        AnswerService.fetchQuestions(pageSize, pageIndex, false, new AnswerService.ListCallback() {
            @Override
            public void onLoaded(List<BaseModel> list) {
                // A result from before the latest reload is dropped whole, leaving loading,
                // pageIndex and the list to the newer request.
                if (requestGeneration != generation) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                pageIndex++;
                // Paging stops unless the page was full. Ten rows with a pageSize of 10 allow
                // another load, and any fewer set endReached for good until the next reload.
                endReached = true;
                if (list != null && list.size() > 0) {
                    if (list.size() == pageSize) {
                        endReached = false;
                    }
                    // The clear happens only when the first page since a reset arrives with rows.
                    // Old rows therefore stay on screen until the new ones replace them.
                    if (pageIndex == 1) {
                        adapter.clear();
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.addModels(list);
                    adapter.notifyDataSetChanged();
                } else {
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
            // The indicator is set by hand because this refresh follows the editor, not a swipe
            // gesture.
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
        MobclickAgent.onEvent(this, "forum_question");
    }
}
