/*
 * Account screen that shows coin and voucher balances from cached preferences. It refreshes them
 * with BalanceTask on every resume, which stores the server values back into those preferences.
 * Recharge, the two record screens and the vouchers screen all get the token from the intent. A
 * voucher code typed in the box is redeemed through ZSReaderSDK, and the box is cleared on
 * success.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.ConvertCallback;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.ZSVoucherActivity;
import com.sollalix.zhuishushenqi.util.ChargeDialog;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * The account page: coin and voucher balances, recharge, the recharge and purchase records, the
 * vouchers, and a box to redeem a voucher code.
 */
public class PayAccountActivity extends BaseActivity implements View.OnClickListener
{
  /**
   * The clear button of the code box; package-visible along with confirmView for the
   * PayAccountTextWatcher built with this activity.
   */
  View hintView;
  TextView confirmView;
  private EditText codeEdit;
  private TextView coinView;
  private TextView voucherView;
  private String token;

  public static Intent createIntent(Context context, String token)
  {
    return new IntentBuilder().setClass(context, PayAccountActivity.class).put("token_key", token).build();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_account);
    initActionBar(R.string.pay_account_title);
    this.token = getIntent().getStringExtra("token_key");
    this.coinView = ((TextView)findViewById(R.id.pay_account_coin));
    this.voucherView = ((TextView)findViewById(R.id.pay_account_voucher));
    this.codeEdit = ((EditText)findViewById(R.id.pay_account_code));
    this.hintView = findViewById(R.id.pay_account_code_clear);
    this.confirmView = ((TextView)findViewById(R.id.pay_account_code_confirm));
    this.codeEdit.addTextChangedListener(new PayAccountTextWatcher(this));
    this.hintView.setOnClickListener(this);
    this.confirmView.setOnClickListener(this);
    findViewById(R.id.pay_account_charge).setOnClickListener(this);
    findViewById(R.id.pay_account_charge_record).setOnClickListener(this);
    findViewById(R.id.pay_account_consume_record).setOnClickListener(this);
    findViewById(R.id.pay_account_vouchers).setOnClickListener(this);
    // Cached values show at once, before the network reply.
    showBalance();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Runs on every return to the screen, so balances update after a recharge or redemption
    // elsewhere.
    new BalanceTask(this).start(new String[] { this.token });
  }

  private void showBalance()
  {
    // Both values are 0 when nothing has been cached yet.
    this.coinView.setText(String.valueOf(SharedPreferencesUtil.get(this, "user_corn_balance", 0)));
    this.voucherView.setText(String.valueOf(SharedPreferencesUtil.get(this, "user_voucher_balance", 0)));
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.pay_account_charge)
      new ChargeDialog(this).show();
    else if (id == R.id.pay_account_charge_record)
      startActivity(ChargeRecordActivity.createIntent(this, this.token, getString(R.string.pay_account_charge_record)));
    else if (id == R.id.pay_account_consume_record)
      startActivity(ConsumeRecordActivity.createIntent(this, this.token, getString(R.string.pay_account_consume_record)));
    else if (id == R.id.pay_account_vouchers)
      startActivity(ZSVoucherActivity.newIntent(this, this.token));
    else if (id == R.id.pay_account_code_clear)
      this.codeEdit.setText("");
    else if ((id == R.id.pay_account_code_confirm) && (this.codeEdit.getText().toString().trim().length() > 0))
      ZSReaderSDK.get().ConvertTicket(this, this.codeEdit.getText().toString().trim(), this.token, "", new ConvertCallback()
      {
        @Override
        public void result(boolean ok, int voucherBalance)
        {
          // The box keeps the code after a failed redemption so it can be corrected.
          if (ok)
            codeEdit.setText("");
          // The display is repainted from the cached preferences whether or not the redemption
          // succeeded.
          showBalance();
        }
      });
  }

  /** Reloads the balances and keeps them in the balance preferences. */
  final class BalanceTask extends BaseAsyncTask<String, Void, PayBalance>
  {
    BalanceTask(Context context)
    {
      super(context);
    }

    @Override
    protected PayBalance doInBackground(String... params)
    {
      try
      {
        return ApiClient.getApi().getPayBalance(params[0], false);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A failed request gives null, and the cached balances stay as they are.
        return null;
      }
    }

    @Override
    protected void onPostExecute(PayBalance balance)
    {
      super.onPostExecute(balance);
      // A not-ok reply also leaves the cache untouched.
      if ((balance == null) || (!balance.isOk()))
        return;
      // The combined balance is coins plus vouchers, e.g. 120 coins and 30 vouchers store 150.
      SharedPreferencesUtil.put(PayAccountActivity.this, "user_account_balance", balance.getBalance() + balance.getVoucherBalance());
      SharedPreferencesUtil.put(PayAccountActivity.this, "user_corn_balance", balance.getBalance());
      SharedPreferencesUtil.put(PayAccountActivity.this, "user_voucher_balance", balance.getVoucherBalance());
      showBalance();
    }
  }
}
