/*
 * Hosts a WebView page with a male/female area switch, a search button and a back button, and
 * turns URLs raised by the page into native actions. onCreate reads the title extra and the stored
 * area choice, wires the views, bridge, download listener and clients, then loadUrlForGender
 * builds a timestamped URL on the resolved root and appends the account token when there is one.
 * handleJsCall decodes a URL from the page and parses a JSON fragment into one of several entity
 * fields. It copies their values into shared activity fields, acts on them (user info callback,
 * share dialog, screen jump, login prompt or monthly payment), and then clears most of those
 * fields. The download helpers check the system DownloadManager queue before asking the user and
 * enqueuing, and bus subscriptions reload the page after login or a gender change.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.UserGenderChangedEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BindPhoneEntry;
import com.sollalix.zhuishushenqi.model.H5AppEventBean;
import com.sollalix.zhuishushenqi.model.H5Entity;
import com.sollalix.zhuishushenqi.model.NativeEntity;
import com.sollalix.zhuishushenqi.model.ShareEntrty;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.ui.JsBridge;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.MonthlyPayHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class H5ActionbarWebViewActivity extends FragmentActivity implements View.OnClickListener {
    String title;
    WebView webView;
    /**
     * Last URL built by loadUrlForGender or onClick, kept without the token so onLoginEvent can
     * append one when it reloads.
     */
    private String currentUrl;
    View loadingView;
    private ImageView maleAreaView;
    private ImageView femaleAreaView;
    private ImageView backView;
    /**
     * Chooses the male or female URL set; starts from the "actionbarmale" preference (default
     * true), and only onUserInfoChanged changes it later, since onClick writes the preference but
     * not this field.
     */
    private boolean isMale;
    private ImageView searchView;
    private String gender;
    String avatar; // 用于向H5传递用户头像
    String nickname; // 用于向H5传递用户昵称
    String targetUrl; // H5跳转的目标Url
    String nativeCode; // Native实体中的code参数
    String param; // setUserBehavior请求中的参数
    String jumpType; // 用于跳转类型
    String entryTitle; // H5实体标题
    String entryId; // Native实体ID
    String link; // H5实体链接
    String pageType; // 页面类型
    /**
     * Set in onCreate; confirmDownload and enqueueDownload read it, so both need onCreate to have
     * reached that point.
     */
    protected DownloadManager downloadManager = null;
    H5Entity h5Entity; // 当前H5解析实体
    NativeEntity nativeEntity; // 当前native解析实体
    ShareEntrty shareEntry;
    BindPhoneEntry bindPhoneEntry;
    boolean monthlyOpen = false; // 是否开包月
    long monthlyTime = 0l; // 包月到期时间
    String userBehaviorMethod = "setUserBehavior"; // H5接受App Event事件
    List<H5AppEventBean> appEventArray = new ArrayList<H5AppEventBean>(); // H5 App Event事件数组
    /**
     * bookCode, param6 and param7 are reset after each book detail jump, while idCode and
     * positionId keep their last values across calls until overwritten.
     */
    String bookCode = null;
    String param6 = null;
    String param7 = null;
    String idCode = null;
    String positionId = null;
    
    // 负责Native、H5、App Event解析器
    private static Object parseEntity(final String data, boolean h5) {
        try {
            // Takes the text from the first "{" to the first "}" inclusive, so "x?data={a:1}"
            // gives "{a:1}" and a nested object is cut at its first closing brace; a missing brace
            // makes substring throw, which is caught and gives null.
            String temp = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
            // The h5 flag picks the target type: true parses an H5Entity, false a NativeEntity.
            return new Gson().fromJson(temp, h5 ? H5Entity.class : NativeEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            
            return null;
        }
    }
    
    // 显示加载进度
    static void showLoading(H5ActionbarWebViewActivity activity) {
        // Needs loadingView, which is only assigned in onCreate.
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    // 下载前检查是否已在下载队列中，否则弹窗确认下载
    static void confirmDownload(H5ActionbarWebViewActivity activity, String url) {
        // An empty query matches every download the system manager knows about, so the loop below
        // scans them all.
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = activity.downloadManager.query(query);
        boolean queued = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only an exact match on the "uri" column with a pending or running status counts
                // as queued, so a finished or failed entry for the same URL allows a new download.
                String uri = cursor.getString(cursor.getColumnIndex("uri"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (uri.equals(url) && (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING)) {
                    queued = true;
                    break;
                }
            }
        }
        // When the URL is not queued the method shows a confirmation and returns; the toast below
        // is reached only for a URL already queued.
        if (!queued) {
            // Skips the dialog for a finishing activity, whose window can no longer show it.
            if (!activity.isFinishing()) {
                // The dialog text is chosen by whether e.i returns 1.
                String message = com.handmark2.pulltorefresh.library.internal.e.i(activity) == 1
                        ? "哇，你正处在 Wi-Fi 网络下，下载无需流量 :)"
                        : "当前网络下载需消耗流量，请小心确认";
                uk.me.lewisdeane.ldialogs.f builder = new uk.me.lewisdeane.ldialogs.f(activity).a(R.string.download);
                builder.e = message;
                // The positive button hands the URL to H5ActionbarDownloadConfirmListener; cancel
                // has no listener and only closes the dialog.
                builder.a(R.string.ok, new H5ActionbarDownloadConfirmListener(activity, url)).b(R.string.cancel, null).b();
            }
            return;
        }
        AppManager.showToast(activity, "已经在下载队列中");
    }

    // 加入系统下载队列
    static void enqueueDownload(H5ActionbarWebViewActivity activity, String url, String fileName) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The notification title comes from the page title extra read in onCreate.
        request.setTitle(activity.title);
        // Media scanning and the completion notification are requested only when e.f() returns
        // true.
        if (com.handmark2.pulltorefresh.library.internal.e.f()) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The file goes into the public Downloads directory under the caller's file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // A failed enqueue is only printed, and the URL is still added to the download list below.
        try {
            activity.downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZSReaderSDK.get().getDownloadAds().add(url);
    }

    // 用于解析H5请求中的参数
    private static void parseQuery(String url, HashMap query) {
        // Splits the whole decoded URL, not just its query, so for "page?callback=cb&x=1" the
        // first key is "page?callback"; only parameters after an "&" come out under their plain
        // name.
        final String[] querys = url.split("&");
        for (int i=0; i < querys.length; ++i) {
            final String[] pairs = querys[i].split("=");
            for (int j=0; j < pairs.length; ++j) {
                try {
                    // A piece without "=" makes pairs[j + 1] throw, which the catch swallows;
                    // "a=b=c" stores a→b, and the leftover c throws and is dropped.
                    query.put(pairs[j], pairs[j + 1]);
                    // Skips over the value just stored so the next pass reads the next key.
                    j++;
                } catch (Exception e) {
                    // eat IndexOutOfBounds errors
                } 
            }
        }
    }

    // 负责H5 App Event事件解析
    static H5AppEventBean parseAppEvent(String data) {
        try {
           // The whole string is parsed as the bean; malformed JSON is printed and gives null.
           return new Gson().fromJson(data, H5AppEventBean.class); 
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
    
    // 通过反射关闭WebView的越界滚动效果
    @TargetApi(9)
    private void setOverScrollModeCompat()
    {
        if(Build.VERSION.SDK_INT>=9)
        {
            try
            {
                // Looks the method up by reflection; each failure is only printed and leaves the
                // default overscroll behaviour.
                Method setOverScrollMode = WebView.class.getMethod("setOverScrollMode",Integer.TYPE);
               
                setOverScrollMode.invoke(webView,WebView.OVER_SCROLL_NEVER);
            } catch (
                    SecurityException e)
            {
                e.printStackTrace();
            } catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
         
        }
    }
    
    // 隐藏加载进度
    static void hideLoading(H5ActionbarWebViewActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
    }

    // 记录广告下载
    static void recordAdDownload(H5ActionbarWebViewActivity activity, String url) {
        // Records the download through AppUtil and sends an analytics event with the URL as its
        // label.
        AppUtil.recordDownload(activity, url);
        MobclickAgent.onEvent(activity, "splash_ad_download", url);
    }

    // H5分享解析
    static ShareEntrty parseShareEntry(String data) {
        try {
            // Uses the same first-brace-to-first-closing-brace slice as parseEntity.
            String temp = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
            return new Gson().fromJson(temp, ShareEntrty.class);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    // 处理H5通过Url发起的调用：获取用户信息、上报用户行为、分享及页面跳转
    static void handleJsCall(H5ActionbarWebViewActivity activity, String url) {
        // The checks below run in order, so a URL containing several keywords is handled by the
        // first match: getUserInfo, then setUserBehavior, then native, share, and finally a plain
        // H5 entity.
        String decoded = URLDecoder.decode(url);
        HashMap<String, String> query = new HashMap<>();
        if (decoded.contains("getUserInfo")) {
            Account account = AppUtil.getAccount();
            User user = null;
            if (account != null) {
                user = account.getUser();
            }
            // The fields are refreshed only when the user has both a nickname and an avatar;
            // otherwise they keep their previous values, which start as null and false/0.
            if (user != null && user.getNickname() != null && user.getAvatar() != null) {
                activity.monthlyOpen = SharedPreferencesUtil.get(activity, "user_account_monthly", false);
                activity.monthlyTime = SharedPreferencesUtil.get(activity, "user_account_monthly_time", 0L);
                activity.nickname = user.getNickname();
                activity.avatar = user.getAvatar();
            }
            // Builds a JavaScript object literal; with no account it is
            // {nickname:"null",avatar:"null",isMonthOpen:"false",isMonthTime:"0"}, because
            // toJsString turns null into the quoted text "null".
            String userInfo = "{nickname:" + toJsString(activity.nickname) + ",avatar:" + toJsString(activity.avatar) + ",isMonthOpen:\"" + activity.monthlyOpen
                    + "\",isMonthTime:\"" + activity.monthlyTime + "\"}";
            parseQuery(decoded, query);
            String callback = query.get("callback");
            // The callback name must pass isJsFunctionName before it is spliced into the
            // javascript: URL, so page input cannot add arbitrary script.
            if (callback != null && userInfo != null && isJsFunctionName(callback)) {
                activity.webView.loadUrl("javascript:" + callback + "(" + userInfo + ")");
            }
            return;
        }
        if (decoded.contains(activity.userBehaviorMethod)) {
            parseQuery(decoded, query);
            activity.param = query.get("param");
            String param = activity.param;
            try {
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                // The code before the first "|" is split on "##": "123##7|x" gives idCode "123"
                // and positionId "7"; a null bean throws into the catch, and three or more parts
                // leave both fields unchanged.
                String[] idcodes = parseAppEvent(param).getCode().split("\\|")[0].split("##");
                if (idcodes.length == 1) {
                    activity.idCode = idcodes[0];
                } else if (idcodes.length == 2) {
                    activity.idCode = idcodes[0];
                    activity.positionId = idcodes[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // "native" is tested before "share", and a native URL containing "personalinfo" goes to
        // the bind phone parser instead of the native entity.
        if (decoded.contains("native")) {
            if (decoded.contains("personalinfo")) {
                activity.bindPhoneEntry = parseBindPhone(decoded);
            } else {
                activity.nativeEntity = (NativeEntity) parseEntity(decoded, false);
            }
        } else if (decoded.contains("share")) {
            activity.shareEntry = parseShareEntry(decoded);
        } else {
            activity.h5Entity = (H5Entity) parseEntity(decoded, true);
        }

        // Priority is share, then H5, then bind phone, then native; since the entity fields are
        // cleared at the end of each full call, normally only the one parsed just now is set.
        if (activity.shareEntry != null) {
            String shareTitle = activity.shareEntry.getTitle();
            String content = activity.shareEntry.getContent();
            String icon = activity.shareEntry.getIcon();
            String shareLink = activity.shareEntry.getLink();
            // Shows the share dialog and clears every entity and the jump type, so no jump follows
            // in this call.
            new ShareDialog(activity, new H5ActionbarShareListener(activity, shareTitle, content, shareLink, icon)).createDialog().show();
            activity.nativeEntity = null;
            activity.h5Entity = null;
            activity.shareEntry = null;
            activity.bindPhoneEntry = null;
            activity.jumpType = null;
            activity.entryId = null;
        } else if (activity.h5Entity != null) {
            activity.jumpType = activity.h5Entity.getJumpType();
            activity.link = activity.h5Entity.getLink();
            activity.pageType = activity.h5Entity.getPageType();
            activity.entryTitle = activity.h5Entity.getTitle();
            // Publishes the H5 entity id through a static field of ZSReaderSDK.
            ZSReaderSDK.bookListID = activity.h5Entity.getId();
        } else if (activity.bindPhoneEntry != null) {
            activity.jumpType = activity.bindPhoneEntry.getJumpType();
            activity.bindPhoneEntry.getMobile();
            activity.pageType = activity.bindPhoneEntry.getPageType();
        } else if (activity.nativeEntity != null) {
            try {
                activity.jumpType = activity.nativeEntity.getJumpType();
                activity.pageType = activity.nativeEntity.getPageType();
                activity.entryId = activity.nativeEntity.getId();
                activity.nativeCode = activity.nativeEntity.getCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // entryTitle and link are not cleared at the end, so a webview jump uses the values from
        // the most recent H5 entity.
        if (activity.jumpType != null) {
            if (activity.jumpType.equals("webview")) {
                if (activity.entryTitle != null && activity.link != null) {
                    StringBuilder builder = new StringBuilder();
                    // The link is decoded again and the separator is picked from the raw link:
                    // "/p?a=1" becomes
                    // "/p?a=1&t=<millis>&platform=android&version=5&clientId=<clientId>", while
                    // "/p" gets "?t=" instead.
                    builder.append(URLDecoder.decode(activity.link));
                    String separator = activity.link.contains("?") ? "&t=" : "?t=";
                    activity.targetUrl = builder.append(separator).append(System.currentTimeMillis())
                            .append("&platform=android&version=5&clientId=").append(AppConstants.clientId)
                            .toString();
                    Intent intent = H5BaseWebViewActivity.createIntent(activity, activity.entryTitle, activity.targetUrl);
                    UmengEvents.recordH5Jump(activity, activity.entryTitle);
                    activity.startActivity(intent);
                    activity.nativeEntity = null;
                    activity.h5Entity = null;
                    activity.shareEntry = null;
                    activity.bindPhoneEntry = null;
                    activity.jumpType = null;
                }
            } else if (activity.jumpType.equals("native")) {
                // A null pageType maps to "" so the string switch falls to default instead of
                // throwing on null.
                switch (activity.pageType == null ? "" : activity.pageType) {
                    case "bookDetail":
                        try {
                            // entryId is set only from a native entity, so a book detail jump
                            // needs one parsed in this call.
                            if (activity.entryId != null) {
                                if (activity.nativeCode != null) {
                                    String code = activity.nativeCode;
                                    try {
                                        if (!TextUtils.isEmpty(code)) {
                                            // The code has the form "idcode##position|p0##p1##…":
                                            // the part before "|" gives the ids and the part after
                                            // gives the book parameters.
                                            String[] parts = code.split("\\|");
                                            String[] idcodes = parts[0].split("##");
                                            // The parameter part is read only for codes longer
                                            // than 8 characters; a longer code without "|" makes
                                            // parts[1] throw, the catch skips the id parsing too,
                                            // and the jump still happens.
                                            if (code.length() > 8) {
                                                String[] params = parts[1].split("##");
                                                // Six parameters "c##d##e##f##g##h" give bookCode
                                                // "c" and param6 "h"; two to five set only bookCode,
                                                // seven or eight also set param7, and more than
                                                // eight set nothing.
                                                if (params.length == 1) {
                                                    activity.bookCode = params[0];
                                                    if (activity.bookCode == null) {
                                                        activity.bookCode = params.toString();
                                                    }
                                                } else if (params.length >= 2 && params.length <= 5) {
                                                    activity.bookCode = params[0];
                                                } else if (params.length == 6) {
                                                    activity.bookCode = params[0];
                                                    activity.param6 = params[5];
                                                } else if (params.length == 7 || params.length == 8) {
                                                    activity.bookCode = params[0];
                                                    activity.param6 = params[5];
                                                    activity.param7 = params[6];
                                                }
                                            }
                                            if (idcodes.length == 1) {
                                                activity.idCode = idcodes[0];
                                            } else if (idcodes.length == 2) {
                                                activity.idCode = idcodes[0];
                                                activity.positionId = idcodes[1];
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The intent carries positionId and idCode even when they still
                                // hold values from an earlier call, and eventId is put explicitly
                                // as null.
                                Intent intent = BookInfoActivity.createIntent(activity, activity.entryId);
                                intent.putExtra("positionId", activity.positionId);
                                intent.putExtra("eventId", (String) null);
                                intent.putExtra("idCode", activity.idCode);
                                if (activity.param6 != null) {
                                    intent.putExtra("param6", activity.param6);
                                }
                                if (activity.param7 != null) {
                                    intent.putExtra("param7", activity.param7);
                                }
                                // A known page title overrides the parsed positionId: "VIP专区"
                                // gives "20", "免费专区" "21", and "书城" "18".
                                if ("VIP专区".equals(activity.title)) {
                                    intent.putExtra("positionId", "20");
                                } else if ("免费专区".equals(activity.title)) {
                                    intent.putExtra("positionId", "21");
                                } else if ("书城".equals(activity.title)) {
                                    intent.putExtra("positionId", "18");
                                }
                                // These three are reset once the intent holds them so they do not
                                // leak into the next book jump; idCode and positionId are kept.
                                activity.param7 = null;
                                activity.param6 = null;
                                activity.bookCode = null;
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "tasks":
                        // Only a user with no account triggers the login listener, and nothing
                        // happens when no wrapper is registered.
                        if (AppUtil.getAccount() == null) {
                            ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get()
                                    .getLoginListenerWrapper();
                            if (loginListenerWrapper != null) {
                                loginListenerWrapper.onLogin(true);
                            }
                        }
                        break;
                    case "login":
                        // Same guard as the tasks case, but the listener gets a message instead of
                        // a flag.
                        if (AppUtil.getAccount() == null) {
                            ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get()
                                    .getLoginListenerWrapper();
                            if (loginListenerWrapper != null) {
                                loginListenerWrapper.onLogin("请登录后再发布");
                            }
                        }
                        break;
                    case "monthlyPay":
                        // A logged-in user goes straight to payment; otherwise login is requested
                        // with H5ActionbarLoginListener.
                        if (AppUtil.isLoggedIn()) {
                            UmengEvents.recordMonthlyPay(activity, "购买页面开通包月");
                            new MonthlyPayHelper(activity).pay("h5vip");
                        } else {
                            ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get()
                                    .getLoginListenerWrapper();
                            if (loginListenerWrapper != null) {
                                loginListenerWrapper.onLogin(new H5ActionbarLoginListener(activity));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Clears the per-call entity state; nativeCode, pageType, link, entryTitle, targetUrl and
        // param are left as they are.
        activity.bindPhoneEntry = null;
        activity.nativeEntity = null;
        activity.h5Entity = null;
        activity.shareEntry = null;
        activity.jumpType = null;
        activity.entryId = null;
    }

    // 将文本转为JavaScript字符串字面量
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    // 回调名只允许由标识符和"."组成
    public static boolean isJsFunctionName(String name) {
        // "app.cb_1" matches, while "cb()" or "a.b;x" do not.
        return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    // H5手机绑定验证码解析
    static BindPhoneEntry parseBindPhone(String data) {
        // The same brace slice, taken outside the try, so only Gson failures become null here.
        String temp = data.substring(data.indexOf("{"), data.indexOf("}") + 1);
        try {
            return new Gson().fromJson(temp, BindPhoneEntry.class);
        } catch (Exception e) {
           e.printStackTrace();

           return null;
        }
    }

    /**
     * Applies the same "##" split as the setUserBehavior branch: "5##9|x" gives idCode "5" and
     * positionId "9", while empty input or three or more parts leave both fields unchanged.
     */
    public final void parseIdCodes(String ids) {
        // 解析参数，取第一个"|"之前的部分按"##"分割
        try {
            if (TextUtils.isEmpty(ids))
                return;

            String[] posIds = ids.split("\\|");
            String finalIds = posIds[0];
            String[] idcodes = finalIds.split("##");

            if (idcodes.length == 1) {
                this.idCode = idcodes[0];
            } else if (idcodes.length == 2) {
                this.idCode = idcodes[0];
                this.positionId = idcodes[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed() {
        //处理闪屏页面，回到主页面
        Intent i = getIntent();
        // When opened from the splash screen, the home screen is started first so that leaving
        // this page does not exit the app.
        if (i.getBooleanExtra("from_splash", false)) {
            Intent mainIntent = new Intent(H5ActionbarWebViewActivity.this, HomeActivity.class);
            this.startActivity(mainIntent);
        }
        // Finishes explicitly, then lets the default handling run as well.
        this.finish();
        
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The male URL template is picked by title, the same way as in loadUrlForGender, but
        // search visibility is not changed here.
        if (id == R.id.iv_male_area) {
                if ("VIP专区".equals(title))
                    currentUrl = AppConstants.BOOK_MONTH;
                else if ("书城".equals(title))
                    currentUrl =  AppConstants.BOOK_CITY;
                else
                    currentUrl = AppConstants.EXCLUSIVE_ORIGIN_MEAL;

                maleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_male_slected));
                femaleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_female_normal));
                
                // The constant is a format string filled with the current time in milliseconds,
                // which makes each URL different, and the resolved root is prepended.
                currentUrl = com.sollalix.zhuishushenqi.api.RootUrlManager.resolveRootUrl() + String.format(currentUrl,System.currentTimeMillis());
                if (AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
                    // The token is added with "&", after any parameters the template already has.
                    webView.loadUrl(currentUrl + "&token=" + AppUtil.getAccount().getToken());
                } else {
                   webView.loadUrl(currentUrl);
                }

                // Only the preference is written, so the choice applies at the next onCreate;
                // isMale stays as it was.
                SharedPreferencesUtil.put(this, "actionbarmale" , true);
        } else if (id == R.id.iv_female_area) {
                // The female side has just two templates, so a "书城" title also loads the female
                // original template.
                if ("VIP专区".equals(title))
                    currentUrl = AppConstants.BOOK_MONTH_FEMAL;
                else
                    currentUrl = AppConstants.EXCLUSIVE_ORIGIN_FEMEAL;

                maleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_male_normal));
                femaleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_female_slected));
                
                currentUrl = com.sollalix.zhuishushenqi.api.RootUrlManager.resolveRootUrl() + String.format(currentUrl,System.currentTimeMillis());
                if (AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
                    webView.loadUrl(currentUrl + "&token=" + AppUtil.getAccount().getToken());
                } else {
                    webView.loadUrl(currentUrl);
                }

                SharedPreferencesUtil.put(this, "actionbarmale" , false);
        } else if (id == R.id.iv_back) {
                onBackPressed();
        } else if (id == R.id.iv_search) {
                // Records the click, then opens search with extras that mark it as coming from
                // this page.
                UmengEvents.recordNewSearchClick(this,"包月专区搜索按钮");
                Intent i = SearchActivity.createIntent(this);
                i.putExtra("searchparam", "h5jump");
                i.putExtra("monthSearch", true);
                H5ActionbarWebViewActivity.this.startActivity(i);
        }
        
    }
    
    
    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_webview);
        
        // All setup runs in one try, so an exception stops the remaining steps and is only
        // printed.
        try {
            // 用户性别未设置时，提示选择性别
            if (AppUtil.getAccount() != null && AppUtil.getAccount().getUser() != null) {
                // 判断用户是女神还是男神
               gender = AppUtil.getAccount().getUser().getGender();
                // An empty gender or the literal text "null" counts as unset and prompts the
                // gender dialog.
                if ("null".equals(gender) || TextUtils.isEmpty(gender)) {
                     DialogUtil.showGenderChooseDialog(this);      
                }
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            isMale = SharedPreferencesUtil.get(this, "actionbarmale" , true);
            
           // Registers for the login and gender events below; onDestroy unregisters.
           BusProvider.getInstance().register(this);
            
            final Intent i = getIntent();
            title = i.getStringExtra("extra_title");
            webView = (WebView) findViewById(R.id.wv_web_page);
            loadingView = findViewById(R.id.pb_loading);
            maleAreaView = (ImageView) findViewById(R.id.iv_male_area);
            femaleAreaView = (ImageView) findViewById(R.id.iv_female_area);
            backView = (ImageView) findViewById(R.id.iv_back);
            searchView = (ImageView) findViewById(R.id.iv_search);
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            maleAreaView.setOnClickListener(this);
            femaleAreaView.setOnClickListener(this);
            backView.setOnClickListener(this);
            searchView.setOnClickListener(this);
            
            setOverScrollModeCompat();
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            
            if (sdkVersion >= 19) {
                // Remote debugging is enabled only when the app is built debuggable.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
           
            webView.setWebChromeClient(new H5ActionbarWebChromeClient(this));
            webView.setVerticalScrollBarEnabled(false);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // Exposes JsBridge to page scripts under the name "ZssqApi".
            webView.addJavascriptInterface(new JsBridge(this, webView), "ZssqApi");
            webView.setDownloadListener(new H5ActionbarDownloadListener(this));
            webView.setWebViewClient(new H5ActionbarWebViewClient(this));
            // Runs last because it needs the views, settings and clients set above.
            loadUrlForGender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void loadUrlForGender() {
        try {
          // Male with "VIP专区" loads BOOK_MONTH with search shown; male with "书城" loads BOOK_CITY;
          // male otherwise loads EXCLUSIVE_ORIGIN_MEAL; female loads BOOK_MONTH_FEMAL for VIP and
          // EXCLUSIVE_ORIGIN_FEMEAL otherwise. Search is visible only on VIP.
          if (isMale) {
              if ("VIP专区".equals(title)) {
                  currentUrl = AppConstants.BOOK_MONTH;
                  searchView.setVisibility(View.VISIBLE);
              } else if ("书城".equals(title)){
                  currentUrl = AppConstants.BOOK_CITY;
                  searchView.setVisibility(View.GONE);
              } else {
                  currentUrl = AppConstants.EXCLUSIVE_ORIGIN_MEAL;
                  searchView.setVisibility(View.GONE);
              }
                maleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_male_slected));
                femaleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_female_normal));
          } else {
              if ("VIP专区".equals(title)) {
                  currentUrl = AppConstants.BOOK_MONTH_FEMAL;
                  searchView.setVisibility(View.VISIBLE);
              }
              else {
                  currentUrl = AppConstants.EXCLUSIVE_ORIGIN_FEMEAL;
                  searchView.setVisibility(View.GONE);
              }
                maleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_male_normal));
                femaleAreaView.setImageDrawable(getResources().getDrawable(R.drawable.ic_head_female_slected));
          }
          // Builds the URL as onClick does: the root plus the template formatted with the current
          // milliseconds.
          currentUrl = com.sollalix.zhuishushenqi.api.RootUrlManager.resolveRootUrl() + String.format(currentUrl,System.currentTimeMillis());
            if (AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
                webView.loadUrl(currentUrl + "&token=" + AppUtil.getAccount().getToken());
            } else {
                webView.loadUrl(currentUrl);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Assumes onCreate got as far as assigning webView.
        webView.destroy();
        BusProvider.getInstance().unregister(this);
    }
    
    @com.squareup.otto.Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {

        // 带上token重新加载当前地址
        if (AppUtil.getAccount().getToken() != null) {
                // currentUrl holds no token, so appending one here does not duplicate it.
                webView.loadUrl(currentUrl + "&token=" + AppUtil.getAccount().getToken());
        }
    }
    
    @Override
    public void onPause() {
        try 
        {
            super.onPause();
            if (webView != null) {
              // Calls the page's global function on every pause, not just on destroy; a page
              // without that function fails in its own script only.
              webView.loadUrl("javascript:upLoadH5AppeventOndestory()");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @com.squareup.otto.Subscribe
    public void onUserInfoChanged(UserGenderChangedEvent event) {
        try {
            // 性别变化后重新加载对应页面
              if (webView != null && currentUrl != null) {
                  if (AppUtil.getAccount() != null && AppUtil.getAccount().getUser() != null) {
                      // 判断用户是女神还是男神
                      if ("male".equals(AppUtil.getAccount().getUser().getGender()))
                              isMale = true;
                      else if("female".equals(AppUtil.getAccount().getUser().getGender()))
                          isMale = false;
                  }
                  // Clears the cache, including disk files, before reloading so the page for the
                  // other gender is not served from cache.
                  webView.clearCache(true);
                  loadUrlForGender();
              }
       } catch (Exception e) {
           e.printStackTrace();
       }
    }
}
