/*
 * Lists replies addressed to the current user, newest pages first, loading more as the list is
 * scrolled to its end. Paging works like the comment detail screen: loading, endReached and
 * lastTime guard loadMessages, and lastTime advances to the last loaded item's lastUpdateTime.
 * Every fetch result, successful or not, stores the current time under the LAST_FORUM_UNREAD
 * preference. Tapping a row opens CommentDetailActivity with that reply as its "model".
 */
package com.quavatra.base.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.quavatra.base.R;
import com.quavatra.base.forum.adapter.CommentToMeAdapter;
import com.quavatra.base.forum.data.ForumService;
import com.quavatra.base.forum.model.CommentModel;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.quavatra.base.util.AppHelper;

import java.util.List;

/**
 * 评论我的
 */
public class CommentToMeActivity extends BaseSwipeBackActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ImageView backButton;// 返回按钮

    private ListView listView;
    private CommentToMeAdapter adapter;

    /**
     * Paging state shared by loadMessages and onScroll. lastTime 0 means the first page has not
     * been loaded yet.
     */
    private boolean loading = false;// 是否加载中
    private boolean endReached = false;// 是否已经加载完成
    private long lastTime = 0;
    private int pageSize = 10;// 每页的个数

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        // The adapter must exist before loadMessages runs, because the callback writes straight
        // into it.
        listView.setAdapter(adapter = new CommentToMeAdapter());
        loadMessages();
    }

    public void loadMessages() {
        if (loading) return;
        if (endReached) return;
        loading = true;

        if (lastTime > 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        ForumService.fetchRepliesToUser(pageSize, lastTime, AVUser.getCurrentUser(), new ForumService.ListCallback<CommentModel>() {
            @Override
            public void onResult(List<CommentModel> forumModelList, AVException e) {

                // 记录查看回复的时间
                AppHelper.putPref("LAST_FORUM_UNREAD", System.currentTimeMillis() + "");

                loading = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                // Only a full page of pageSize items reopens paging. A short page, an empty page
                // or an error stops all further loading.
                endReached = true;
                if (forumModelList != null && forumModelList.size() > 0) {
                    if (forumModelList.size() == pageSize)
                        endReached = false;

                    // The first page replaces the adapter contents, and later pages are appended.
                    if (lastTime == 0) {
                        adapter.clear();
                    }
                    adapter.addAll(forumModelList);
                    lastTime = adapter.getComment(adapter.getCount() - 1).lastUpdateTime;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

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
        setContentView(R.layout.activity_comment_to_me);

        initViews();
        bindListeners();
        initAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, CommentDetailActivity.class);
        // This list has no header, so the position indexes the adapter directly. The tapped reply
        // is passed as the "model" extra that CommentDetailActivity requires in onCreate.
        intent.putExtra("model", adapter.getComment(i));
        startActivityForResult(intent, 20002);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers the next page when the last row comes into view. The loading and endReached
        // guards turn the frequent scroll callbacks into at most one request at a time.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount)
            loadMessages();
    }
}
