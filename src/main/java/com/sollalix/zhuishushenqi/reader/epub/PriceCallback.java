/*
 * Receives the batch price result and hands it to PriceUpdateTask, which shows it on the purchase
 * page from the activity's UI thread; failures and null results leave the page as it is.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;

final class PriceCallback
  implements ResultCallback
{
  final EpubBuyPage purchaser;

  PriceCallback(EpubBuyPage paramEpubBuyPage)
  {
    this.purchaser = paramEpubBuyPage;
  }

  @Override
  public final void onFailure(Object paramObject)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // A null result is dropped without a toast.
    if (paramObject != null)
    {
      BatchPayPriceResponse localBatchPayPriceResponse = (BatchPayPriceResponse)paramObject;
      // The response is handed over so showPrice runs on the activity's UI thread.
      this.purchaser.activity.runOnUiThread(new PriceUpdateTask(this, localBatchPayPriceResponse));
    }
  }
}
