/*
 * Takes a successful batch-pay result, stores it in the activity's payResponse field and sends
 * message code 2 to the activity's handler, which reads that field later.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class BatchPayCallback implements ResultCallback
{
	private CartoonBatchBuyActivity activity;
	
	BatchPayCallback(CartoonBatchBuyActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * A failure is ignored, so no message is sent and the handler does nothing.
	 */
	public final void onFailure(Object paramObject)
	{
	}

	public final void onSuccess(Object paramObject)
	{
		try
		{
			// A result that is not a BatchPayResponse throws ClassCastException here, which is
			// caught and printed.
			activity.payResponse = ((BatchPayResponse)paramObject);
			Message localMessage = new Message();
			localMessage.what = 2;
			activity.handler.sendMessage(localMessage);
			return;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
}
