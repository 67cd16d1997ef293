/*
 * Both pay overloads send the plan id and a product type ("normal" or "monthly") to startOrder,
 * which needs a signed-in account token. CreateOrderTask creates the order in the background. On
 * the main thread it then either posts a failed PayResultEvent, or posts PayStartEvent and starts
 * a worker thread for the Alipay payment. The payment result comes back through postOnMain, so bus
 * subscribers hear it on the main thread.
 */
package com.sollalix.zhuishushenqi.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PayResultEvent;
import com.sollalix.zhuishushenqi.event.PayStartEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.model.PayOrder;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.Map;

/**
 * Pays a recharge or monthly plan with Alipay: the server creates the order (PayStartEvent with
 * its id), the Alipay SDK pays it, and PayResultEvent tells whether it was paid ("9000").
 */
public class AlipayHelper
{
  private final Activity activity;

  public AlipayHelper(Activity activity)
  {
    this.activity = activity;
  }

  public void pay(ChargePlan plan)
  {
    startOrder(plan.get_id(), "normal");
  }

  public void pay(MonthChargePlan plan)
  {
    startOrder(plan.get_id(), "monthly");
  }

  private void startOrder(String productId, String productType)
  {
    Account account = AppUtil.requireAccount();
    // With no account nothing starts and no event is posted.
    if (account == null)
      return;
    new CreateOrderTask(this.activity).start(new String[] { account.getToken(), productId, productType });
  }

  static void postOnMain(final Object event)
  {
    // The event is posted to the main looper's queue, never delivered inline, even when called
    // from the main thread.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        BusProvider.getInstance().post(event);
      }
    });
  }

  final class CreateOrderTask extends BaseAsyncTask<String, Void, PayOrder>
  {
    CreateOrderTask(Activity activity)
    {
      super(activity);
    }

    @Override
    protected PayOrder doInBackground(String... params)
    {
      try
      {
        // Params are token, product id and product type, in the order startOrder builds them; the
        // pay method is always "alipay".
        return ApiClient.getApi().createPayOrder(params[0], params[1], params[2], "alipay",
            ZSReaderSDK.get().getPromoterId(), ZSReaderSDK.get().getChannelName());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any failure becomes null, which onPostExecute reports as PayResultEvent(false).
        return null;
      }
    }

    @Override
    protected void onPostExecute(final PayOrder order)
    {
      super.onPostExecute(order);
      if ((order == null) || (!order.isOk()))
      {
        BusProvider.getInstance().post(new PayResultEvent(false));
        return;
      }
      BusProvider.getInstance().post(new PayStartEvent(order.getPayId()));
      // The SDK's pay call blocks until the cashier closes, so it runs off the main thread.
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          Map<String, String> result = new PayTask(AlipayHelper.this.activity).payV2(order.getOrderInfo(), true);
          // Only resultStatus "9000" counts as paid; any other status, or a missing key, posts a
          // failure.
          postOnMain(new PayResultEvent("9000".equals(result.get("resultStatus"))));
        }
      }).start();
    }
  }
}
