/*
 * Runs a login screen with two routes: a phone number plus a verification code, and ShareSDK
 * authorization through QZone, WeChat or Sina Weibo. The phone route asks verifyHelper for a code,
 * gets countdown ticks back in onCountdownTick and submits through PhoneLoginTask. The platform
 * route starts authorization in loginWithPlatform, records the type in pendingType, and on a
 * success message in handleMessage sends the platform's user id and token through
 * ThirdPartyLoginTask. On an accepted account, either task saves it, posts a LoginEvent, reports
 * the action, clears the static dialogShown flag that start() reads, and closes the screen.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.dialog.ZsDialogActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ShareLoginHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

public class AuthLoginActivity extends Activity
    implements Handler.Callback, View.OnClickListener, ShareLoginHelper.ShareLoginCallback
{
  public static enum Source
  {
    HOME,
    OTHER
  }

    /**
     * Static, so it outlives any one screen within the process: start() sets it when it routes to
     * the dialog, and a successful login in either task clears it.
     */
    private static boolean dialogShown = false;

    /**
     * Only the length of this array is read, as the loop bound in requestThirdPartyLogin, which
     * indexes platformNames with the same counter, so both arrays must keep equal length.
     */
    private static int[] loginTextIds = { R.string.login_text_qq, R.string.login_text_wechat, R.string.login_text_weibo };
    /**
     * Login type strings sent to the server; onClick pairs index 0 with QZone, 1 with WeChat and 2
     * with Sina Weibo.
     */
    private static String[] platformNames = { "QQ", "WeixinNew", "SinaWeibo" };
  private ImageView appIcon;
  private TextView backText;
  private EditText codeEdit;
  private Button getCodeButton;
  /**
   * Created on the first platform login with this activity as its callback and then reused, so its
   * messages reach handleMessage.
   */
  Handler handler;
  private Button phoneLoginButton;
  private EditText phoneEdit;
  private ShareLoginHelper verifyHelper;
  private ImageView qqIcon;
  /**
   * Holds the platformNames entry of the most recent platform login; handleMessage uses it both as
   * the server's type argument and in the failure toast.
   */
  private String pendingType;
  private ImageView sinaIcon;
  private ImageView weixinIcon;

  @Override
  public void finish()
  {
    super.finish();
  }

  /**
   * A count at or below 0 restores the button's text and makes it clickable again; a positive
   * count, say 42, is shown as "42" while the button stays disabled. Any exception, such as a tick
   * arriving before onCreate has assigned the button, is printed and dropped.
   */
  @Override
  public void onCountdownTick(int paramInt)
  {
    try
    {
      if (paramInt <= 0)
      {
        this.getCodeButton.setText("");
        this.getCodeButton.setClickable(true);
        this.getCodeButton.setEnabled(true);
      }
      else
      {
        this.getCodeButton.setText(paramInt + "");
        this.getCodeButton.setClickable(false);
        this.getCodeButton.setEnabled(false);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onLoginResult(String paramString1, String paramString2)
  {
  }

  @Override
  public boolean handleMessage(Message paramMessage)
  {
    // The cast runs before the switch for every message, so obj must be a Platform or null; case 1
    // also needs it non-null to read its stored user id and token.
    Platform localPlatform = (Platform)paramMessage.obj;
    String str;
    switch (paramMessage.arg1)
    {
    case 1:
      String userId = localPlatform.getDb().getUserId();
      String token = localPlatform.getDb().getToken();
      // Only when both the user id and the token are present does the server login start;
      // otherwise case 1 falls through to the toast below.
      if ((userId != null) && (token != null))
      {
        // The array order, type then user id then token, is the order requestThirdPartyLogin reads
        // by index.
        new ThirdPartyLoginTask(this, R.string.login_loading).start(new String[] { this.pendingType, userId, token });
        return false;
      }
      str = "";
      break;
    // Case 2 shows a toast built from pendingType; any arg1 other than 1 or 2 is ignored, and
    // every path returns false.
    case 2:
      str = this.pendingType + "";
      break;
    default:
      return false;
    }
    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    return false;
  }

  // While AppUtil.isLoggedIn() holds, the dialog is shown once before the login screen.
  public static void start(Context paramContext)
  {
    Intent localIntent = null;
    // Example: with a logged-in user and the flag clear, the first call opens ZsDialogActivity and
    // sets the flag, so a second call opens this screen; without a logged-in user this screen
    // always opens.
    if ((!AppUtil.isLoggedIn()) || (dialogShown))
      localIntent = new Intent(paramContext, AuthLoginActivity.class);
    else {
      localIntent = new Intent(paramContext, ZsDialogActivity.class);
      dialogShown = true;
    }
    paramContext.startActivity(localIntent);
  }

  public static Intent createIntent(Context paramContext)
  {
    return new IntentBuilder().setClass(paramContext, AuthLoginActivity.class).build();
  }

  @Override
  public void onClick(View paramView)
  {
    int id = paramView.getId();
    if (id == R.id.btn_get_code)
    {
      // No code is requested when isFastClick() returns true.
      if (ShareLoginHelper.isFastClick())
        return;
      String str2 = this.phoneEdit.getText().toString().trim();
      // A phone number that isValidInput rejects stops here with a toast, before any request is
      // made.
      if ((str2 != null) && (!ShareLoginHelper.isValidInput(str2)))
      {
        AppManager.showToast(this, "");
        return;
      }
      this.codeEdit.requestFocus();
      this.verifyHelper.requestVerifyCode(str2, new VerifyCodeCallback(this));
    }
    else if (id == R.id.btn_phone_login)
    {
      String str1 = this.codeEdit.getText().toString().trim();
      String str2 = this.phoneEdit.getText().toString().trim();
      if ((str2 != null) && (!ShareLoginHelper.isValidInput(str2)))
      {
        AppManager.showToast(this, "");
        return;
      }
      // A true result from e.r on the code also stops with a toast; the phone number has already
      // been checked by then.
      if (com.handmark2.pulltorefresh.library.internal.e.r(str1))
      {
        AppManager.showToast(this, "");
        return;
      }
      // Parameters go in as phone then code, matching the indexes requestPhoneLogin passes to
      // phoneLogin.
      new PhoneLoginTask(this, R.string.login_loading).start(new String[] { str2, str1 });
    }
    else if (id == R.id.iv_weixin)
    {
      loginWithPlatform(Wechat.NAME, platformNames[1]);
    }
    else if (id == R.id.iv_qq)
    {
      loginWithPlatform(QZone.NAME, platformNames[0]);
    }
    else if (id == R.id.iv_sina)
    {
      loginWithPlatform(SinaWeibo.NAME, platformNames[2]);
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_auth_login);
    getIntent().getStringExtra("from");
    setTitle("");
    try
    {
      // If construction throws, the exception is only printed and verifyHelper stays null.
      this.verifyHelper = new ShareLoginHelper(this, this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.dimAmount = 0.7F;
    window.setAttributes(lp);
    this.appIcon = ((ImageView)findViewById(R.id.iv_app_icon));
    Drawable localDrawable = getApplicationInfo().loadIcon(getPackageManager());
    ZSReaderSDK.UIConfiguration uiConfigurations = ZSReaderSDK.get().getConfiguration();
    int logoResId;
    // A logo from the SDK's UI configuration is used only when the configuration exists and its
    // resource id is positive; otherwise the application's own icon, loaded above, is shown.
    if ((uiConfigurations != null) && ((logoResId = uiConfigurations.getLoginUILogoResId()) > 0))
      this.appIcon.setImageResource(logoResId);
    else {
      this.appIcon.setImageDrawable(localDrawable);
    }
    this.backText = ((TextView)findViewById(R.id.tv_user_login_back));
    this.sinaIcon = ((ImageView)findViewById(R.id.iv_sina));
    this.qqIcon = ((ImageView)findViewById(R.id.iv_qq));
    this.weixinIcon = ((ImageView)findViewById(R.id.iv_weixin));
    findViewById(R.id.blind_phone_layout);
    findViewById(R.id.ll_login_button);
    this.backText.setOnClickListener(new BackClickListener(this));
    this.phoneEdit = ((EditText)findViewById(R.id.edit_phone));
    this.codeEdit = ((EditText)findViewById(R.id.edit_code));
    this.getCodeButton = ((Button)findViewById(R.id.btn_get_code));
    this.phoneLoginButton = ((Button)findViewById(R.id.btn_phone_login));
    this.getCodeButton.setOnClickListener(this);
    this.phoneLoginButton.setOnClickListener(this);
    this.qqIcon.setOnClickListener(this);
    this.sinaIcon.setOnClickListener(this);
    this.weixinIcon.setOnClickListener(this);
    BusProvider.getInstance().register(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregistering here ends the bus registration made in onCreate, so the bus stops holding this
    // destroyed activity.
    BusProvider.getInstance().unregister(this);
  }

  private void loginWithPlatform(String paramString1, String paramString2)
  {
    if (this.handler == null)
      this.handler = new Handler(this);
    try
    {
      // Any exception from looking up or authorizing the platform is only printed, and pendingType
      // is still set afterwards.
      Platform localPlatform = ShareSDK.getPlatform(paramString1);
      localPlatform.setPlatformActionListener(new AuthLoginListener(this));
      localPlatform.SSOSetting(false);
      localPlatform.authorize();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // pendingType is assigned after authorize() returns; a result that reaches handleMessage
    // through the handler's queue on this thread runs only after this method ends, so it sees the
    // new value.
    this.pendingType = paramString2;
  }

  /**
   * Submits phone and code to the server: doTaskInBackground returns requestPhoneLogin's Account,
   * and doStuffWithResult casts its argument to Account and sorts it into an input-error toast, a
   * saved login, or a code-specific toast.
   */
  final class PhoneLoginTask extends LoadingTask
  {
    private AuthLoginActivity outer = AuthLoginActivity.this;

    public PhoneLoginTask(Activity activity, int loadingTextId)
    {
      super(activity, loadingTextId);
    }

    /**
     * Any exception during the request is printed and turned into null, which doStuffWithResult
     * treats as a failed login.
     */
    private Account requestPhoneLogin(String[] paramArrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().phoneLogin(paramArrayOfString[0], paramArrayOfString[1]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    public void doStuffWithResult(Object paramObject)
    {
      Account account = (Account)paramObject;
      // A null account, or one missing its user or token, lands in this first branch whatever its
      // code: an account with no user and code AUTHENTICATION_FAILED gets this branch's toast, not
      // auth_invalid.
      if ((account == null) || (account.getUser() == null) || (account.getToken() == null))
        try
        {
          // INVALID_PARAMS and INVALID_CODE share one toast; any other code, or a null account,
          // gets the other.
          if (((account != null) && ("INVALID_PARAMS".equals(account.getCode()))) || ((account != null) && ("INVALID_CODE".equals(account.getCode()))))
          {
            AppManager.showToast(this.outer, "");
          }
          else
          {
            AppManager.showToast(this.outer, "");
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      else if (account.isOk())
      {
        // Saving and event posting sit in separate try blocks, so a failure while saving the
        // account still lets the event, the report and finish() run.
        try
        {
          ZSReaderSDK.get();
          ZSReaderSDK.saveAccountToLocal(account);
          AppUtil.clearAccount();
          // Clearing the flag means the next start() with a logged-in user routes through the
          // dialog once more.
          dialogShown = false;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        try
        {
          LoginEvent localLoginEvent = new LoginEvent(account);
          BusProvider.getInstance().post(localLoginEvent);
          // A new account is reported as REGISTER, an existing one as LOGIN.
          AppUtil.postUserAction(account.isNew() ? UserActionBean.OperateType.REGISTER : UserActionBean.OperateType.LOGIN);
          AppManager.showToast(this.outer, "");
          this.outer.finish();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        String str = account.getCode();
        // A complete but rejected account is told apart by code: AUTHENTICATION_FAILED uses the
        // auth_invalid string, while BANNED_USER and every other code get their own toasts.
        if ("AUTHENTICATION_FAILED".equals(str))
          AppManager.showToast(this.outer, R.string.auth_invalid);
        else if ("BANNED_USER".equals(str))
          AppManager.showToast(this.outer, "");
        else
          AppManager.showToast(this.outer, "");
      }
    }

    @Override
    public Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      return requestPhoneLogin((String[])paramArrayOfObject);
    }
  }

  /**
   * Submits a platform login from the type, user id and token that handleMessage passed in, caches
   * the user's avatar and nickname, then handles the Account with the same outcome rules as
   * PhoneLoginTask.
   */
  final class ThirdPartyLoginTask extends LoadingTask
  {
    private AuthLoginActivity outer = AuthLoginActivity.this;

    /**
     * Index of params[0] in platformNames, e.g. "WeixinNew" gives 1; it stays -1 when no name
     * matches.
     */
    private int platformIndex = -1;

    public ThirdPartyLoginTask(Activity activity, int loadingTextId)
    {
      super(activity, loadingTextId);
    }

    private Account requestThirdPartyLogin(String[] paramArrayOfString)
    {
      try
      {
        // Reset on each request so an unmatched type does not keep the index from an earlier run.
        this.platformIndex = -1;
        for (int i = 0; i < AuthLoginActivity.loginTextIds.length; i++)
        {
          if (!paramArrayOfString[0].equals(AuthLoginActivity.platformNames[i]))
            continue;
          this.platformIndex = i;
          break;
        }
        ApiClient.getInstance();
        return ApiClient.getApi().thirdPartyLogin(paramArrayOfString[0], paramArrayOfString[1], paramArrayOfString[2]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    public void doStuffWithResult(Object paramObject)
    {
      Account account = (Account)paramObject;
      // This outer try also catches failures from the preference writes and the code-based toasts,
      // which have no try of their own.
      try
      {
        // Avatar and nickname are stored whenever a user is present, before the token and isOk
        // checks, so even a rejected login updates them.
        if ((account != null) && (account.getUser() != null))
        {
          SharedPreferencesUtil.put(this.outer, "user_hear_icon_url", account.getUser().getFullAvatar());
          SharedPreferencesUtil.put(this.outer, "user_hear_user_name", account.getUser().getNickname());
        }
        if ((account == null) || (account.getUser() == null) || (account.getToken() == null))
        {
          try
          {
            if (((account != null) && ("INVALID_PARAMS".equals(account.getCode()))) || ((account != null) && ("INVALID_CODE".equals(account.getCode()))))
            {
              AppManager.showToast(this.outer, "");
            }
            else
            {
              AppManager.showToast(this.outer, "");
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        else if (account.isOk())
        {
          try
          {
            ZSReaderSDK.get();
            ZSReaderSDK.saveAccountToLocal(account);
            AppUtil.clearAccount();
            dialogShown = false;
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          try
          {
            LoginEvent localLoginEvent = new LoginEvent(account);
            BusProvider.getInstance().post(localLoginEvent);
            AppUtil.postUserAction(account.isNew() ? UserActionBean.OperateType.REGISTER : UserActionBean.OperateType.LOGIN);
            AppManager.showToast(this.outer, "");
            this.outer.finish();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        else
        {
          String str = account.getCode();
          if ("AUTHENTICATION_FAILED".equals(str))
            AppManager.showToast(this.outer, R.string.auth_invalid);
          else if ("BANNED_USER".equals(str))
            AppManager.showToast(this.outer, "");
          else
            AppManager.showToast(this.outer, "");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      return requestThirdPartyLogin((String[])paramArrayOfObject);
    }
  }
}
