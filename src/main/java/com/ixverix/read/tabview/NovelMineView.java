/*
 * Shows the mine tab. refresh fills the name line and shows the sign-in button only when no user
 * is stored; it runs at construction and whenever the tabs are refreshed. Sign-in is started for a
 * result from the hosting Activity, so the view's context must be an Activity. handleFirstLogin
 * refreshes every tab so this one shows the new user, then hands over to MineActivity's
 * first-login popup.
 */
package com.ixverix.read.tabview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavatra.base.callback.SafeClickListener;
import com.ixverix.read.R;
import com.ixverix.read.activity.MineActivity;
import com.ixverix.read.activity.MineWalletActivity;
import com.ixverix.read.activity.MsLoginActivity;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;

/**
 * The signed-in name, sign-in, the profile screen and the wallet. Sign-in is started from the home
 * screen with request 10071, whose OK result leads to handleFirstLogin.
 */
public class NovelMineView extends AbsRelativeLayout {

	/**
	 * Passed with the sign-in request; the result comes back to the hosting activity under this
	 * code.
	 */
	private static final int loginRequestCode = 10071;

	private TextView nameView;
	private TextView loginButton;
	private MineTabClickListener clickListener = new MineTabClickListener();

	public NovelMineView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		nameView = (TextView) findViewById(R.id.mine_tab_name);
		loginButton = (TextView) findViewById(R.id.mine_tab_login);
		loginButton.setOnClickListener(clickListener);
		findViewById(R.id.mine_tab_profile).setOnClickListener(clickListener);
		findViewById(R.id.mine_tab_wallet).setOnClickListener(clickListener);
		refresh();
	}

	/**
	 * After the first sign-in: shows the first-login popup of the profile screen over the tabs.
	 */
	public static void handleFirstLogin(TabView tabView, Context context) {
		// Refreshing first makes this tab show the signed-in name before the popup appears.
		tabView.pager.refresh();
		MineActivity.showFirstLoginPopup(tabView, context);
	}

	@Override
	public void refresh() {
		MissUser user = UserManager.getCurrentUser();
		if (user != null) {
			// With no nickname the user name is shown instead, for example "ID:1024".
			nameView.setText(TextUtils.isEmpty(user.nickName) ? "ID:" + user.userName : user.nickName);
			loginButton.setVisibility(View.GONE);
		} else {
			nameView.setText(R.string.app_mine_not_login);
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	private class MineTabClickListener extends SafeClickListener {
		@Override
		public void onSafeClick(View v) {
			int id = v.getId();
			// The cast requires the view's context to be an Activity, and startActivityForResult
			// routes the result to that activity.
			if (id == R.id.mine_tab_login) {
				((Activity) context).startActivityForResult(new Intent(context, MsLoginActivity.class), loginRequestCode);
			} else if (id == R.id.mine_tab_profile) {
				context.startActivity(new Intent(context, MineActivity.class));
			} else if (id == R.id.mine_tab_wallet) {
				context.startActivity(new Intent(context, MineWalletActivity.class));
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.view_novel_mine;
	}
}
