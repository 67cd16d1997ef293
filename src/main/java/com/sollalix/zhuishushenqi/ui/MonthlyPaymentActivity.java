/*
 * Shows monthly membership plans for two payment channels and starts a purchase through the
 * selected channel. onCreate launches LoadChargeTypesTask. Its result fills aliMonthlyType and
 * weixinMonthlyType, picks currentType and calls showChargePlans, which builds the plan adapter
 * and the pay button text; the tab clicks later swap currentType and reload that adapter. The pay
 * button stores the selected plan in ZSReaderSDK, then either hands it to AlipayHelper or opens a
 * web page for the WeChat route. Bus events complete the flow: onPayStart records payId, and
 * onPayFinish either opens MonthlyBuySuccessActivity with the stored plan or, after a failure with
 * a known payId, runs CancelPayTask.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.BuyMonthAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.PayResultEvent;
import com.sollalix.zhuishushenqi.event.PayStartEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.DeleteResult;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.model.MonthChargeType;
import com.sollalix.zhuishushenqi.model.MonthChargeTypes;
import com.sollalix.zhuishushenqi.model.MonthPaySheetItem;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.pay.alipay.AlipayHelper;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.view.MonthListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Registered on the bus from onCreate until onDestroy; the static helpers and the inner tasks read
 * and write the fields below directly.
 */
