/*
 * Behaves the same as BatchPriceCallback. A successful result goes into the activity's
 * priceResponse field and message code 1 goes to its handler.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class BatchPriceCallbackAlt implements ResultCallback
{
	private CartoonBatchBuyActivity activity;
	
	BatchPriceCallbackAlt(CartoonBatchBuyActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A failure is ignored and no message is sent.
	 */
	public final void onFailure(Object paramObject)
	{
	}

	public final void onSuccess(Object paramObject)
	{
		try
		{
			// A failed cast or send is caught and printed instead of propagating.
			activity.priceResponse = ((BatchPayPriceResponse)paramObject);
			Message localMessage = new Message();
			localMessage.what = 1;
			activity.handler.sendMessage(localMessage);
			return;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
}
