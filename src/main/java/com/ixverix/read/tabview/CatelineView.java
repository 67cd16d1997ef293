/*
 * Lists novels filtered by category, completion status and gender, with the filter grids in a
 * header above a paged list. The constructor inflates the views, fills the three filter adapters,
 * starts the category and novel loads, then binds listeners. loadNovels turns the three selected
 * indexes into filter strings and requests page pageIndex + 1 with 20 items. Its callback appends
 * the page, or replaces the list when pageIndex is 0, and advances pageIndex. Filter clicks and
 * pull-to-refresh reset pageIndex to 0, and an idle stop at the bottom loads the next page when
 * pageState and hasMore allow it.
 */
package com.ixverix.read.tabview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.manager.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixverix.read.R;
import com.ixverix.read.adapter.NovelInfoAdapter;
import com.ixverix.read.adapter.TextListAdapter;
import com.ixverix.read.activity.NovelInfoActivity;
import com.ixverix.read.util.ListViewHelper;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.util.ScreenUtils2;
import com.ixverix.read.util.ToastUtils;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.model.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类网
 *
 */
public class CatelineView extends AbsRelativeLayout {

	private ProgressBar   progressBar;  // 底部加载

	private GridView sortGrid;      // 分类网格
	private GridView sexGrid;       // 性别选择网格
	private GridView endGrid;       // 完结度选择网格

	private TextListAdapter sortAdapter;      // 分类列表适配器
	private TextListAdapter sexAdapter;       // 性别选择适配器
	private TextListAdapter endAdapter;       // 完结度选择适配器

	private TextView moreToggle;     // 分类更多选项控制

	/**
	 * Index 0 is the "全部" entry, so sortNames is one longer than sorts, and grid index i above 0
	 * maps to sorts.get(i - 1).
	 */
	private List<String> sortNames;   // 分类名汇总
	private List<SortModel> sorts;      // 分类项目列表
	private List<String> sexNames;    // 性别列表
	private List<String> endNames;    // 完结度列表

	private SwipeRefreshLayout refreshLayout;      // 刷新布局

	private List<NovelModel> novels;                // 小说列表数据缓存
	private NovelInfoAdapter novelAdapter;          // 小说列表适配器

	private ListView novelList; // 小说列表
	/**
	 * Set in onScroll so that onScrollStateChanged can tell whether the last row is visible;
	 * totalItems includes the header row.
	 */
	private int lastVisibleItem;
	private int totalItems;

	private String sortFilter;      // 分类筛选内容
	private String sexFilter;       // 性别筛选内容
	private String typeFilter;      // 类型筛选内容
	private String statusFilter;    // 完结度筛选内容

	/**
	 * Cleared when a short page arrives and also right after a bottom-of-list load starts, so
	 * repeated idle events at the bottom send no second request before the callback sets it again.
	 */
	private boolean hasMore = true;// 是否有更多

	/**
	 * 1 while more pages may exist. A short page sets it to 0 and a full page sets it back to 1,
	 * so a filter change pages again.
	 */
	private int pageState = 1; // 是否启用分页
	private int pageIndex = 0; // 当前分页位置

	private View header = null; // 分类筛选条件

	/**
	 * 0 while the category grid is collapsed to one row, 1 while it is expanded; moreToggle
	 * switches between them.
	 */
	private int gridExpanded = 0;           // 分类网格是否展开了

