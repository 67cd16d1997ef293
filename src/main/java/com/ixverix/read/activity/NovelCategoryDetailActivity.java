/*
 * Shows the novels of the category passed in the sort extra, loading them 20 at a time from
 * NovelApi.searchNovels. pageIndex counts the pages already loaded, and each request asks for page
 * pageIndex + 1. A pull-to-refresh resets it to 0, so the next reply replaces the list instead of
 * extending it. Scrolling to the bottom and stopping loads the next page, but only while the last
 * reply was a full page; hasMore is cleared as each request starts, so no second request goes out
 * before the reply.
 */
package com.ixverix.read.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.db.BaseOrmModel;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.adapter.NovelInfoAdapter;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.model.SortModel;
import com.ixverix.read.util.NovelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The novels of the category in extra "sort" (SortModel), 20 per page.
 */
public class NovelCategoryDetailActivity extends BaseNoSwipActivity {

    private SortModel sort;
    private ImageView backButton;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;
    private ListView novelList;
    private ProgressBar progressBar;
    private List<NovelModel> novels = new ArrayList<>();
    private NovelInfoAdapter novelAdapter;
    private int pageIndex = 0; // pages loaded
    private boolean hasMore = false;
    /**
     * onScroll sets this and onScrollStateChanged reads it; it is true only while the last row is
     * visible.
     */
    private boolean atBottom = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_novel_list;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.tvTitle);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        novelList = (ListView) findViewById(R.id.novel_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void initData() {
        // The extra must hold a SortModel: its sortId filters the search and its sortName becomes
        // the title.
        sort = (SortModel) getIntent().getSerializableExtra("sort");
        titleText.setText(sort.sortName);
        novelAdapter = new NovelInfoAdapter(context, novels, R.layout.view_novel_normal_item);
        novelList.setAdapter(novelAdapter);
        refreshLayout.setRefreshing(true);
        loadNovels();
    }

    private void loadNovels() {
        // hasMore is cleared before the request so the scroll listener cannot start another load
        // while this one is pending.
        hasMore = false;
        NovelApi.searchNovels(pageIndex + 1, 20, new ModelListCallback() {
            @Override
            public void onModels(List<? extends BaseOrmModel> list) {
                // A reply to page 1 replaces the list, which is how a refresh drops the old rows.
                if (pageIndex == 0) {
                    novels.clear();
                }
                novels.addAll((List<? extends NovelModel>) list);
                // pageIndex advances only when rows arrived. A reply of 20 moves it from 0 to 1
                // and keeps hasMore true; a later reply of 7 moves it to 2 but ends paging; an
                // empty reply changes neither value.
                if (list.size() > 0) {
                    pageIndex++;
                }
                hasMore = list.size() >= 20;
                novelAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        }, sort.sortId, "", "", "", "");
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes loadNovels ask for page 1 and clear the list when the reply
                // comes.
                pageIndex = 0;
                loadNovels();
            }
        });
        novelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NovelInfoActivity.class);
                // position indexes novels directly, which is the list the adapter was given.
                intent.putExtra("article", novels.get(position));
                startActivity(intent);
            }
        });
        novelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when the list comes to rest with its last row visible
                // and the previous reply was a full page.
                if (atBottom && hasMore && scrollState == SCROLL_STATE_IDLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadNovels();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, rows 12 to 19 visible out of 20 gives 12 + 8 == 20, so atBottom is
                // true. An empty list never counts as being at the bottom.
                atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
