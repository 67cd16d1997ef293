/*
 * Decides whether an action that needs a signed-in user must be held back, and if so shows a
 * centered, screen-wide prompt dialog whose button leads to the app's sign-in screen. requireLogin
 * returns false when the caller may go on, and true when it has queued the prompt instead, so
 * callers proceed only on false. The decision reads the login flag in AppState, a loginType value
 * read through k on the AVUser.q() result, and, for type qq, a JSON string stored in PrefUtil
 * under qq_json_result.
 */
package com.quavatra.base.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.quavatra.core.AppState;
import com.quavatra.base.R;
import com.quavatra.base.callback.ActivityHost;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginGuard {
    /**
     * The host app's sign-in screen answers this action.
     */
    public static final String ACTION_LOGIN = "com.quavatra.base.action.LOGIN";

    /**
     * Only three cases return false: a non-empty loginType other than qq, qq JSON without a code
     * key, or qq JSON whose code is not 100030. Not logged in, an empty loginType, code 100030, or
     * qq JSON that throws a JSONException while parsing all fall through to the dialog. On a parse
     * failure the prompt keeps the default text set on the first line.
     */
    public static boolean requireLogin(final Activity activity, final ActivityHost host) {
        String title = "您还没有登录,请先登录";
        if (AppState.isLoggedIn() == false) {
            title = "您还没有登录,请先登录";
        } else {
            AVUser user = AVUser.q();
            String loginType = user.k("loginType");
            if (TextUtils.isEmpty(loginType)) {
                title = "您的用户身份尚未完善，请退出重新登录";
            } else {
                if (loginType.equals("qq")) {
                    String result = PrefUtil.getPref("qq_json_result");
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        if (json.has("code")) {
                            String code = json.getString("code");
                            if (code.equals("100030")) {
                                title = "您的用户身份尚未完善，请退出重新登录";
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    return false;
                }
            }
        }
        final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.login_guide_layout, null);
        TextView tip1=(TextView)layout.findViewById(R.id.tip1);
        tip1.setText("小伙伴们都已经登录咯");
        TextView tip2=(TextView)layout.findViewById(R.id.tip2);
        tip2.setText(title);

        dialog.setContentView(layout);

        Button loginButton = (Button) layout.findViewById(R.id.login);
        loginButton.setText("确定");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Before the sign-in screen starts, the activity is handed to
                // AppHelper.attachActivity together with an empty ActivityHost.
                com.quavatra.base.AppHelper.attachActivity(activity, new ActivityHost() {

                });
                // setPackage limits the implicit ACTION_LOGIN intent to this app's own package, so
                // only a component inside the app can answer it.
                activity.startActivity(new Intent(ACTION_LOGIN).setPackage(activity.getPackageName()));
            }
        });
        // Tapping anywhere on the layout closes the dialog. Only the button goes on to the
        // sign-in.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = AppConfig.screenWidth;
        // The height keeps the screen width in a 108:130 ratio. With a 1080 px wide screen it is
        // 1080 * 130 / 108 = 1300 px, and integer division drops any fraction.
        lp.height = AppConfig.screenWidth * 130 / 108;
        // Applies the edited gravity and size to the dialog's window.
        dialog.onWindowAttributesChanged(lp);
        dialogWindow.setWindowAnimations(R.style.PopdownAnimation);
        // The dialog is shown through AppHelper.postDelayed with a 200 ms delay, and true is
        // returned at once, before it is visible. The isFinishing check skips showing it if the
        // activity is finishing by then.
        com.quavatra.base.AppHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() == false) {
                    dialog.show();
                }
            }
        }, 200L);
        return true;
    }
}
