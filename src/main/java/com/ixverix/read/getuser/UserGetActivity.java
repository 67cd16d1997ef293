/*
 * Collects sex and birthday as the first onboarding step. initData restores earlier stored answers
 * into the radio buttons and the birthday label. The label opens a date picker, whose result
 * setBirthday formats into the birthday field. The next button checks both answers before storing
 * them and opening CategoryActivity. The birthday field, not the label's text, is what that check
 * and the stored value use.
 */
package com.ixverix.read.getuser;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;

import java.util.Locale;

/**
 * First onboarding step. Stores "sex_select" ("1" 男, "2" 女) and the birthday under "SELECT_SEX"
 * (yyyy-MM-dd), then opens CategoryActivity.
 */
public class UserGetActivity extends BaseNoSwipActivity {

	private RadioButton maleButton;
	private RadioButton femaleButton;
	private TextView birthdayText;
	/**
	 * Empty until a date is picked or restored; the next button treats empty as no birthday.
	 */
	private String birthday = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_get;
	}

	@Override
	protected void initView() {
		maleButton = (RadioButton) findViewById(R.id.user_get_male);
		femaleButton = (RadioButton) findViewById(R.id.user_get_female);
		birthdayText = (TextView) findViewById(R.id.user_get_birthday);
	}

	@Override
	protected void initData() {
		String sex = PreferenceHelper.getInstance().getString("sex_select");
		// A stored value other than "1" or "2", or no value, leaves both buttons unchecked.
		maleButton.setChecked("1".equals(sex));
		femaleButton.setChecked("2".equals(sex));
		birthday = PreferenceHelper.getInstance().getString("SELECT_SEX");
		if (!TextUtils.isEmpty(birthday)) {
			birthdayText.setText(birthday);
		}
	}

	@Override
	protected void initListener() {
		birthdayText.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				// The picker opens at 1 January 2000 every time, not at the stored birthday.
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						// DatePicker months run 0-11, hence the +1.
						setBirthday(year, month + 1, dayOfMonth);
					}
				}, 2000, 0, 1).show();
			}
		});
		findViewById(R.id.user_get_next).setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				// Sex is checked first, so with both answers missing only the sex prompt shows.
				if (!maleButton.isChecked() && !femaleButton.isChecked()) {
					ToastUtils.show("请选择性别");
				} else if (TextUtils.isEmpty(birthday)) {
					ToastUtils.show("请选择生日");
				} else {
					PreferenceHelper.getInstance().putString("sex_select", maleButton.isChecked() ? "1" : "2");
					PreferenceHelper.getInstance().putString("SELECT_SEX", birthday);
					// This screen is not finished, so Back from CategoryActivity returns here with
					// the answers still shown.
					startActivity(new Intent(context, CategoryActivity.class));
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
	}

	/**
	 * month is 1-12.
	 */
	private void setBirthday(int year, int month, int dayOfMonth) {
		// For example 2000, 3, 7 gives "2000-03-07"; Locale.US keeps the digits ASCII whatever the
		// device locale.
		birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month, dayOfMonth);
		birthdayText.setText(birthday);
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
