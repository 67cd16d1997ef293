/*
 * Shows the app name, and the version when one is known, on the shared plain-page layout. It adds
 * a back button that calls onBackPressed and Umeng page timing in onResume and onPause.
 */
package com.ixverix.read.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.util.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;

/**
 * The app name and version.
 */
public class AboutActivity extends BaseNoSwipActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_plain_page;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.plain_title)).setText(R.string.app_about_title);
	}

	@Override
	protected void initData() {
		// An empty versionName leaves only the app name. Otherwise the version goes on a second
		// line: the name, a line break, then 版本 followed by the version, such as 1.2.
		String version = TextUtils.isEmpty(AppConfig.versionName) ? "" : "\n版本 " + AppConfig.versionName;
		((TextView) findViewById(R.id.plain_text)).setText(AppConfig.appName + version);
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