	public CatelineView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		initViews();
		initData();
		bindListeners();
	}

	private void loadNovels() {
		// Example: selecting grid index 3 sends sorts.get(2).sortId; index 0 sends an empty
		// string, meaning every category.
		if (sortAdapter.getSelectedIndex() == 0) {
			sortFilter = "";
		} else {
			sortFilter = sorts.get(sortAdapter.getSelectedIndex() - 1).sortId;//上面的index为0是全部，所以要减一
		}

		if (endAdapter.getSelectedIndex() == 0) {
			statusFilter = "";
		} else {
			// Index 1 (连载) sends "0" and index 2 (完结) sends "1".
			statusFilter = endAdapter.getSelectedIndex() == 1 ? "0" : "1";
		}

		// The type filter is always "0".
		typeFilter = "0";

		if (sexAdapter.getSelectedIndex() == 0) {
			sexFilter = "";
		} else {
			// Index 1 (男频) sends "1" and index 2 (女频) sends "0".
			sexFilter = sexAdapter.getSelectedIndex() == 1 ? "1" : "0";
		}

		//搜索小说
		NovelApi.searchNovels(pageIndex + 1, 20, new ModelListCallback() {//每页20条数据

			@Override
			public void onModels(List<? extends BaseOrmModel> list) {
				// An empty page leaves pageIndex and hasMore as they were. An empty first page
				// empties the list; a later empty page leaves novels as they were.
				if (list.size() == 0 && pageIndex == 0) {
					novels.clear();
					novelAdapter.clear();
					novelAdapter.setData(novels);
				}
				if (list.size() > 0) {
					List<NovelModel> newNovels = new ArrayList<>();
					if (pageIndex == 0) {//刷新
						novels.clear();
					}

					newNovels.addAll((List<? extends NovelModel>) list);

					// pageIndex counts the pages received; after the first full page it is 1, so
					// the next call asks for page 2.
					pageIndex++;

					// Example: a page of 20 keeps paging on, while a page of 7 marks the last
					// page.
					if (newNovels.size() < 20) {//没有更多小说数据了(一页最多20条),所以本页就是最后一页
						hasMore = false;
						pageState = 0;
					} else {
						hasMore = true;
						pageState = 1;
					}

					novels.addAll(newNovels);

					if (novels != null && novels.size() != 0) {
						// The adapter is cleared and given the whole accumulated list, not only
						// the new page.
						novelAdapter.clear();
						novelAdapter.setData(novels);
					}
				}

				// Both loading indicators are hidden on every response, empty or not.
				progressBar.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}
		}, sortFilter, statusFilter, typeFilter, sexFilter, "");// 分类筛选 完结筛选 类型筛选 性别筛选 暂无
	}

	public void initViews() {
		//隐藏主布局的Toolbar
		findViewById(R.id.toolbar).setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

		//小说列表ListView
		novelList = (ListView) findViewById(R.id.novel_popularity_listview);
		//分类选择界面
		header = LayoutInflater.from(context).inflate(R.layout.activity_cate_line_head, null);

		sortGrid = (GridView) header.findViewById(R.id.grid_sort);

		// Loads a font from the app's assets and applies it to moreToggle only.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "dfont/iconfont.ttf");
		moreToggle = (TextView) header.findViewById(R.id.more_change);
		moreToggle.setTypeface(typeface);

		endGrid = (GridView) header.findViewById(R.id.grid_end);
		sexGrid = (GridView) header.findViewById(R.id.grid_sex);

		// The header is the list's first row, which is why item positions are shifted by one in
		// the click handler.
		novelList.addHeaderView(header);
	}

	public void initData() {
		novels = new ArrayList<>();
		novelAdapter = new NovelInfoAdapter(context, novels, R.layout.view_novel_normal_item);
		novelList.setAdapter(novelAdapter);

		refreshLayout.setRefreshing(true);

		//进度
		endNames = Arrays.asList("全部", "连载", "完结");

		//性别
		sexNames = Arrays.asList("全部", "男频", "女频");

		//分类
		sorts = new ArrayList<>();
		sortNames = new ArrayList<>();

		// Added before the async load, so index 0 is always 全部 and the loaded names follow it.
		sortNames.add("全部");
		//加载分类数据
		NovelApi.loadSorts(new ObjectListCallback() {

			@Override
			public void onObjects(List<Object> list) {
				if (list.size() > 0) {
					sorts.clear();
					for (int i = 0; i < list.size(); i++) {
						sorts.add((SortModel) list.get(i));
						sortNames.add(((SortModel) list.get(i)).sortName);
					}

					//缓存分类数据
					CacheManager.getInstance().putObject("last_sortList", sorts);
				}

				sortAdapter.notifyDataSetChanged();
			}
		});


		//分类网格适配器
		sortAdapter = new TextListAdapter(context, sortNames);
		sortGrid.setAdapter(sortAdapter);

		//完结网格适配器
		endAdapter = new TextListAdapter(context, endNames);
		endGrid.setAdapter(endAdapter);

		//性别网格适配器
		sexAdapter = new TextListAdapter(context, sexNames);
		sexGrid.setAdapter(sexAdapter);

		//加载小说
		loadNovels();
	}

	public void bindListeners() {
		// 分类选项更多上下切换
		moreToggle.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSafeClick(View v) {
				if (gridExpanded == 0) {
					moreToggle.setText(R.string.more_up);
					gridExpanded = 1;
					// Expanding is handed to ListViewHelper with 36 as its argument; collapsing,
					// below, sizes the grid to one measured row.
					new ListViewHelper().expandGrid(sortGrid, 36);
				} else {
					moreToggle.setText(R.string.more_down);
					gridExpanded = 0;

					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sortGrid.getLayoutParams();
					// Builds row 0 and measures it with unspecified specs (measure(0, 0)). Its
					// measured height becomes the grid height, so one row shows; if the row is not
					// a LinearLayout, the current height is kept.
					View temp = sortGrid.getAdapter().getView(0, null, sortGrid);
					if (temp instanceof LinearLayout) {
						try {
							temp.measure(0, 0);
							params.height = temp.getMeasuredHeight();
						} catch (NullPointerException npe) {
							// If measuring throws NullPointerException, the height falls back to
							// 36 dp converted to pixels.
							params.height = (int) ScreenUtils2.dpToPx(36.0F);
						}
					}
					sortGrid.setLayoutParams(params);
				}
			}
		});

		//下拉刷新
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Restarts at the first page, so the response replaces the list.
				pageIndex = 0;
				loadNovels();

				refreshLayout.setRefreshing(false);
			}
		});

		// 筛选栏选择改变也要改变列表
		sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
				sortAdapter.setSelectedIndex(index);
				// Each filter change restarts at the first page, so the response replaces the list
				// instead of adding to it.
				pageIndex = 0;
				loadNovels();
			}
		});

		endGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
				endAdapter.setSelectedIndex(index);
				pageIndex = 0;
				loadNovels();
			}
		});

		sexGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
				sexAdapter.setSelectedIndex(index);
				pageIndex = 0;
				loadNovels();
			}
		});

		//item点击
		novelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//注意header的数量(意味着position要减去header数量move the offset)
				if (position >= 1 && position < novels.size() + 1) {
					NovelModel novel = novels.get(position - 1);
					//进入NovelInfoActivity
					Intent intent = new Intent(context, NovelInfoActivity.class);
					intent.putExtra("article", novel);
					context.startActivity(intent);
				}
			}
		});


		// 滑动到底加载下一页
		novelList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
			// PauseOnScrollListener wraps this listener: image loading pauses only during a fling
			// (false, true), and scroll events are still passed through to it.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
				totalItems = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The bottom is reached when the visible rows end at the total count, e.g. first
				// 40 plus 6 visible equals 46 total.
				if (lastVisibleItem == totalItems && scrollState == SCROLL_STATE_IDLE) {//滑到底
					if (pageState == 1) {
						if (hasMore) {
							progressBar.setVisibility(View.VISIBLE);//显示底部Progress
							//加载下一页
							loadNovels();
							hasMore = false;
						}
					} else {
						// Once pageState is 0, every idle stop at the bottom shows this toast
						// instead of loading.
						ToastUtils.showToast("暂无更多");
					}
				}
			}
		}));
	}

	/**
	 * 返回布局资源ID
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_novel_popularity;
	}
}
