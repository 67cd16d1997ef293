/*
 * Collects the reading categories at the end of onboarding. initData fills a multiple-choice list
 * either from the cached CategoryNames map or, when that map is empty, from NovelApi.loadSorts.
 * showSorts keeps sortIds and sortNames as parallel lists, so a checked row position maps to its
 * sort id. The enter button joins the checked ids with commas and writes them and the onboarding
 * mark to the preferences. It then lets completeUserProfile copy the stored choices onto a
 * signed-in user and replaces the whole task with HomeActivity. The preferences must be written
 * before completeUserProfile runs, because it reads them back.
 */
package com.ixverix.read.getuser;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.util.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.activity.HomeActivity;
import com.ixverix.read.common.CategoryNames;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.model.SortModel;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.util.UserApi;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Last onboarding step. Stores the chosen sort ids, comma separated, under "SELECT_CATEGORY",
 * marks onboarding done ("first_welcome_version"), completes a signed-in user's profile from the
 * onboarding choices and opens HomeActivity.
 */
public class CategoryActivity extends BaseNoSwipActivity {

	private ListView categoryList;
	/**
	 * Parallel to sortNames: index i of both lists is the same sort, which is how a checked row
	 * position becomes an id.
	 */
	private List<String> sortIds = new ArrayList<>();
	private List<String> sortNames = new ArrayList<>();
	/**
	 * Bound to the sortNames list itself, so showSorts refills that list in place and notifies the
	 * adapter instead of building a new one.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_category;
	}

	@Override
	protected void initView() {
		categoryList = (ListView) findViewById(R.id.category_list);
		// Multiple choice lets several rows stay checked; getCheckedItemPositions in the click
		// handler depends on this mode.
		categoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	protected void initData() {
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, sortNames);
		categoryList.setAdapter(adapter);
		// A non-empty cached map skips the network; a null or empty one falls back to loading the
		// sorts.
		if (CategoryNames.names != null && CategoryNames.names.size() > 0) {
			showSorts(new ArrayList<>(CategoryNames.names.entrySet()));
		} else {
			NovelApi.loadSorts(new ObjectListCallback() {
				@Override
				public void onObjects(List<Object> results) {
					List<Map.Entry<String, String>> entries = new ArrayList<>();
					for (Object result : results) {
						SortModel sort = (SortModel) result;
						// Each SortModel becomes an id-to-name entry, so both sources reach
						// showSorts in the same shape.
						entries.add(new AbstractMap.SimpleEntry<>(sort.sortId, sort.sortName));
					}
					showSorts(entries);
				}
			});
		}
	}

	/**
	 * Shows the sorts in the order of their numeric ids.
	 */
	private void showSorts(List<Map.Entry<String, String>> entries) {
		// Keys are compared as integers, so "9" sorts before "10", where plain string order would
		// put "10" first; if either key is not a number the pair falls back to string order.
		Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
				try {
					return Integer.valueOf(a.getKey()).compareTo(Integer.valueOf(b.getKey()));
				} catch (NumberFormatException e) {
					return a.getKey().compareTo(b.getKey());
				}
			}
		});
		// Both lists are cleared and refilled together so their indexes stay aligned with the
		// rows.
		sortIds.clear();
		sortNames.clear();
		for (Map.Entry<String, String> entry : entries) {
			sortIds.add(entry.getKey());
			sortNames.add(entry.getValue());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initListener() {
		findViewById(R.id.category_enter).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				List<String> chosen = new ArrayList<>();
				SparseBooleanArray checked = categoryList.getCheckedItemPositions();
				// Rows are walked by index over sortIds: with positions 0 and 2 checked and ids
				// "3", "5", "8", the chosen list is "3", "8", stored as "3,8"; with nothing
				// checked an empty string is stored.
				for (int i = 0; i < sortIds.size(); i++) {
					if (checked != null && checked.get(i)) {
						chosen.add(sortIds.get(i));
					}
				}
				PreferenceHelper.getInstance().putString("SELECT_CATEGORY", TextUtils.join(",", chosen));
				// A non-empty "first_welcome_version" is what UserManager.isWelcomeShown tests, so
				// from here on onboarding counts as finished.
				PreferenceHelper.getInstance().putString("first_welcome_version", String.valueOf(AppConfig.versionCode));
				// Runs after both writes because it reads "SELECT_CATEGORY" back from the
				// preferences.
				completeUserProfile();

				Intent intent = new Intent(context, HomeActivity.class);
				// NEW_TASK with CLEAR_TASK drops this screen and UserGetActivity from the back
				// stack, so Back on the home screen does not return to onboarding.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				finish();
			}
		});
	}

	/**
	 * A signed-in user takes the onboarding choices that are set, and the profile is uploaded.
	 */
	private void completeUserProfile() {
		MissUser user = UserManager.getCurrentUser();
		// Without a signed-in user nothing is written, and the choices stay only in the
		// preferences.
		if (user == null) {
			return;
		}
		String like = PreferenceHelper.getInstance().getString("SELECT_CATEGORY");
		String sex = PreferenceHelper.getInstance().getString("sex_select");
		// The birthday is read from "SELECT_SEX", the key UserGetActivity stores it under.
		String birthday = PreferenceHelper.getInstance().getString("SELECT_SEX");
		// Only non-empty stored values overwrite the user's fields, so an empty category selection
		// keeps the user's earlier like value.
		if (!TextUtils.isEmpty(like)) {
			user.like = like;
		}
		if (!TextUtils.isEmpty(sex)) {
			user.sex = sex;
		}
		if (!TextUtils.isEmpty(birthday)) {
			user.birthday = birthday;
		}
		// saveUser replaces the stored row and the in-memory user before the upload starts.
		UserManager.saveUser(user);
		// The sex string is sent as an int, or 0 when empty; the callback ignores the result, so a
		// failed upload still leaves the local copy updated.
		UserApi.updateProfile(user.like, user.userName, user.nickName,
				TextUtils.isEmpty(user.sex) ? 0 : Integer.parseInt(user.sex), user.birthday, user.city,
				new ObjectCallback() {
					@Override
					public void onResult(Object result) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng analytics records how long this screen is
		// shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
