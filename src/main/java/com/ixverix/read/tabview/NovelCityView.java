/*
 * Builds the store tab: a list whose header holds the banner pager and the featured-list button,
 * filled once at construction with the banners and the first 20 "competitive" novels. The banner
 * pager loops by jumping from its padded end pages to the real pages they copy. List clicks
 * subtract the header count before indexing novels. CityClickListener routes the search, shelf and
 * featured buttons to their activities.
 */
package com.ixverix.read.tabview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.db.BaseOrmModel;
import com.ixverix.read.R;
import com.ixverix.read.activity.LibActivity;
import com.ixverix.read.activity.NovelBoutiqueActivity;
import com.ixverix.read.activity.NovelInfoActivity;
import com.ixverix.read.activity.SearchActivity;
import com.ixverix.read.adapter.BannerPagerAdapter;
import com.ixverix.read.adapter.NovelInfoAdapter;
import com.ixverix.read.model.BannerModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.util.NovelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box, shelf, the banner carousel and the featured list; "精品" opens the featured
 * carousel.
 */
public class NovelCityView extends AbsRelativeLayout {

	private ListView novelList;
	private ViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private List<NovelModel> novels = new ArrayList<>();
	private NovelInfoAdapter novelAdapter;
	/**
	 * One listener serves three buttons and switches on the view id.
	 */
	private CityClickListener clickListener = new CityClickListener();

	public NovelCityView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		novelList = (ListView) findViewById(R.id.city_list);
		// Inflated against the list with attachToRoot false, so the header gets the list's layout
		// params but is added only through addHeaderView.
		View header = LayoutInflater.from(context).inflate(R.layout.view_novel_city_head, novelList, false);
		bannerPager = (ViewPager) header.findViewById(R.id.city_banner);
		novelList.addHeaderView(header);

		bannerAdapter = new BannerPagerAdapter(context);
		bannerPager.setAdapter(bannerAdapter);
		novelAdapter = new NovelInfoAdapter(context, novels, R.layout.view_novel_normal_item);
		novelList.setAdapter(novelAdapter);

		findViewById(R.id.city_search).setOnClickListener(clickListener);
		findViewById(R.id.city_shelf).setOnClickListener(clickListener);
		header.findViewById(R.id.city_boutique).setOnClickListener(clickListener);
		bindListeners();
		loadData();
	}

	private void loadData() {
		NovelApi.loadBanners(new ObjectListCallback() {
			@Override
			public void onObjects(List<Object> results) {
				List<BannerModel> banners = new ArrayList<>();
				for (Object result : results) {
					banners.add((BannerModel) result);
				}
				bannerAdapter.setBanners(banners);
				bannerAdapter.notifyDataSetChanged();
				// The list is padded as last, all, first: page 1 is the first banner.
				if (banners.size() > 2) {
					bannerPager.setCurrentItem(1, false);
				}
			}
		});
		// Only the first page of 20 is loaded; this list has no paging.
		NovelApi.loadNovelsByCategory("competitive", 1, 20, "", "", new ModelListCallback() {
			@Override
			public void onModels(List<? extends BaseOrmModel> models) {
				// Rows are replaced, not appended.
				novels.clear();
				for (BaseOrmModel model : models) {
					novels.add((NovelModel) model);
				}
				novelAdapter.notifyDataSetChanged();
			}
		});
	}

	private void bindListeners() {
		// The padded ends of the banner list jump back to the real banner they copy.
		bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				int count = bannerAdapter.getCount();
				// With two pages or fewer there is no padding to jump over, so nothing is done.
				if (state != ViewPager.SCROLL_STATE_IDLE || count <= 2) {
					return;
				}
				// Jumps happen only at rest and without animation: with a count of 5 (three real
				// banners padded), resting on page 0 moves to page 3, and resting on page 4 moves
				// to page 1.
				if (bannerPager.getCurrentItem() == 0) {
					bannerPager.setCurrentItem(count - 2, false);
				} else if (bannerPager.getCurrentItem() == count - 1) {
					bannerPager.setCurrentItem(1, false);
				}
			}
		});
		novelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header.
				int index = position - novelList.getHeaderViewsCount();
				// A click on the header gives a negative index and is ignored.
				if (index >= 0 && index < novels.size()) {
					Intent intent = new Intent(context, NovelInfoActivity.class);
					intent.putExtra("article", novels.get(index));
					context.startActivity(intent);
				}
			}
		});
	}

	private class CityClickListener extends SafeClickListener {
		@Override
		public void onSafeClick(View v) {
			int id = v.getId();
			if (id == R.id.city_search) {
				context.startActivity(new Intent(context, SearchActivity.class));
			} else if (id == R.id.city_shelf) {
				context.startActivity(new Intent(context, LibActivity.class));
			} else if (id == R.id.city_boutique) {
				context.startActivity(new Intent(context, NovelBoutiqueActivity.class));
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_novel_city;
	}
}
