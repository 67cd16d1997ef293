/*
 * Takes a successful batch price query result, stores it in the activity's priceResponse field and
 * sends message code 1, so the handler passes that field to handlePriceResult.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class BatchPriceCallback implements ResultCallback
{
	private CartoonBatchBuyActivity activity;
	
	BatchPriceCallback(CartoonBatchBuyActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A failure is ignored, so the price step never reaches the handler.
	 */
	public final void onFailure(Object paramObject)
	{
	}

	public final void onSuccess(Object paramObject)
	{
		try
		{
			// Any exception, such as a failed cast, is caught and printed, and no message is sent.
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
