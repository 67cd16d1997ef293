/*
 * Shows a paged novel list whose source depends on type: type 0 loads the "popularity" category,
 * and any other type loads books for the liked categories stored under "SELECT_CATEGORY".
 * loadNovels is the single entry for both pull-to-refresh (reset, page 1) and reaching the end of
 * the list (the next page). Its callback appends or replaces rows and updates pageIndex, hasMore
 * and loading, which the scroll listener reads to decide whether another page is due. The
 * constructor requests the first page with the refresh spinner already showing.
 */
package com.ixverix.read.tabview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.manager.PreferenceHelper;
import com.ixverix.read.R;
import com.ixverix.read.activity.NovelInfoActivity;
import com.ixverix.read.adapter.NovelInfoAdapter;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.util.NovelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * type 0: the popular list; type -1: books of the categories the user likes ("SELECT_CATEGORY").
 * 20 per page, pull to refresh, the next page at the end of the list.
 */
public class ItemListView extends AbsRelativeLayout {

	private static final int PAGE_SIZE = 20;

	private int type;
	private SwipeRefreshLayout refreshLayout;
	private ListView novelList;
	private List<NovelModel> novels = new ArrayList<>();
	private NovelInfoAdapter novelAdapter;

	private int pageIndex = 0;     // 已加载的页数
	/**
	 * Cleared once a page comes back shorter than PAGE_SIZE, which stops end-of-list loads until a
	 * refresh returns a full page.
	 */
	private boolean hasMore = true;
	/**
	 * Set while a request is out so an idle scroll at the end does not send the same page twice.
	 */
	private boolean loading = false;

	public ItemListView(Context context, int type) {
		super(context);
		this.type = type;
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.item_refresh);
		novelList = (ListView) findViewById(R.id.item_list);
		novelAdapter = new NovelInfoAdapter(context, novels, R.layout.view_novel_normal_item);
		novelList.setAdapter(novelAdapter);
		bindListeners();
		refreshLayout.setRefreshing(true);
		loadNovels(true);
	}

	private void loadNovels(final boolean reset) {
		loading = true;
		// After two pages pageIndex is 2, so the next request is page 3; a reset always asks for
		// page 1.
		final int page = reset ? 1 : pageIndex + 1;
		ModelListCallback callback = new ModelListCallback() {
			@Override
			public void onModels(List<? extends BaseOrmModel> models) {
				// A reset replaces the rows only when the answer arrives, so the old list stays
				// visible during the refresh.
				if (reset) {
					novels.clear();
				}
				for (BaseOrmModel model : models) {
					novels.add((NovelModel) model);
				}
				pageIndex = page;
				// For example, 20 rows back means more may follow, while 13 rows back ends paging.
				hasMore = models.size() >= PAGE_SIZE;
				novelAdapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
				loading = false;
			}
		};
		if (type == 0) {
			NovelApi.loadNovelsByCategory("popularity", page, PAGE_SIZE, "", "", callback);
		} else {
			// The stored ids are read on every call, so categories picked later take effect on the
			// next load.
			String like = PreferenceHelper.getInstance().getString("SELECT_CATEGORY");
			NovelApi.loadNovelsByLike(like, "shelves", page, PAGE_SIZE, "", "", callback);
		}
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadNovels(true);
			}
		});
		novelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, NovelInfoActivity.class);
				// Positions map straight into novels because this list has no header view.
				intent.putExtra("article", novels.get(position));
				context.startActivity(intent);
			}
		});
		novelList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
						&& view.getLastVisiblePosition() >= novels.size() - 1) {
					loadNovels(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_item_list;
	}
}
