/*
 * Plain page showing the action title and no body content, with a back button that acts like the
 * system back key and Umeng page timing on resume and pause.
 */
package com.ixverix.read.activity;

import android.view.View;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.SafeClickListener;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;

/**
 * Opened from the first-login popup.
 */
public class ActionActivity extends BaseNoSwipActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_plain_page;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.plain_title)).setText(R.string.app_action_title);
	}

	/**
	 * Nothing is loaded or shown beyond the title that initView sets.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		findViewById(R.id.plain_back).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
