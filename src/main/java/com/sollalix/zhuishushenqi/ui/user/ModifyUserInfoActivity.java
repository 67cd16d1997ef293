/*
 * Profile screen that shows the cached account's nickname and gender, and the phone and WeChat, QQ
 * and Weibo bindings. onCreate draws the cached user first, registers on the event bus, and
 * requests bind info answered through ModifyUserInfoCallback. A phone bound elsewhere arrives as a
 * bus event and triggers a new request. A gender change runs ChangeGenderTask, which updates and
 * saves the cached account and posts UserGenderChangedEvent for other screens. Platform bindings
 * go through ShareLoginHelper and return in onLoginResult.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BindPhoneSuccessEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.UserGenderChangedEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BindLoginEntry;
import com.sollalix.zhuishushenqi.model.ChangeGenderRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.ReportDialog;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ShareLoginHelper;

/**
 * The profile page: nickname, gender (changeable), and the sign-in methods bound to the account:
 * the phone (BindPhoneActivity binds one) and WeChat, QQ and Weibo (bound through the share SDK).
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener, ShareLoginHelper.ShareLoginCallback
{
  Handler handler = new ModifyUserInfoHandler(this);
  private ShareLoginHelper shareLoginHelper;
  private TextView nicknameView;
  private TextView genderView;
  private TextView mobileView;
  private TextView weixinView;
  private TextView qqView;
  private TextView weiboView;
  /**
   * Must list male first and female second, to match the indices genderIndex returns.
   */
  private String[] genderItems;

  /** nicknameUpdated: when the nickname last changed (ms). */
  public static Intent createIntent(Context context, long nicknameUpdated)
  {
    return new Intent(context, ModifyUserInfoActivity.class).putExtra("nickname_updated", nicknameUpdated);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_user_info);
    initActionBar(R.string.modify_user_info_title);
    this.genderItems = getResources().getStringArray(R.array.modify_gender_items);
    // The helper gets this activity both as context and as its result callback.
    this.shareLoginHelper = new ShareLoginHelper(this, this);
    this.nicknameView = ((TextView)findViewById(R.id.modify_nickname));
    this.genderView = ((TextView)findViewById(R.id.modify_gender));
    this.mobileView = ((TextView)findViewById(R.id.modify_mobile));
    this.weixinView = ((TextView)findViewById(R.id.modify_weixin));
    this.qqView = ((TextView)findViewById(R.id.modify_qq));
    this.weiboView = ((TextView)findViewById(R.id.modify_weibo));
    this.genderView.setOnClickListener(this);
    this.mobileView.setOnClickListener(this);
    this.weixinView.setOnClickListener(this);
    this.qqView.setOnClickListener(this);
    this.weiboView.setOnClickListener(this);
    showUser();
    // Registered before the bind request and unregistered in onDestroy, so bus events reach only a
    // live screen.
    BusProvider.getInstance().register(this);
    loadBindInfo();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    BusProvider.getInstance().unregister(this);
  }

  private void showUser()
  {
    Account account = AppUtil.getAccount();
    // Without an account the views keep their layout text.
    if ((account == null) || (account.getUser() == null))
      return;
    this.nicknameView.setText(account.getUser().getNickname());
    // A gender of -1 shows empty text, so a missing or unknown value never indexes the array.
    this.genderView.setText(genderIndex(account.getUser().getGender()) < 0 ? "" : this.genderItems[genderIndex(account.getUser().getGender())]);
  }

  /** 0 male, 1 female, -1 not set. */
  private static int genderIndex(String gender)
  {
    // E.g. "female" gives 1, so genderItems[1] is shown; null or any other text gives -1.
    return "male".equals(gender) ? 0 : ("female".equals(gender) ? 1 : -1);
  }

  private void loadBindInfo()
  {
    Account account = AppUtil.getAccount();
    // Logged out, no request is sent and the bind rows keep their layout text.
    if (account != null)
      ApiClient.getApi().getBindInfo(account.getToken(), new ModifyUserInfoCallback(this));
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    Account account = AppUtil.getAccount();
    // The gender picker opens only for a logged-in user.
    if ((id == R.id.modify_gender) && (account != null) && (account.getUser() != null))
    {
      int current = genderIndex(account.getUser().getGender());
      // The current index, -1 when unset, is preselected and also handed to the listener inside a
      // one-element array.
      new ReportDialog(this, "", this.genderItems, current, new ModifyUserInfoReportListener(this, new int[] { current })).createDialog().show();
    }
    else if (id == R.id.modify_mobile)
      startActivity(new Intent(this, BindPhoneActivity.class));
    else if (id == R.id.modify_weixin)
      this.shareLoginHelper.authorizePlatform(Wechat.NAME, "WeixinNew");
    else if (id == R.id.modify_qq)
      this.shareLoginHelper.authorizePlatform(QZone.NAME, "QQ");
    else if (id == R.id.modify_weibo)
      this.shareLoginHelper.authorizePlatform(SinaWeibo.NAME, "SinaWeibo");
  }

  /** Shows the bound phone and platforms. */
  final void onBindResult(BindLoginEntry.Bind bind)
  {
    // A null bind leaves the rows as they were; a null field within it shows as empty text.
    if (bind == null)
      return;
    this.mobileView.setText(bind.getMobile());
    this.weixinView.setText(bind.getWeixin());
    this.qqView.setText(bind.getQq());
    this.weiboView.setText(bind.getWeibo());
  }

  final void onBindError(int code, Object error)
  {
    // The code is not read; only Throwable errors are printed.
    if (error instanceof Throwable)
      ((Throwable)error).printStackTrace();
  }

  /** Changes the gender: true for male, false for female. */
  final void updateField(boolean male)
  {
    Account account = AppUtil.getAccount();
    // Parameter order is token then gender; the task reads them as params[0] and params[1].
    if (account != null)
      new ChangeGenderTask(this).start(new String[] { account.getToken(), male ? "male" : "female" });
  }

  @Override
  public void onCountdownTick(int seconds)
  {
  }

  /** A platform was bound: its row shows the platform's user name. */
  @Override
  public void onLoginResult(final String bindType, final String userName)
  {
    // Posted to the UI thread so the views update correctly whichever thread the helper calls back
    // on.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Unknown bind types change nothing.
        if ("WeixinNew".equals(bindType))
          weixinView.setText(userName);
        else if ("QQ".equals(bindType))
          qqView.setText(userName);
        else if ("SinaWeibo".equals(bindType))
          weiboView.setText(userName);
      }
    });
  }

  @Subscribe
  public void onBindPhoneSuccess(BindPhoneSuccessEvent event)
  {
    loadBindInfo();
  }

  final class ChangeGenderTask extends BaseAsyncTask<String, Void, ChangeGenderRoot>
  {
    private String gender;

    ChangeGenderTask(Context context)
    {
      super(context);
    }

    @Override
    protected ChangeGenderRoot doInBackground(String... params)
    {
      // Kept in a field so onPostExecute applies the gender that was sent, not one read again
      // later.
      this.gender = params[1];
      try
      {
        return ApiClient.getApi().changeGender(params[0], params[1]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(ChangeGenderRoot result)
    {
      super.onPostExecute(result);
      Account account = AppUtil.getAccount();
      // Any non-null reply is applied; a request that threw, or a logout meanwhile, changes
      // nothing.
      if ((result == null) || (account == null) || (account.getUser() == null))
        return;
      // The cached account is updated and saved, then the screen redrawn, and other screens are
      // told through the bus.
      account.getUser().setGender(this.gender);
      ZSReaderSDK.saveAccountToLocal(account);
      showUser();
      BusProvider.getInstance().post(new UserGenderChangedEvent());
    }
  }
}
