/*
 * Logs a user in with a phone number and an SMS code. Tapping the send-code button validates the
 * number, disables the button and asks UserApi for a code; the reply is posted to
 * countdownHandler, which runs a one-second countdown on the button and re-enables it at zero.
 * Tapping login validates both fields, then chains verifySmsCode and, on the reply "success!",
 * UserApi.login. The returned MissUser is filled from local settings by completeUserProfile,
 * uploaded, saved through UserManager, and the screen finishes with RESULT_OK; any exception in
 * that last step shows a login-failure toast instead.
 */
package com.ixverix.read.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.manager.SettingManager;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.AppHelper;
import com.quavatra.base.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.util.UserApi;
import com.ixverix.read.model.MissUser;

public class MsLoginActivity extends BaseNoSwipActivity {

    private ImageView exitButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private Button sendCodeButton;

    /**
     * Message codes for countdownHandler: 1001 drives each countdown tick and 1002 carries the
     * reply to the SMS send.
     */
    private final int countdownMessage = 1001;
    private final int smsResultMessage = 1002;
    /**
     * Seconds left on the send-code button; reset to 60 before each send and decremented once per
     * tick.
     */
    private int countdownSeconds = 60;

    /**
     * Created with the no-argument Handler constructor as a field, so it is bound to the Looper of
     * the thread that builds the activity; the network callbacks below hand their results to it as
     * messages.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int message = msg.what;
            if (message == countdownMessage) {
                // At zero the label and enabled state are restored and no further tick is queued,
                // which ends the loop. Example: the reply shows 60s, each tick lowers it by one
                // down to 0s, and the tick after that restores the label.
                if (countdownSeconds <= 0) {
                    sendCodeButton.setText("获取验证码");
                    sendCodeButton.setEnabled(true);
                    return;
                }
                --countdownSeconds;
                sendCodeButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
            } else if (message == smsResultMessage) {
                // A reply whose string is not exactly four characters long is reported as a failed
                // send, but the countdown below still starts either way.
                String result = msg.obj.toString();
                if (result.length() != 4) {
                    ToastUtils.show("短信验证码发送失败，请稍后再试");
                }

                // Starts the countdown: the button stays disabled and the first tick is queued one
                // second out.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(countdownSeconds + "s");
                countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
            }
        }
    };

    private ClickListener clickListener = new ClickListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mslogin;
    }

    @Override
    protected void initView() {
        exitButton = (ImageView) findViewById(R.id.imgExitLogin);
        phoneEdit = (EditText) findViewById(R.id.etLoginName);
        codeEdit = (EditText) findViewById(R.id.etSmsCode);
        loginButton = (Button) findViewById(R.id.btnLogin);
        sendCodeButton = (Button) findViewById(R.id.btnSmdcode);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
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

    /**
     * 登录后用本地设置补全用户信息并上传到服务器
     */
    private MissUser completeUserProfile(MissUser missUser) {
        // Each field is filled only when the server copy is empty and a local setting exists, so
        // values already on the account are kept. Example: a user with an empty like and a stored
        // SELECT_CATEGORY gets that category.
        String SelectCateGory = SettingManager.getInstance().getString("SELECT_CATEGORY");
        if (TextUtils.isEmpty(missUser.like) && !TextUtils.isEmpty(SelectCateGory)) {
            missUser.like = SelectCateGory;
        }
        // sex must hold an integer for the upload below; other text makes Integer.parseInt throw,
        // and on the login path that lands in the caller's catch, which shows the login-failure
        // toast.
        String sexSelect = SettingManager.getInstance().getString("sex_select");
        String birthday = SettingManager.getInstance().getString("SELECT_SEX");
        if (TextUtils.isEmpty(missUser.sex) && !TextUtils.isEmpty(sexSelect)) {
            missUser.sex = sexSelect;
        }
        if (TextUtils.isEmpty(missUser.birthday) && !TextUtils.isEmpty(birthday)) {
            missUser.birthday = birthday;
        }
        // A sex still empty is uploaded as 0 (not set).
        UserApi.updateProfile(missUser.like, missUser.userName, missUser.nickName,
                TextUtils.isEmpty(missUser.sex) ? 0 : Integer.parseInt(missUser.sex),
                missUser.birthday, missUser.city, new ObjectCallback() {
                    // The reply is ignored, so the returned user reflects the local merge whatever
                    // the upload's outcome.
                    @Override
                    public void onResult(Object result) {

                    }
                });

        return missUser;
    }


    private class ClickListener extends SafeClickListener {

        @Override
        public void onSafeClick(View v) {

            if (v == exitButton) {
                onBackPressed();
                return;
            }

            if (v == sendCodeButton) {
                final String phoneNumber = phoneEdit.getText().toString();

                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show("请输入手机号");
                } else if (!AppHelper.isPhoneNumber(phoneNumber)) {
                    ToastUtils.show("请输入正确手机号");
                } else {
                    // 手机号码正确
                    countdownSeconds = 60;

                    // sendCodeButton失效
                    sendCodeButton.setEnabled(false);
                    // The button was disabled before the request, so a second tap cannot send
                    // another code while the reply is pending.
                    codeEdit.requestFocus();

                    // The reply is only forwarded as a message, so every button change happens on
                    // the handler's thread instead of inside this callback.
                    UserApi.sendSmsCode(phoneNumber, new ObjectCallback() {
                        @Override
                        public void onResult(Object result) {
                            String resultString = result.toString();
                            Message message = countdownHandler.obtainMessage();
                            message.what = smsResultMessage;
                            message.obj = resultString;
                            countdownHandler.sendMessage(message);
                        }
                    });
                    return;
                }
            } else if (v == loginButton) {
                // Final because the nested callbacks below read it.
                final String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                } else if (!AppHelper.isPhoneNumber(phone)) {
                    ToastUtils.show("请输入正确手机号");
                } else if (TextUtils.isEmpty(code.trim())) {
                    ToastUtils.show("请输入短信验证码");
                } else {
                    // 手机号码正确，且验证码不为空
                    final String appKey = AppConfig.APP_KEY;
                    // Login runs only when verification answers exactly "success!"; any other
                    // reply is shown as a wrong-code toast.
                    UserApi.verifySmsCode(phone, code, appKey, new ObjectCallback() {
                        @Override
                        public void onResult(Object result) {
                            System.out.println("-------->" + result.toString());
                            if (result.toString().equals("success!")) {
                                UserApi.login(phone, appKey, "mobile", new ObjectCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        // The cast, profile merge and saves share one try, so a
                                        // reply that is not a MissUser, or a failure while
                                        // merging, shows the failure toast and leaves the screen
                                        // open.
                                        try {
                                            MissUser missUser = (MissUser) result;
                                            missUser = completeUserProfile(missUser); // 修改最新的信息
                                            // Saved before setResult and finish, so the session is
                                            // stored by the time this screen closes.
                                            UserManager.saveLoginType("phone");
                                            UserManager.saveUser(missUser);
                                            setResult(RESULT_OK);
                                            finish();
                                        } catch (Exception e) {
                                            ToastUtils.show("登录失败！");
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.show("验证码错误");
                            }

                        }
                    });
                }
            }
        }
    }// clickListener
}
