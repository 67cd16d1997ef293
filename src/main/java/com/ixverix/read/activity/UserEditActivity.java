/*
 * Edits the signed-in user's nickname. initData loads the current user into the field. Saving
 * writes the new name to local storage first and then sends the whole profile through UserApi. The
 * screen closes with RESULT_OK only from the API callback, so the caller hears of the change after
 * the upload returns.
 */
package com.ixverix.read.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.util.UserApi;

/**
 * Changes the nickname of the signed-in user, uploads the profile and returns OK.
 */
public class UserEditActivity extends BaseNoSwipActivity {

	private EditText nickEdit;
	private MissUser user;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_edit;
	}

	@Override
	protected void initView() {
		nickEdit = (EditText) findViewById(R.id.user_edit_nick);
	}

	@Override
	protected void initData() {
		user = UserManager.getCurrentUser();
		// Without a signed-in user there is nothing to edit, so the screen closes at once.
		if (user == null) {
			finish();
			return;
		}
		nickEdit.setText(user.nickName);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.plain_back).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.user_edit_save).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				String nickName = nickEdit.getText().toString().trim();
				// The input is trimmed first, so a name made only of spaces counts as empty.
				if (TextUtils.isEmpty(nickName)) {
					ToastUtils.show("请输入昵称");
					return;
				}
				user.nickName = nickName;
				UserManager.saveUser(user);
				// Every other profile field is sent back unchanged; an empty sex sends 0,
				// otherwise its text is parsed as an integer.
				UserApi.updateProfile(user.like, user.userName, user.nickName,
						TextUtils.isEmpty(user.sex) ? 0 : Integer.parseInt(user.sex), user.birthday, user.city,
						new ObjectCallback() {
							@Override
							public void onResult(Object result) {
								setResult(RESULT_OK);
								finish();
							}
						});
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
