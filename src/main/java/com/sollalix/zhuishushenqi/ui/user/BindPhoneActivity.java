/*
 * Lets a signed-in user bind a phone number to their account. onCreate reads the account token,
 * builds a ShareLoginHelper that reports countdown ticks back through onCountdownTick, and routes
 * the get-code, bind and skip views to onClick. onClick stores the trimmed number in phoneNumber
 * and sends either a verify-code request or a bind request through ApiClient, both carrying the
 * token. handleBindResult then uses that same phoneNumber: it binds the account on success, or
 * shows a toast or a confirm dialog depending on the error code.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ShareLoginHelper;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, ShareLoginHelper.ShareLoginCallback {
    private ImageView logoView;
    private EditText phoneInput;
    EditText codeInput;
    private TextView getCodeButton;
    private TextView skipView;
    private TextView bindButton;
    private String verifyCode;
    String token;
    String phoneNumber;
    ShareLoginHelper verifier;
    Handler handler = new BindPhoneHandler(this);

	/**
	 * A positive count shows it as "N s" and disables the get-code view, so taps are ignored
	 * during the countdown; for example 60 shows "60 s". Zero or a negative value restores the
	 * label and makes the view clickable again.
	 */
	final void showCountdown(int seconds) {
		try {
			if (seconds > 0) {
				getCodeButton.setText(seconds + " s");
				getCodeButton.setClickable(false);
				getCodeButton.setEnabled(false);
				return;
			} else {
				getCodeButton.setText("获取验证码");
				getCodeButton.setClickable(true);
				getCodeButton.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCountdownTick(int secondsLeft) {
		showCountdown(secondsLeft);
	}

	@Override
	public final void onLoginResult(String status, String result) {}

	/**
	 * Depends on phoneNumber and token from onClick and onCreate, and on the verifier built in
	 * onCreate.
	 */
	public final void handleBindResult(BindPhoneResultEntrty result) {
		if (result.isOk()) {
			verifier.bindAccount(phoneNumber, token, new BindCallback(this));
			codeInput.requestFocus();
		} else {
			try {
				String code = result.getCode();
				// These two codes only raise a toast and return early, before the keyboard is
				// hidden or any dialog is built.
				if (("INVALID_PARAMS".equals(code))
						|| ("INVALID_CODE".equals(code))) {
					AppManager.showToast(BindPhoneActivity.this, "请输入正确的验证码");
					return;
				}
				// Hides the soft keyboard before any dialog appears.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					View view = getWindow().getDecorView();
					inputManager.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				String hintText = null;
				if (code.equals("INVALID_PARAMS")) {
					hintText = "手机号未填写";
				}
				// A number that is the account's only login method gets a single-button notice and
				// then returns.
				if (code.equals("MOBILE_ONLY")) {
					hintText = "必须存在多种登录方式，才能对账号下的" + phoneNumber + "进行解绑";
					uk.me.lewisdeane.ldialogs.f dialog = new uk.me.lewisdeane.ldialogs.f(this);
					dialog.d = "提示";
					dialog.e = hintText;
					dialog.a("确定", new DialogCancelListener(this)).b();
					return;
				}
				// The three remaining codes each produce a confirm dialog naming the number. A
				// code not listed leaves hintText null, so nothing is shown.
				if (code.equals("MOBILE_HAD_BIND")) {
					hintText = "已存在账号绑定" + phoneNumber + "，是否确定解绑并绑定到当前追书账号下？";
				} else if (code.equals("USER_ALREADY_BIND")) {
					hintText = "是否确定用" + phoneNumber + "替换目前绑定的手机号？";
				} else if (code.equals("BOTH_BIND")) {
					hintText = "已存在账号绑定" + phoneNumber + "，是否确定解绑并绑定到当前追书账号下？";
				}

				// OK is handled by RetryClickListener on this activity; cancel has a null
				// listener.
				if (hintText != null) {
					uk.me.lewisdeane.ldialogs.f dialog = new uk.me.lewisdeane.ldialogs.f(this);
					dialog.d = "提示";
					dialog.e = hintText;
					dialog.a("确定", new RetryClickListener(this))
							.b("取消", null).b();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
        initActionBar("绑定手机");
        // If there is no account, the exception is printed and token and verifier stay null.
        try {
	        this.token = AppUtil.getAccount().getToken();
	        this.verifier = new ShareLoginHelper(this, this);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        this.logoView = ((ImageView) findViewById(R.id.iv_logo));
        this.phoneInput = ((EditText) findViewById(R.id.et_phone_number));
        this.codeInput = ((EditText) findViewById(R.id.et_phone_number_code));
        this.getCodeButton = ((TextView) findViewById(R.id.tv_bind_get_code));
        this.skipView = ((TextView) findViewById(R.id.tv_bind_skip));
        this.bindButton = ((TextView) findViewById(R.id.bt_user_bind_phone));
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo();
        Drawable appIcon = applicationInfo
                .loadIcon(packageManager);
        // Uses the configured logo resource when its id is positive; otherwise, or when there is
        // no configuration, it uses the app icon.
        ZSReaderSDK.UIConfiguration configuration = ZSReaderSDK.get()
                .getConfiguration();
        if (configuration != null) {
            int i = configuration.getLoginUILogoResId();
            if (i > 0) {
                this.logoView.setImageResource(i);
            } else {
                this.logoView.setImageDrawable(appIcon);
            }
        } else {
            this.logoView.setImageDrawable(appIcon);
        }
        this.getCodeButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        this.skipView.setOnClickListener(this);
        // If this check fails, only a toast is shown and the screen still works.
        if (!com.handmark2.pulltorefresh.library.internal.e.g(this)) {
            AppManager.showToast(this, "当前网络未连接");
        }
    }

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	}

    @Override
    public void onClick(View button) {
        try {
            switch (button.getId()) {
                case R.id.tv_bind_get_code:
                    // While the helper's countdown is running, no new code request is sent.
                    if(ShareLoginHelper.isCountingDown()) return;
                    this.phoneNumber = this.phoneInput.getText().toString().trim();
                    // An invalid number gets a toast and no request is sent.
                    if((phoneNumber != null) && (!ShareLoginHelper.isValidInput(this.phoneNumber))) {
                        AppManager.showToast(this, "请输入合法的手机号！");
                        return;
                    }
                    ApiClient.getInstance().requestVerifyCode(this.token, phoneNumber, new BindPhoneCallback(this));
                    break;
                case R.id.bt_user_bind_phone:
                    this.verifyCode = this.codeInput.getText().toString().trim();
                    this.phoneNumber = this.phoneInput.getText().toString().trim();
                    String s = null;
                    // The number is validated first, then the code. When e.r returns false for the
                    // code, the bind request is sent and the method returns without a toast;
                    // otherwise the toast asks for the code.
                    if ((this.phoneNumber != null) && (!ShareLoginHelper.isValidInput(this.phoneNumber))) {
                        s = "请输入正确的手机号";
                    } else if (!com.handmark2.pulltorefresh.library.internal.e.r(this.verifyCode)) {
                        BindPhoneResultListener bindPhoneResultListener = new BindPhoneResultListener(this);
                        ApiClient apiClient = ApiClient.getInstance();
                        apiClient.bindPhone(this.phoneNumber, "bind", this.verifyCode, this.token, bindPhoneResultListener);
                        return;
                    } else {
                        s = "请输入验证码";
                    }
                    AppManager.showToast(this, s);
                    break;
                case R.id.tv_bind_skip:
                    finish();
                    break;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
