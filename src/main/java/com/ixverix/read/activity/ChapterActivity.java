/*
 * Shows a novel's chapter list, reusing the locally saved list when its last chapter id matches
 * the novel's latest update and otherwise paging chapters from NovelApi. Paging is driven by
 * lastChapterOrder: each request passes it together with pageSize, and the result is appended, the
 * whole list saved through LibraryManager and the adapter refreshed. Stopping a scroll at the
 * bottom fetches the next page, and pull-to-refresh resets the cursor to 0, which clears the list
 * on the next response. Tapping a chapter opens ReadActivity at that chapter and finishes with
 * RESULT_OK.
 */
package com.ixverix.read.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.db.BaseOrmModel;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.adapter.ChapterListAdapter;
import com.ixverix.read.model.ChapterModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.util.LibraryManager;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends BaseNoSwipActivity {
    private NovelModel novel;
    private ImageView backButton;
    private ListView chapterList;
    private ChapterListAdapter chapterAdapter;
    private String novelId;
    private SwipeRefreshLayout refreshLayout;
    private List<ChapterModel> chapters = new ArrayList();
    private int pageOffset = 0;
    private int pageSize = 100;
    /**
     * False while a request is in flight and after a short page, so reaching the bottom shows the
     * toast instead of starting a second load.
     */
    private boolean hasMore = false;
    private int lastVisibleItem;
    private int totalItems;
    /**
     * Paging cursor; 0 means the next response replaces the list instead of being appended to it.
     */
    private int lastChapterOrder = 0;

    private void loadChapters() {
        // Cleared before the request and set again only when a full page arrives; an empty
        // response leaves it false, which ends paging.
        hasMore = false;
        // Captured so the clear decision uses this request's cursor even if a refresh changes the
        // field before the response arrives.
        final int fromOrder = lastChapterOrder;
        NovelApi.loadChapters(this.novelId, lastChapterOrder, pageSize, new ModelListCallback() {
            @Override
            public void onModels(List<? extends BaseOrmModel> models) {
                if (models.size() > 0) {
                    List<ChapterModel> remote = new ArrayList<>();
                    remote.addAll((List<ChapterModel>) models);
                    if (fromOrder == 0) {
                        chapters.clear();
                    }
                    chapters.addAll(remote);
                    // With pageSize 100, a page of 100 keeps paging on, while a page of 37 marks
                    // the end.
                    hasMore = remote.size() >= pageSize;
                    // The next request's cursor is the chapterorder of the last item in this page.
                    lastChapterOrder = remote.get(remote.size() - 1).chapterorder;
                    LibraryManager.getInstance().saveChapters(novelId, chapters);
                    chapterAdapter.setData(chapters);
                    chapterAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        chapterList = (ListView) findViewById(R.id.list_chapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    protected void initData() {
        novel = (NovelModel) getIntent()
                .getSerializableExtra("novelChap");
        novelId = novel.articleid;
        chapterAdapter = new ChapterListAdapter(this);
        chapterList.setAdapter(chapterAdapter);

        // Get local chapters
        List<ChapterModel> localChapters = LibraryManager.getInstance().getChapters(novelId);
        // If local data is not empty, compare the last chapter id
        if (localChapters != null && localChapters.size() > 0) {
            // Takes the text before the first '|' in lastupdateChapter as the newest chapter id.
            String remoteLastchapterid = novel.lastupdateChapter.split("\\|")[0];
            String localLastchapterid = localChapters.get(localChapters.size() - 1).chapterId;
            // On a match the saved list is shown with the cursor at its last order and no network
            // call is made; on a mismatch or an empty cache loadChapters runs with the cursor
            // still 0.
            if (remoteLastchapterid.equals(localLastchapterid)) {
                lastChapterOrder = localChapters.get(localChapters.size() - 1).chapterorder;
                chapters = localChapters;
                chapterAdapter.setData(chapters);
                chapterAdapter.notifyDataSetChanged();
                return;
            }
        }
        loadChapters();
    }

    @Override
    protected void initListener() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.chapterList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Saves the current list before leaving, so the chapters fetched so far
                        // are stored.
                        LibraryManager.getInstance().saveChapters(novelId, chapters);
                        ChapterModel chapter = chapters.get(position);
                        ReadActivity.start(ChapterActivity.this, novel, chapter.chapterId);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        this.chapterList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible index, so it equals totalItems exactly when the last
                // row is on screen.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                totalItems = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling comes to rest with the last row visible.
                if (lastVisibleItem == totalItems && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (hasMore) {
                        loadChapters();
                    } else {
                        ToastUtils.showToast("暂无更多");
                    }
                }
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next response replace the list; the spinner is stopped
                // at once, not when the response arrives.
                lastChapterOrder = 0;
                loadChapters();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //添加MobClick数量统计
        MobclickAgent.onPause(ChapterActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加MobClick数量统计
        MobclickAgent.onResume(ChapterActivity.this);
    }
}
