/*
 * Shows the bookshelf stored in the local database as a grid, with a trailing blank entry that
 * opens NovelPopularityActivity. loadNovels runs from initData, onResume and layout changes. It
 * queries books ordered by lastTime or articleName and switches between the grid and an
 * empty-state view. It takes per-book update flags from a prefs cache under 30 seconds old or from
 * a network lookup. A popup menu from the more button toggles between one and three columns,
 * persisted as layoutStyle, and opens LibUpdaActivity.
 */
package com.ixverix.read.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.manager.PrefsManager;
import com.ixverix.read.R;
import com.ixverix.read.adapter.BookshelfAdapter;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibActivity extends BaseNoSwipActivity {

	private ImageView backButton, searchBar, menuMore, moreImage;
	private Button addNovelButton;
	private GridView libGrid;
	private TextView titleText, emptyText, moreText;
	/**
	 * When isListLayout is true the grid uses three columns and the adapter's card mode; false
	 * gives one column.
	 */
	private boolean isListLayout, sortByTime;
	private BookshelfAdapter adapter;
	/**
	 * After a non-empty load, the last element is a blank placeholder appended by loadNovels.
	 */
	private List<NovLibModel> novels = new ArrayList<>();
	private LinearLayout libLayout, updateLayout;
	private MenuClickListener clickListener = new MenuClickListener();
	private RelativeLayout menuMoreLayout;
	/**
	 * Maps articleid to 1 when the server reports a newer chapter and to 0 otherwise; cached in
	 * prefs as isTopUpsSp1.
	 */
	private Map<String, Integer> topUps = new HashMap<>();
	/**
	 * Holds the open menu popup so the menu actions can dismiss it.
	 */
	private PopupDialog popupWindow;

	/**
	 * Runs each time the menu opens and rebinds these fields to the newly inflated popup; the icon
	 * reflects the current layout.
	 */
	private void initPopupMenu(View popView) {
		menuMoreLayout = (RelativeLayout) popView.findViewById(R.id.lay_menu_more);
		libLayout = (LinearLayout) popView.findViewById(R.id.lay_lib_view);
		moreImage = (ImageView) popView.findViewById(R.id.img_lib_more_view);
		moreText = (TextView) popView.findViewById(R.id.txt_lib_more_view);
		updateLayout = (LinearLayout) popView.findViewById(R.id.lay_lib_update);
		if (!isListLayout) {
			moreImage.setImageResource(R.drawable.ic_more_coverview);
		} else {
			moreImage.setImageResource(R.drawable.ic_more_listview);
		}
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the layout, reloads, which reapplies columns and card mode, and persists
				// the choice.
				if (v.getId() == R.id.lay_lib_view) {
					if (isListLayout) {
						isListLayout = false;
						libGrid.setNumColumns(1);
					} else {
						isListLayout = true;
						libGrid.setNumColumns(3);
					}
					loadNovels();
					PrefsManager.getInstance().putBoolean("layoutStyle", isListLayout);
					if (popupWindow == null)
						return;
					popupWindow.dismiss();
				} else if (v.getId() == R.id.lay_lib_update) {
					// More than one element means at least one real book besides the appended
					// placeholder.
					if (novels != null && novels.size() > 1) {
						context.startActivity(new Intent(context, LibUpdaActivity.class).putExtra("isList", isListLayout));
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);
						builder.setTitle("提示");
						builder.setMessage("书架里还没有书籍哦！");
						builder.setPositiveButton("去添加书籍", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int paramAnonymousInt) {
								context.startActivity(new Intent(context, NovelPopularityActivity.class));
							}
						});
						builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int paramAnonymousInt) {

							}
						});
						builder.setCancelable(true);
						builder.create().show();
					}
					if (popupWindow == null)
						return;
					popupWindow.dismiss();
				} else if (v.getId() == R.id.lay_menu_more) {
					if (popupWindow == null)
						return;
					popupWindow.dismiss();
				}

			}
		};
		menuMoreLayout.setOnClickListener(clickListener);
		libLayout.setOnClickListener(clickListener);
		updateLayout.setOnClickListener(clickListener);
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_nov_lib_list;
	}

	@Override
	public void initView() {
		// Defaults to true, giving three-column cards on first run.
		isListLayout = PrefsManager.getInstance().getBoolean("layoutStyle", true);
		titleText = (TextView) findViewById(R.id.toobar_tit);
		backButton = (ImageView) findViewById(R.id.img_lib_back);
		emptyText = (TextView) findViewById(R.id.text_none_lib);
		addNovelButton = (Button) findViewById(R.id.btn_add_novel);
		searchBar = (ImageView) findViewById(R.id.search_bar_lib);
		menuMore = (ImageView) findViewById(R.id.menu_more);
		libGrid = (GridView) findViewById(R.id.lib_table);
		// The adapter is created here but attached to the grid only by loadNovels.
		adapter = new BookshelfAdapter(context, isListLayout);
		libGrid.setFocusable(false);
		searchBar.bringToFront();
		menuMore.bringToFront();

	}

	@Override
	public void initData() {
		loadNovels();
	}

	@Override
	public void initListener() {
		addNovelButton.setOnClickListener(clickListener);
		searchBar.setOnClickListener(clickListener);
		menuMore.setOnClickListener(clickListener);
		libGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every position except the last opens that book in ReadActivity; the last is the
				// placeholder and opens NovelPopularityActivity.
				if (position < novels.size() - 1)
					ReadActivity.start(context, (BaseOrmModel) novels.get(position), "");
				else {
					context.startActivity(new Intent(context, NovelPopularityActivity.class));
				}
			}
		});
		libGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on any cell, the placeholder included, opens LibUpdaActivity with
				// no transition animation.
				context.startActivity(new Intent(context, LibUpdaActivity.class).putExtra("isList", isListLayout));
				((Activity) context).overridePendingTransition(0, 0);
				return true;
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the custom exit animation replaces the default one.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private class MenuClickListener extends SafeClickListener {
		@Override
		public void onSafeClick(View view) {
			// Inflates a fresh popup on each tap and shows it centered over the grid.
			if (view == menuMore) {
				View popupView = LayoutInflater.from(context).inflate(R.layout.popwindow, null);

				initPopupMenu(popupView);
				popupWindow = new PopupDialog.PopupDialogBuilder(context)
						.setContentView(popupView)
						.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
						.build().show(libGrid, Gravity.CENTER, 0, 0);

			} else if (view == searchBar) {
				context.startActivity(new Intent(context, SearchActivity.class));
			} else if (view == addNovelButton) {
				context.startActivity(new Intent(context, NovelPopularityActivity.class));
			}
		}
	}

	public void loadNovels() {
		// libOreder defaults to true, which orders by lastTime; false orders by articleName; both
		// orders are descending.
		sortByTime = PrefsManager.getInstance().getBoolean("libOreder", true);
		try {
			novels = sortByTime ? DbUtils.queryBuilderFor(NovLibModel.class).orderBy("lastTime", false).query()
					 : DbUtils.queryBuilderFor(NovLibModel.class).orderBy("articleName", false).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (novels != null && adapter != null && novels.size() > 0) {
			showViews(libGrid);
			hideViews(backButton, addNovelButton, emptyText);
			// Appended after the emptiness check, so an empty shelf shows the empty state rather
			// than a lone placeholder.
			NovLibModel novel = new NovLibModel();
			novels.add(novel);
			if (isListLayout)
				libGrid.setNumColumns(3);
			else
				libGrid.setNumColumns(1);
			adapter.setCardMode(isListLayout);
			long currentTime = System.currentTimeMillis();
			// Within 30000 ms of the last network request, the cached flags are used and the
			// method returns; e.g. a reload 10 s after the last request skips the network.
			if (currentTime - PrefsManager.getInstance().getLong("last_request_time2") < 30000) {
				topUps = PrefsManager.getInstance().getObject("isTopUpsSp1", Map.class);
				adapter.setData(novels, topUps);
				libGrid.setAdapter(adapter);
				return;

			} else {
				// The timestamp is saved before the request, so even a failed request blocks
				// another one for 30 seconds.
				PrefsManager.getInstance().putLong("last_request_time2", currentTime);

				NovelApi.loadNovelsByIds(novels, new ObjectListCallback() {
					@Override
					public void onObjects(List<Object> msg) {
						if (msg.size() > 0) {
							// The cached prefs map can be absent, leaving topUps null.
							if (topUps == null) {
								topUps = new HashMap<>();
							}
							for (int i = 0; i < msg.size(); i++) {
								NovelModel models = (NovelModel) msg.get(i);
								Map<String, Object> filter = new HashMap<>();
								filter.put("articleid", models.articleid);
								// Finds the local row for the returned article so the chapters can
								// be compared.
								List<NovLibModel> lists = DbUtils.queryByFilter(filter, NovLibModel.class);
								if (lists != null && lists.size() > 0) {
									NovLibModel novLibModel = lists.get(0);
									if (models.lastupdateChapter != null && novLibModel.lastupadtechap != null) {
										// Compares the integer after the first '|' in each chapter
										// string; e.g. remote "x|120" against local "x|118" sets
										// flag 1, while equal or lower sets 0.
										if (Integer.parseInt(models.lastupdateChapter.split("\\|")[1]) > Integer.parseInt(novLibModel.lastupadtechap.split("\\|")[1])) {
											topUps.put(models.articleid, 1);
										} else {
											topUps.put(models.articleid, 0);
										}
									} else {
										// Missing chapter info on either side counts as no update.
										topUps.put(models.articleid, 0);
									}
								}
							}
							// Saved for the cached path used during the next 30 seconds.
							PrefsManager.getInstance().putObject("isTopUpsSp1", topUps);
							adapter.setData(novels, topUps);
							libGrid.setAdapter(adapter);

						}
					}
				});
			}
			// Draws the grid at once with the current flags; the callback redraws it when results
			// arrive.
			adapter.setData(novels, topUps);
			libGrid.setAdapter(adapter);
		} else {
			// Empty shelf or no adapter: shows the empty-state views and keeps the title and
			// action icons in front of them.
			hideViews(libGrid);
			showViews(backButton, addNovelButton, emptyText);
			if (titleText != null) {
				titleText.setTranslationY(0);
				titleText.bringToFront();
				searchBar.bringToFront();
				menuMore.bringToFront();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so changes made in other screens appear.
		loadNovels();
	}

}
