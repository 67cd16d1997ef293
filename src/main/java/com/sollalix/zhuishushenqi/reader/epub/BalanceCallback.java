/*
 * Handles the account balance result for an EpubBuyPage: it copies the coin and voucher balances
 * onto the page, stores them and their sum in shared preferences, then asks the page to request
 * prices. A null result shows a failure toast instead, and onFailure does nothing.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class BalanceCallback
  implements ResultCallback
{
  private EpubBuyPage purchaser;
  private boolean showSuccessToast;

  BalanceCallback(EpubBuyPage paramEpubBuyPage, boolean paramBoolean)
  {
    this.purchaser = paramEpubBuyPage;
    this.showSuccessToast = paramBoolean;
  }

  @Override
  public final void onFailure(Object paramObject)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    if (paramObject != null)
    {
      PayBalance localPayBalance = (PayBalance)paramObject;
      // The page fields are set first because the two puts below read them back and requestPrice
      // runs only after they hold the new balances.
      this.purchaser.coinCount = localPayBalance.getBalance();
      this.purchaser.voucherCount = localPayBalance.getVoucherBalance();
      Context localContext1 = ZSReaderSDK.getApp();
      // The stored account balance is the sum of both kinds; a balance of 30 and a voucher balance
      // of 20 store 50.
      SharedPreferencesUtil.put(localContext1, "user_account_balance", localPayBalance.getBalance() + localPayBalance.getVoucherBalance());
      Context localContext2 = ZSReaderSDK.getApp();
      EpubBuyPage localEpubBuyPage1 = this.purchaser;
      SharedPreferencesUtil.put(localContext2, "user_corn_balance", localEpubBuyPage1.coinCount);
      Context localContext3 = ZSReaderSDK.getApp();
      EpubBuyPage localEpubBuyPage2 = this.purchaser;
      SharedPreferencesUtil.put(localContext3, "user_voucher_balance", localEpubBuyPage2.voucherCount);
      EpubBuyPage.requestPrice(this.purchaser);
      // The flag given to the constructor decides whether a successful refresh is also announced
      // by a toast.
      if (showSuccessToast)
        AppManager.showToast(this.purchaser.activity, "更新余额成功");
    }
    else
    {
      AppManager.showToast(this.purchaser.activity, "获取账户余额失败");
    }
  }
}
