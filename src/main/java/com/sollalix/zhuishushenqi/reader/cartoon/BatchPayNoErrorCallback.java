/*
 * Stores a successful batch-pay result in the activity's payResponse field and sends message code
 * 2 to the activity's handler. Nothing here catches exceptions, so a failed cast or send
 * propagates to the caller of onSuccess.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Message;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class BatchPayNoErrorCallback implements ResultCallback
{
	private CartoonBatchBuyActivity activity;
	
	BatchPayNoErrorCallback(CartoonBatchBuyActivity activity)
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
		activity.payResponse = ((BatchPayResponse)paramObject);
		Message localMessage = new Message();
		localMessage.what = 2;
		activity.handler.sendMessage(localMessage);
	}
}
