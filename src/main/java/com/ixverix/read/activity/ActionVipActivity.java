/*
 * Hosts the signed VIP purchase web page for the logged-in user and connects its payment links to
 * native payment apps. Every page reload rebuilds the same signed list URL from the current user's
 * name and the server time. The WebViewClient routes navigation: wap-pay links open an external
 * app, kfweixin links are turned into a WeChat PayReq, alipay links only record a stat, and other
 * links are reloaded with a Referer header. Any JS alert from the page also triggers a reload.
 * Progress callbacks and showingError together decide whether the web view, the progress bar or
 * the error layout is visible, and the confirmation dialog returns RESULT_OK to the caller.
 */
package com.ixverix.read.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.manager.StatManager;
import com.quavatra.base.shopping.ui.X5WebView;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.AppContext;
import com.ixverix.read.R;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.util.ServerTimeClient;
import com.ixverix.read.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionVipActivity extends BaseNoSwipActivity {

    private ImageView backButton;
    private TextView titleView;
    private X5WebView webView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    /**
     * Set by showErrorPage and cleared only by a tap on the error layout; while true, a load
     * reaching 100 keeps the web view hidden so the error layout stays on screen.
     */
    private boolean showingError = false;
    //系统后台用户信息
    private MissUser user = null;
    //返回按钮点击监听
    private BackClickListener backListener = new BackClickListener();
    /**
     * Sent as the Referer header on every ordinary link that shouldOverrideUrlLoading reloads
     * itself.
     */
    private String refererUrl = "http://api.bookapp.example";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgBack);
        titleView = (TextView) findViewById(R.id.tvActiontTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (X5WebView) findViewById(R.id.webAction);
        errorLayout = (LinearLayout) findViewById(R.id.detail_webview_error);
    }

    @Override
    protected void initData() {
        titleView.setText("开通VIP");
        // Kept hidden until onProgressChanged reports 100, so a partly rendered page is never
        // shown.
        webView.setVisibility(View.INVISIBLE);
        // With no current user or an empty userName nothing is loaded and the page stays blank.
        loadVipListUrl();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(backListener);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only network-level failures (host lookup, connect, timeout) switch to the error
                // page; any other error code leaves the web view as it is.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    showErrorPage();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The platform default delegates to the String overload below, so all routing
                // decisions live there.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The wap-pay link is handed to whichever app handles ACTION_VIEW for it, and
                // returning true stops the WebView from loading it itself.
                if (url.contains("weixin://wap/pay")) {
                    StatManager.getInstance().onEvent("vip_pay", "start");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // After 2000 ms the list page is reloaded and the dialog asks the user how the
                    // payment went; this runs whether or not the user ever came back from the
                    // other app.
                    AppContext.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadVipListUrl();
                            showPaymentDialog();
                        }
                    }, 2000L);
                    return true;
                } else if (url.contains("kfweixin")) {
                    startWechatPay(url);
                    return true;
                } else if (url.contains("alipay")) {
                    // Alipay links only log the start event, then fall through to the final return
                    // true, so the WebView does not load them.
                    StatManager.getInstance().onEvent("vip_pay", "start");
                } else if (!isFinishing()) {
                    try {
                        Map<String, String> extraHeaders = new HashMap();
                        extraHeaders.put("Referer", refererUrl);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!url.startsWith("http") && !url.startsWith("https")) {

                }
                // Every path ends by claiming the URL, so the WebView never follows a link through
                // this method on its own.
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling closes the alert without showing any dialog; the alert only works as
                // a signal to reload the signed list page.
                result.cancel();
                user = UserManager.getCurrentUser();
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    try {
                        String time = ServerTimeClient.getInstance().getServerTime();
                        // The signed string and the URL-encoded message parameter are the same
                        // text, so the sign and time sent in the query always describe the exact
                        // message sent.
                        String jsonStr = "{username:\"" + user.userName + "\"}";
                        String sign = SignUtil.sign(jsonStr, time, "UTF-8");
                        String s;
                        // isVipListEnabled chooses between viplist.action and kfviplist.action;
                        // every other query parameter is the same in both branches.
                        if (AppConfig.isVipListEnabled) {
                            s = AppConfig.vipUrl + "viplist.action?message=" + URLEncoder.encode(jsonStr, "UTF-8") + "&sign=" + sign
                                    + "&time=" + time + "&app_name=" + AppConfig.appName + "&package_name="
                                    + AppConfig.packageName;
                        } else {
                            s = AppConfig.vipUrl + "kfviplist.action?message=" + URLEncoder.encode(jsonStr, "UTF-8") + "&sign=" + sign
                                    + "&time=" + time + "&app_name=" + AppConfig.appName + "&package_name="
                                    + AppConfig.packageName;
                        }
                        webView.loadUrl(s);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView the alert was handled, so it does not show its
                // own dialog.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress tick shows the bar and hides the web view; only at 100 is the page
                // revealed, and only when no network error was recorded.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                if (newProgress == 100) {
                    if (!showingError) {
                        webView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //添加MobClick数量统计
        MobclickAgent.onPause(ActionVipActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //添加MobClick数量统计
        MobclickAgent.onResume(ActionVipActivity.this);
    }

    //返回键监听
    private class BackClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            if (v == backButton) {
                ActionVipActivity.this.onBackPressed();
            }
        }
    }

    /**
     * Expects a URL-encoded link: after decoding, the first 11 characters are dropped and the rest
     * must be JSON text holding a payInfo object whose seven string fields fill the PayReq. Any
     * decode, parse or missing-key exception is caught and printed, and the page is left
     * unchanged.
     */
    private void startWechatPay(String url) {
        try {
            url = URLDecoder.decode(url, "utf-8");
            url = url.substring(11, url.length());
            JSONObject jobject = new JSONObject(url);
            JSONObject mObject = jobject.getJSONObject("payInfo");
            PayReq mRequest = new PayReq();
            mRequest.appId = mObject.getString("appid");
            mRequest.partnerId = mObject.getString("partnerid");
            mRequest.prepayId = mObject.getString("prepayid");
            mRequest.packageValue = mObject.getString("package");
            mRequest.nonceStr = mObject.getString("noncestr");
            mRequest.timeStamp = mObject.getString("timestamp");
            mRequest.sign = mObject.getString("sign");
            // The API object is created and registered with the appid taken from the payload
            // itself before sendReq hands the request over.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(ActionVipActivity.this, mRequest.appId, false);
            msgApi.registerApp(mRequest.appId);
            boolean suc = msgApi.sendReq(mRequest);
            // True only means the request was dispatched, so the dialog asks the user to confirm
            // the outcome; on false a toast is shown and the signed list page is reloaded.
            if (suc) {
                showPaymentDialog();
            } else {
                ToastUtils.show("支付失败！");
                user = UserManager.getCurrentUser();
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    String time = ServerTimeClient.getInstance().getServerTime();
                    String jsonStr = "{username:\"" + user.userName + "\"}";
                    String sign = SignUtil.sign(jsonStr, time, "UTF-8");
                    String s;
                    if (AppConfig.isVipListEnabled) {
                        s = AppConfig.vipUrl + "viplist.action?message=" + URLEncoder.encode(jsonStr, "UTF-8") + "&sign=" + sign
                                + "&time=" + time + "&app_name=" + AppConfig.appName + "&package_name="
                                + AppConfig.packageName;
                    } else {
                        s = AppConfig.vipUrl + "kfviplist.action?message=" + URLEncoder.encode(jsonStr, "UTF-8") + "&sign=" + sign
                                + "&time=" + time + "&app_name=" + AppConfig.appName + "&package_name="
                                + AppConfig.packageName;
                    }
                    webView.loadUrl(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds vipUrl + action + message + sign + time + app_name + package_name and loads it. For
     * userName abc the message {username:"abc"} is encoded as %7Busername%3A%22abc%22%7D. An
     * encoding failure is only printed, and nothing is loaded without a user.
     */
    private void loadVipListUrl() {
        user = UserManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            try {
                //获取服务器的时间
                String timeAndroid = ServerTimeClient.getInstance().getServerTime();
                String message = "{username:\"" + user.userName + "\"}";
                String sign = SignUtil.sign(message, timeAndroid, "UTF-8");
                String actionUrl;
                if (AppConfig.isVipListEnabled) {
                    actionUrl = AppConfig.vipUrl + "viplist.action?message=" + URLEncoder.encode(message, "UTF-8") + "&sign=" + sign
                            + "&time=" + timeAndroid + "&app_name=" + AppConfig.appName + "&package_name="
                            + AppConfig.packageName;
                } else {
                    actionUrl = AppConfig.vipUrl + "kfviplist.action?message=" + URLEncoder.encode(message, "UTF-8") + "&sign=" + sign
                            + "&time=" + timeAndroid + "&app_name=" + AppConfig.appName + "&package_name="
                            + AppConfig.packageName;
                }
                webView.loadUrl(actionUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the web view for the error layout and installs a retry listener on it; the swap back
     * happens in onProgressChanged when the reload reaches 100.
     */
    private void showErrorPage() {
        showingError = true;
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Cleared before reloading; otherwise the reload reaching 100 would still keep the
                // web view hidden.
                showingError = false;

                user = UserManager.getCurrentUser();
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    try {
                        //获取服务器的时间
                        String timeAndroid = ServerTimeClient.getInstance().getServerTime();
                        String message = "{username:\"" + user.userName + "\"}";
                        String sign = SignUtil.sign(message, timeAndroid, "UTF-8");
                        String actionUrl;
                        if (AppConfig.isVipListEnabled) {
                            actionUrl = AppConfig.vipUrl + "viplist.action?message=" + URLEncoder.encode(message, "UTF-8") + "&sign=" + sign
                                    + "&time=" + timeAndroid + "&app_name=" + AppConfig.appName + "&package_name="
                                    + AppConfig.packageName;
                        } else {
                            actionUrl = AppConfig.vipUrl + "kfviplist.action?message=" + URLEncoder.encode(message, "UTF-8") + "&sign=" + sign
                                    + "&time=" + timeAndroid + "&app_name=" + AppConfig.appName + "&package_name="
                                    + AppConfig.packageName;
                        }
                        webView.loadUrl(actionUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showPaymentDialog() {
        // Not cancelable, so the user must pick one of the two buttons to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setCancelable(false);
        // Reloads the signed list page and keeps the activity open so the user can try again.
        builder.setNegativeButton("支付遇到问题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                user = UserManager.getCurrentUser();
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    try {
                        //获取服务器的时间
                        String timeAndroid = ServerTimeClient.getInstance().getServerTime();
                        String message = "{username:\"" + user.userName + "\"}";
                        String sign = SignUtil.sign(message, timeAndroid, "UTF-8");
                        String actionUrl;
                        if (AppConfig.isVipListEnabled) {
                            actionUrl = AppConfig.vipUrl + "viplist.action?message=" + URLEncoder.encode(message, "UTF-8") + "&sign=" + sign
                                    + "&time=" + timeAndroid + "&app_name=" + AppConfig.appName + "&package_name="
                                    + AppConfig.packageName;
                        } else {
                            actionUrl = AppConfig.vipUrl + "kfviplist.action?message=" + URLEncoder.encode(message, "UTF-8") + "&sign=" + sign
                                    + "&time=" + timeAndroid + "&app_name=" + AppConfig.appName + "&package_name="
                                    + AppConfig.packageName;
                        }
                        webView.loadUrl(actionUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setPositiveButton("支付完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returns RESULT_OK and closes on the user's word alone; nothing here checks the
                // payment.
                setResult(RESULT_OK);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
