/*
 * Shows novel categories at two levels: a list of three parent groups and a grid of the selected
 * group's subcategories. The constructor inflates the layout, builds the adapters and starts
 * loading categories. The list comes from the cache when the last request is under a day old, and
 * from NovelApi otherwise. splitSortsByCategory sorts the loaded categories into three lists by
 * parent name and gives the grid adapter the list that matches selectedIndex. Clicking a parent,
 * or calling resetSelection, swaps the grid's list and repaints both views.
 */
package com.ixverix.read.tabview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.manager.CacheManager;
import com.ixverix.read.R;
import com.ixverix.read.adapter.CategoryAdapter;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 *         列表
 */
public class CateView extends AbsRelativeLayout {


	public GridView cateGrid;// 子分类网格
	private ListView superList;// 父分类列表

	private String[] superNames = {"古装", "现代", "其他"};// 父分类名
	public CategoryAdapter cateAdapter;// 子分类网格的适配器

	/**
	 * Index of the highlighted parent group: 0 ancient, 1 modern, 2 other, in superNames order;
	 * the split uses the same order to pick the grid's list.
	 */
	private int selectedIndex = 0;

	// 分类信息
	private List<SortModel> allSorts = new ArrayList<>();//全部分类信息

	/**
	 * These lists are only cleared and refilled, never reassigned. cateAdapter copies the one it
	 * is given.
	 */
	private List<SortModel> ancientSorts = new ArrayList<>();//古装分类信息
	private List<SortModel> modernSorts = new ArrayList<>();//现代分类信息
	private List<SortModel> otherSorts = new ArrayList<>();// 其他分类信息

	public CateView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		initViews();
		initAdapters();
		bindListeners();
	}

	/**
	 * 将全部分类分为三类
	 */
	private void splitSortsByCategory() {
		// On a null or empty list it does nothing, so the three group lists keep their previous
		// contents.
		if ((allSorts != null) && (allSorts.size() > 0)) {
			modernSorts.clear();
			ancientSorts.clear();
			otherSorts.clear();

			for (int i = 0; i < allSorts.size(); i++) {
				SortModel sort = allSorts.get(i);
				// Categories whose sortCount is the string "0" go into no group.
				if ("0".equals(sort.sortCount)) {
					continue;
				}

				// Any other parent name, including null, goes into the other group.
				if ("现代".equals(sort.superSortName)) {//现代
					modernSorts.add(sort);
				} else if ("古装".equals(sort.superSortName)) {//古装
					ancientSorts.add(sort);
				} else {//其他
					otherSorts.add(sort);
				}
			}

			//刷新适配器
			cateAdapter.setData(selectedIndex == 0 ? ancientSorts : (selectedIndex == 1 ? modernSorts : otherSorts));
			cateAdapter.notifyDataSetChanged();
		}
	}

	// 加载子分类列表
	private void loadSortList() {
		final long time = System.currentTimeMillis();
		long lastRequestTime = CacheManager.getInstance().getLong("last_request_sort_time");
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, so a request stored 23 hours ago is served from
		// the cache and one 25 hours old triggers a new request. The cached list replaces allSorts
		// outright instead of being copied into it.
		if (time - lastRequestTime < 24 * 60 * 60 * 1000) {
			allSorts.clear();
			allSorts = CacheManager.getInstance().getObject("last_sortList", List.class);

			splitSortsByCategory();

		} else {
			NovelApi.loadSorts(new ObjectListCallback() {

				@Override
				public void onObjects(List<Object> list) {
					// An empty response changes nothing and stores no request time.
					if (list.size() > 0) {
						allSorts.clear();
						for (int i = 0; i < list.size(); i++) {
							allSorts.add((SortModel) list.get(i));
						}

						CacheManager.getInstance().putObject("last_sortList", allSorts);
						// Stored only with a list, so a failed request is retried next time.
						CacheManager.getInstance().putLong("last_request_sort_time", time);

						splitSortsByCategory();
					}
				}
			});
		}
	}

	public void initViews() {
		//隐藏父布局的Toolbar
		findViewById(R.id.toolbar).setVisibility(View.GONE);

		//获取父分类列表
		superList = (ListView) findViewById(R.id.list_super);
		//获取子分类网格
		cateGrid = (GridView) findViewById(R.id.grid_cate);
	}

	public void initAdapters() {
		//子分类网格的适配器
		cateAdapter = new CategoryAdapter(context);
		//设置初始数据集（古装数据集）
		cateAdapter.setData(ancientSorts);
		cateGrid.setAdapter(cateAdapter);

		// A later split hands the selected group to the grid again.
		loadSortList();

		//父分类列表的适配器(ListView)
		superList.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// Fixed at three to match superNames.
				return 3;
			}

			@Override
			public Object getItem(int arg0) {
				return superNames[arg0];
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			@Override
			public View getView(final int pos, View arg1, ViewGroup arg2) {
				// Inflates a new row on every call instead of reusing arg1, so each row's colour
				// always follows the current selectedIndex.
				View view = LayoutInflater.from(context).inflate(R.layout.cate_super_item, null);
				TextView imgTxt = (TextView) view.findViewById(R.id.txt_cate_img);
				imgTxt.setText(superNames[pos]);

				//选中时文字变蓝
				int textColor = pos == selectedIndex ? R.color.mstoo_blue : R.color.mstext_font;
				imgTxt.setTextColor(ContextCompat.getColor(context, textColor));

				return view;
			}

		});
	}

	public void bindListeners() {

		//返回按钮点击不做处理
		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 列表项目的点击事件
		superList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Any position other than 0 or 1 shows the other group, which matches the split's
				// final branch.
				if (pos == 0) {
					cateAdapter.setData(ancientSorts);//古装
				} else if (pos == 1) {
					cateAdapter.setData(modernSorts);//现代
				} else {
					cateAdapter.setData(otherSorts);//其他
				}
				// selectedIndex must be set before the parent list is notified, because getView
				// colours rows by it; a later split also reads it to pick the grid's list.
				selectedIndex = pos;
				((BaseAdapter) superList.getAdapter()).notifyDataSetChanged();
				cateAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * 重置显示
	 */
	public void resetSelection() {
		// Returns to the ancient group, the same list the grid shows at first display.
		cateAdapter.setData(ancientSorts);//默认显示古装的分类

		selectedIndex = 0;
		((BaseAdapter) superList.getAdapter()).notifyDataSetChanged();
		cateAdapter.notifyDataSetChanged();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_category_new;
	}

}
