/*
 * Confirmation screen shown after a monthly subscription purchase. onCreate shows the voucher
 * count and price taken from the launching intent, marks the SDK as monthly and posts an
 * OpenMonthSucEvent on the bus. It also starts a background balance fetch with the account token
 * and schedules a delayed runnable on the handler. When the fetch succeeds, the account's
 * subscription, coin and voucher values are cached in shared preferences.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.OpenMonthSucEvent;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.IOException;

public class MonthlyBuySuccessActivity extends BaseActivity
{
  private String price;
  private TextView sendVoucherView;
  private Button searchBookButton;
  private TextView voucherPriceView;
  private String voucher;
  Handler handler = new MonthlyBuySuccessHandler(this);

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_monthly_buy_success);
    com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    initActionBar("");
    Intent localIntent = getIntent();
    localIntent.getIntExtra("month", 0);
    // A missing "voucher" extra defaults to 0, so the view shows "0".
    this.voucher = ("" + localIntent.getIntExtra("voucher", 0));
    this.price = localIntent.getStringExtra("price");
    // The token is passed as the only argument and read back as element 0 in fetchBalance.
    new BalanceTask(this).start(new String[] { AppUtil.getAccount().getToken() });
    this.sendVoucherView = ((TextView)findViewById(R.id.tv_month_suc_send_vour));
    this.searchBookButton = ((Button)findViewById(R.id.month_suc_search_book_btn));
    this.voucherPriceView = ((TextView)findViewById(R.id.tv_month_suc_vour_price));
    this.sendVoucherView.setText(this.voucher + "");
    this.voucherPriceView.setText("" + this.price + "");
    this.searchBookButton.setOnClickListener(new SearchBookClickListener(this));
    ZSReaderSDK.isMonthly = true;
    // 300000 ms is five minutes after the screen is created.
    this.handler.postDelayed(new MonthlyBuySuccessDelayedRunnable(this), 300000L);
    BusProvider.getInstance().post(new OpenMonthSucEvent());
  }

  final class BalanceTask extends LoadingTask
  {
    private MonthlyBuySuccessActivity activity;

    public BalanceTask(Activity owner)
    {
      super(owner);
      // The stored activity is always the enclosing instance, whatever owner is passed to the
      // constructor.
      this.activity = MonthlyBuySuccessActivity.this;
    }

    /**
     * Returns null on an IOException, which doStuffWithResult then ignores.
     */
    private PayBalance fetchBalance(String[] paramArrayOfString) {
      try {
        PayBalance localPayBalance = ApiClient.getInstance().getPayBalance(paramArrayOfString[0], true);
        return localPayBalance;
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
      }return null;
    }

    /**
     * On an ok response it writes four preference keys. A TOKEN_INVALID code logs the account out
     * quietly. Any other failure code, or a null result, changes nothing.
     */
    @Override
    public final void doStuffWithResult(Object paramObject)
    {
      PayBalance localPayBalance = (PayBalance)paramObject;
      if (localPayBalance != null) {
        if (localPayBalance.isOk()) {
          SharedPreferencesUtil.put(this.activity, "user_account_monthly", Boolean.valueOf(localPayBalance.isMonthly()));
          SharedPreferencesUtil.put(this.activity, "user_account_monthly_time", localPayBalance.getMonthly());
          SharedPreferencesUtil.put(this.activity, "user_corn_balance", localPayBalance.getBalance());
          SharedPreferencesUtil.put(this.activity, "user_voucher_balance", Integer.valueOf(localPayBalance.getVoucherBalance()));
          return;
        }
        if ("TOKEN_INVALID".equals(localPayBalance.getCode()))
          AppUtil.logoutQuietly(this.activity);
      }
    }

    @Override
    public final Object doTaskInBackground(Object[] paramArrayOfObject)
    {
      // The cast expects the arguments to arrive as the String array given to start in onCreate.
      return fetchBalance((String[])paramArrayOfObject);
    }
  }
}