public class MonthlyPaymentActivity extends BaseActivity
  implements View.OnClickListener
{
  Button payButton;
  BuyMonthAdapter planAdapter;
  private MonthListView planList;
  /**
   * Plan priced on the pay button; reset to the first item whenever the plan list is reloaded, and
   * read back from ZSReaderSDK after a successful payment.
   */
  MonthChargePlan selectedPlan;
  /**
   * Channel whose plans are listed; compared by identity with the two channel fields below to
   * choose which tab is highlighted.
   */
  MonthChargeType currentType;
  AlipayHelper aliPayHelper;
  /**
   * Set by onPayStart; while non-null, a failed payment triggers CancelPayTask with it.
   */
  private String payId;
  /**
   * Stays -1 unless changed elsewhere; sent as the value of the pay-click analytics event.
   */
  int selectedIndex = -1;
  /**
   * Filled by matching type strings in the loaded charge types; null when the server returned no
   * such type, in which case the matching tab click leaves currentType unchanged.
   */
  private MonthChargeType aliMonthlyType;
  private MonthChargeType weixinMonthlyType;

  /**
   * Prefix of the pay button text, written through resolvePayLabel.
   */
  String payLabel = "";
  String payTypeLabel;
  private TextView monthDateText;
  private boolean isMonthlyAccount;
  private TextView weixinTab;
  private TextView alipayTab;
  private TextView freeReadTv;
  private TextView buyDiscountTv;
  private TextView sendVoucherTv;
  private TextView showLogoTv;

  /**
   * Writes the label for a known channel type into payLabel and returns it; any other type string
   * leaves payLabel unchanged, so the previous label is returned.
   */
  private String resolvePayLabel(String paramString)
  {
    switch (paramString) {
    case "androidWeixinMonthly":
      this.payLabel = "";
      break;
    case "androidAliMonthly":
      this.payLabel = "";
      break;
    default:
      break;
    }
    return this.payLabel;
  }

  /**
   * Returns early for a null user or a user without a full avatar URL.
   */
  private static void checkUserAvatar(User localUser) {
    if (localUser == null)
      return;
    if (localUser.getFullAvatar() == null)
      return;
    localUser.getNickname();
  }

  // Picks the label for the plan at the given list position.
  static String resolvePayTypeLabel(MonthlyPaymentActivity activity, int index)
  {
    // Indexes outside 0 to 3 leave payTypeLabel unchanged, so the previous label is returned.
    switch (index) {
    case 0:
      activity.payTypeLabel = "";
      break;
    case 1:
      activity.payTypeLabel = "";
      break;
    case 2:
      activity.payTypeLabel = "";
      break;
    case 3:
      activity.payTypeLabel = "";
      break;
    default:
      break;
    }
    return activity.payTypeLabel;
  }

  /**
   * Creates the AlipayHelper lazily, only when the current channel is the Alipay type and no
   * helper exists yet; construction errors are printed and swallowed, leaving the helper null so
   * the pay click creates it again.
   */
  static void prepareAliPayHelper(MonthlyPaymentActivity activity)
  {
    if ((activity.currentType != null) && (activity.currentType.getType() != null)) {
      try {
        if ("androidAliMonthly".equals(activity.currentType.getType()) && (activity.aliPayHelper == null)) {
          activity.aliPayHelper = new AlipayHelper(activity);
        }
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Needs currentType set with a plan list; this is where planAdapter is first created, and the
   * tab handlers in onClick then reuse it.
   */
  static void showChargePlans(MonthlyPaymentActivity activity)
  {
    activity.planAdapter = new BuyMonthAdapter(activity, activity.getLayoutInflater());
    activity.planList.setAdapter(activity.planAdapter);
    activity.planAdapter.setItems(activity.currentType.getPlan());
    // The first plan is preselected and becomes selectedPlan, so the button shows a price as soon
    // as the list loads.
    activity.planAdapter.setSelectedIndex(0);
    activity.planAdapter.notifyDataSetChanged();

    activity.selectedPlan = ((MonthChargePlan)activity.planAdapter.getItem(0));
    // Identity test: any currentType other than the WeChat object highlights the Alipay tab.
    boolean weixin = activity.currentType == activity.weixinMonthlyType;
    activity.weixinTab.setBackgroundResource(weixin ? R.drawable.user_selected_wechat : R.drawable.user_unselected_wechat);
    activity.alipayTab.setBackgroundResource(weixin ? R.drawable.user_unselected_alipay : R.drawable.user_selected_alipay);
    activity.payLabel = activity.resolvePayLabel(activity.currentType.getType());

    activity.payButton.setTextColor(Color.parseColor("#FFFFFF"));
    // Button text is the channel label, an opening parenthesis and the plan price passed through
    // AppUtil.formatFloat.
    String str1 = activity.payLabel + "(" + AppUtil.formatFloat(activity.selectedPlan.getPrice()) + "";
    activity.payButton.setText(str1);

    try
    {
      // Membership flag defaults to false when the preference was never written.
      activity.isMonthlyAccount = SharedPreferencesUtil.get(activity, "user_account_monthly", false);
      SharedPreferencesUtil.get(activity, "user_account_monthly_time", 0L);
      long l = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
      // The stored expiry is multiplied by 1000, so it is kept in seconds: for example 86400
      // becomes 86,400,000 ms, one day after the epoch, and a missing value of 0 formats as the
      // epoch itself.
      String str2 = new SimpleDateFormat("yyyy-MM-dd").format(new Long(l * 1000L));
      // Members see the formatted expiry date; other users see a prompt to open membership.
      if (activity.isMonthlyAccount)
        activity.monthDateText.setText("" + str2 + "");
      else {
        activity.monthDateText.setText("尚未开通，开通享受专属特权");
      }
      // The avatar check runs only for a logged-in account that has a user.
      Account localAccount = AppUtil.getAccount();
      if ((localAccount != null) && (localAccount.getUser() != null))
      {
        User localUser = localAccount.getUser();
        MonthlyPaymentActivity.checkUserAvatar(localUser);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Bus callback after login; passes the event's user to checkUserAvatar.
   */
  @Subscribe
  public void onLoginedEvent(LoginEvent paramLoginEvent)
  {
    User localUser = paramLoginEvent.getAccount().getUser();
    checkUserAvatar(localUser);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    setContentView(R.layout.activity_monthly_payment);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    this.monthDateText = ((TextView)findViewById(R.id.month_user_date_tv));
    this.planList = ((MonthListView)findViewById(R.id.monthly_buy_list_view));

    this.payButton = ((Button)findViewById(R.id.bt_open_monthly_buy));
    this.weixinTab = ((TextView)findViewById(R.id.open_bywechat));
    this.alipayTab = ((TextView)findViewById(R.id.open_byalipay));

    this.freeReadTv = ((TextView)findViewById(R.id.tv_vip_free_read));
    this.buyDiscountTv = ((TextView)findViewById(R.id.tv_vip_buy_discount));
    this.sendVoucherTv = ((TextView)findViewById(R.id.tv_vip_send_voucher));
    this.showLogoTv = ((TextView)findViewById(R.id.tv_vip_show_logo));

    // All seven views share this activity as their click listener, and onClick dispatches on the
    // view id.
    this.payButton.setOnClickListener(this);
    this.weixinTab.setOnClickListener(this);
    this.freeReadTv.setOnClickListener(this);
    this.buyDiscountTv.setOnClickListener(this);
    this.sendVoucherTv.setOnClickListener(this);
    this.showLogoTv.setOnClickListener(this);
    this.alipayTab.setOnClickListener(this);

    if (this.planList != null) {
      // Item clicks go to MonthItemClickListener, which receives this activity.
      this.planList.setOnItemClickListener(new MonthItemClickListener(this));
    }
    // Charge types load asynchronously. Until the result arrives, planAdapter and currentType are
    // null, so the tab branches in onClick skip their list update.
    LoadChargeTypesTask localLoadChargeTypesTask = new LoadChargeTypesTask(this);
    localLoadChargeTypesTask.start(new Void[0]);

    // Paired with the unregister call in onDestroy; pay start and pay result events reach this
    // activity only while it is registered.
    BusProvider.getInstance().register(this);

    initActionBar("", "", new MonthlyActionBarListener(this));
  }

  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.bt_open_monthly_buy)
    {
      MobclickAgent.onEvent(this, "buy_month_buy_click", String.valueOf(this.selectedIndex));
      // The plan is stored in ZSReaderSDK before paying so that onPayFinish can read it back even
      // if selectedPlan changes in the meantime.
      ZSReaderSDK.get().setMonthChargePlan(this.selectedPlan);
      UmengEvents.recordMonthlyPay(this, this.payLabel);
      MonthChargePlan localMonthChargePlan = this.selectedPlan;

      if ((this.currentType != null) && (this.currentType.getType() != null))
      {
        // Without a loaded channel type, the click does nothing beyond the analytics calls above.
        if ("androidAliMonthly".equals(this.currentType.getType()))
        {
          // Same lazy creation as prepareAliPayHelper, repeated here so a helper exists even if
          // that method never ran.
          if (this.aliPayHelper == null) {
            this.aliPayHelper = new AlipayHelper(this);
          }

          this.aliPayHelper.pay(localMonthChargePlan);
          return;
        }
        if ("androidWeixinMonthly".equals(this.currentType.getType()))
        {
          // WeChat has to be installed to pay through it
          if (!com.handmark2.pulltorefresh.library.internal.e.f(this, "com.tencent.mm")) {
            AppManager.showToast(this, "");
            return;
          }
          // Builds the payment page URL from the root URL, the account token, the plan id, fixed
          // product type and platform values, and the SDK's promoter id and channel name;
          // AdWebViewActivity then opens it with no transition animation.
          String str = com.sollalix.zhuishushenqi.api.RootUrlManager.resolveRootUrl() + "/publicPay/forAndroidApp?token=" + AppUtil.getAccount().getToken() + "&productId=" + localMonthChargePlan.get_id() + "&productType=" + "monthly" + "&platform=" + "android" + "&promoterId=" + ZSReaderSDK.get().getPromoterId() + "&payChannel=" + ZSReaderSDK.get().getChannelName();
          Intent localIntent = AdWebViewActivity.createIntent(this, "", str);
          startActivity(localIntent);
          overridePendingTransition(0, 0);
        }
      }
      return;
    }
    if (i == R.id.open_byalipay)
    {
      // currentType switches only when the Alipay type was loaded; the tab highlight changes
      // either way.
      if (this.aliMonthlyType != null)
      {
        this.currentType = this.aliMonthlyType;
        this.payLabel = resolvePayLabel(this.currentType.getType());
      }
      this.weixinTab.setBackgroundResource(R.drawable.user_unselected_wechat);
      this.alipayTab.setBackgroundResource(R.drawable.user_selected_alipay);

      // Reloads the existing adapter instead of building a new one, reselects the first plan, and
      // resets the button background and text.
      if ((this.currentType != null) && (this.currentType.getPlan() != null)) {
        this.planAdapter.setItems(this.currentType.getPlan());
        this.planAdapter.setSelectedIndex(0);
        this.planAdapter.notifyDataSetChanged();
        this.selectedPlan = ((MonthChargePlan)this.planAdapter.getItem(0));

        this.payButton.setBackgroundResource(R.drawable.user_info_logout_bg);
        this.payButton.setText(this.payLabel + "(" + AppUtil.formatFloat(this.selectedPlan.getPrice()) + "");
        return;
      }
    }
    else if (i == R.id.open_bywechat)
    {
      // Mirrors the Alipay branch for the WeChat type.
      if (this.weixinMonthlyType != null)
      {
        this.currentType = this.weixinMonthlyType;
        this.payLabel = resolvePayLabel(this.currentType.getType());
      }
      this.weixinTab.setBackgroundResource(R.drawable.user_selected_wechat);
      this.alipayTab.setBackgroundResource(R.drawable.user_unselected_alipay);

      if ((this.currentType != null) && (this.currentType.getPlan() != null)) {
        this.planAdapter.setItems(this.currentType.getPlan());
        this.planAdapter.setSelectedIndex(0);
        this.planAdapter.notifyDataSetChanged();
        this.selectedPlan = ((MonthChargePlan)this.planAdapter.getItem(0));

        this.payButton.setBackgroundResource(R.drawable.user_info_logout_bg);
        this.payButton.setText(this.payLabel + "(" + AppUtil.formatFloat(this.selectedPlan.getPrice()) + "");
        return;
      }
    }
    else
    {
      // Each of the four benefit texts opens a fixed AppConstants page in the H5 web view.
      if (i == R.id.tv_vip_free_read) {
        startActivity(H5BaseWebViewActivity.createIntent(this, "", AppConstants.MONTHLY_VIP_FREE_READ));
        return;
      }
      if (i == R.id.tv_vip_buy_discount) {
        startActivity(H5BaseWebViewActivity.createIntent(this, "", AppConstants.MONTHLY_VIP_DISCOUNT));
        return;
      }
      if (i == R.id.tv_vip_send_voucher) {
        startActivity(H5BaseWebViewActivity.createIntent(this, "", AppConstants.MONTHLY_VIP_SEND_VOUCHER));
        return;
      }
      if (i == R.id.tv_vip_show_logo) {
        startActivity(H5BaseWebViewActivity.createIntent(this, "", AppConstants.MONTHLY_VIP_LOGO));
      }
    }
  }

  /**
   * Bus callback for the end of a payment.
   */
  @Subscribe
  public void onPayFinish(PayResultEvent paramPayResultEvent)
  {
    if (paramPayResultEvent.isSuccess())
    {
      // Reads the plan saved at the pay click; if it is null, no success screen opens.
      this.selectedPlan = ZSReaderSDK.get().getMonthChargePlan();
      Intent localIntent = new Intent(this, MonthlyBuySuccessActivity.class);
      if (this.selectedPlan != null) {
        try {
          localIntent.putExtra("month", this.selectedPlan.getMonthly());
          localIntent.putExtra("voucher", this.selectedPlan.getVoucher());
          // Only the digits of the plan description are passed on as the price.
          String str = AppUtil.stripNonDigits(this.selectedPlan.getDes());
          localIntent.putExtra("price", str);
          startActivity(localIntent);
          // finish() runs only after the success screen starts; an exception while filling the
          // extras skips both.
          finish();
        } catch (Exception localException) {
          localException.printStackTrace();
        }
      }
    } else if (this.payId != null) {
      new CancelPayTask().start(new Void[0]);
    }
  }

  @Subscribe
  public void onPayStart(PayStartEvent paramPayStartEvent)
  {
    // Kept until the next start event; it is not cleared after a success or a cancel.
    this.payId = paramPayStartEvent.getPayId();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregistering stops the bus from delivering events to a destroyed activity.
    BusProvider.getInstance().unregister(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A new Handler on the main thread runs PaymentRefreshRunnable one second after every resume,
    // including the return from a payment screen.
    new Handler().postDelayed(new PaymentRefreshRunnable(this), 1000L);
  }

  /**
   * Fetches the charge types off the main thread and applies them on completion.
   */
  final class LoadChargeTypesTask extends LoadingTask
  {
    private MonthlyPaymentActivity owner;

    public LoadChargeTypesTask(Activity context)
    {
      super(context);
      // owner is the enclosing activity; the constructor argument is passed only to LoadingTask.
      this.owner = MonthlyPaymentActivity.this;
    }

    private MonthChargeTypes fetchChargeTypes()
    {
      try {
        ApiClient.getInstance();
        // An IOException yields null, which doStuffWithResult treats like a failed response.
        return ApiClient.getApi().getMonthChargeTypes(AppUtil.getAccount().getToken());
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
        return null;
      }
    }

    @Override
    public final void doStuffWithResult(Object paramObject) {
      MonthChargeTypes localMonthChargeTypes = (MonthChargeTypes)paramObject;
      // A null result, a not-ok response or a missing types array each end with a toast and leave
      // the plan list empty.
      if ((localMonthChargeTypes == null) || (!localMonthChargeTypes.isOk()) || 
        (localMonthChargeTypes.getTypes() == null))
      {
        AppManager.showToast(this.owner, "");
        return;
      }

      MonthChargeType[] arrayOfMonthChargeType = localMonthChargeTypes.getTypes();

      List localList = MonthPaySheetItem.getItems(this.owner, arrayOfMonthChargeType);
      // Each item's charge type is matched by its type string; if a type appears twice the later
      // one wins, and other types are ignored.
      for (int m = 0; m < localList.size(); m++) {
        String str = ((MonthPaySheetItem)localList.get(m)).getChargeType().getType();
        if ("androidAliMonthly".equals(str)) {
          this.owner.aliMonthlyType = ((MonthPaySheetItem)localList.get(m)).getChargeType();
        } else if ("androidWeixinMonthly".equals(str)) {
          this.owner.weixinMonthlyType = ((MonthPaySheetItem)localList.get(m)).getChargeType();
        }
      }

      // Alipay is preferred as the initial channel; WeChat is used only when no Alipay type was
      // found.
      if (this.owner.aliMonthlyType != null) {
        this.owner.currentType = this.owner.aliMonthlyType;
      } else {
        this.owner.currentType = this.owner.weixinMonthlyType;
      }
      MonthlyPaymentActivity.showChargePlans(this.owner);
    }

    @Override
    public final Object doTaskInBackground(Object[] paramArrayOfVoid)
    {
      return fetchChargeTypes();
    }
  }

  /**
   * Cancels the payment identified by owner.payId on a background thread.
   */
  final class CancelPayTask extends BaseAsyncTask
  {
    private MonthlyPaymentActivity owner;

    private CancelPayTask()
    {
      this.owner = MonthlyPaymentActivity.this;
    }

    private DeleteResult requestCancelPay() {
      try {
        ApiClient.getInstance();
        // payId is read when the task runs, not when it was created; any exception yields null.
        return ApiClient.getApi().cancelPay(this.owner.payId, AppUtil.getAccount().getToken());
      } catch (Exception localException) {
        localException.printStackTrace();
      }
      return null;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfVoid)
    {
      return requestCancelPay();
    }
  }
}
