/*
 * Handles the result of a batch chapter purchase for an EpubBuyPage. On an accepted response it
 * lowers the stored coin and voucher balances by the amounts used, posts a balance change event
 * when anything was spent, saves the chapter keys, shows a success toast and calls postUpdate.
 * Every other outcome shows a failure toast and ends in postRefresh.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BalanceChangeEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

final class PurchaseCallback
  implements ResultCallback
{
  final EpubBuyPage purchaser;

  PurchaseCallback(EpubBuyPage paramEpubBuyPage)
  {
    this.purchaser = paramEpubBuyPage;
  }

  @Override
  public final void onFailure(Object paramObject)
  {
    AppManager.showToast(this.purchaser.activity, "购买失败");
    // The toast is shown here, but postRefresh is posted to the activity's UI thread.
    this.purchaser.activity.runOnUiThread(new PurchaseFailureTask(this));
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    if (paramObject != null)
    {
      BatchPayResponse localBatchPayResponse = (BatchPayResponse)paramObject;
      if (localBatchPayResponse.isOk())
      {
        Context localContext = ZSReaderSDK.getApp();
        EpubBuyPage localEpubBuyPage1 = this.purchaser;
        // Only the stored value changes, not the page field: with coinCount 100 and 30 coins used,
        // 70 is stored while coinCount stays 100.
        SharedPreferencesUtil.put(localContext, "user_corn_balance", localEpubBuyPage1.coinCount - localBatchPayResponse.getUseCurrency());
        Context localContext2 = ZSReaderSDK.getApp();
        EpubBuyPage localEpubBuyPage2 = this.purchaser;
        SharedPreferencesUtil.put(localContext2, "user_voucher_balance", localEpubBuyPage2.voucherCount - localBatchPayResponse.getUseVoucher());
        // No event is posted when neither coins nor vouchers were used, as for a purchase costing
        // nothing.
        if ((localBatchPayResponse.getUseCurrency() > 0) || (localBatchPayResponse.getUseVoucher() > 0))
          BusProvider.getInstance().post(new BalanceChangeEvent());
        // Both stored balances are written before the page is updated and postUpdate runs.
        EpubBuyPage.saveChapterKeys(this.purchaser, localBatchPayResponse);
        AppManager.showToast(this.purchaser.activity, "购买成功");
        EpubBuyPage.postUpdate(this.purchaser);
        return;
      }
      // Only the BALANCE_NOT_ENOUGH code selects the insufficient-balance message; any other
      // rejection code gets the general failure message.
      String str = "BALANCE_NOT_ENOUGH".equals(localBatchPayResponse.getCode()) ? "账号余额不足" : "购买失败";
      AppManager.showToast(this.purchaser.activity, str);
      EpubBuyPage.postRefresh(this.purchaser);
      return;
    }
    // A null response is treated like a failure, but postRefresh is called directly here rather
    // than posted to the UI thread as in onFailure.
    AppManager.showToast(this.purchaser.activity, "购买失败");
    EpubBuyPage.postRefresh(this.purchaser);
  }
}
