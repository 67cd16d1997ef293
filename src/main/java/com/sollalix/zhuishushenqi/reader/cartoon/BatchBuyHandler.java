/*
 * Runs batch-buy results on the handler's thread. Message code 1 passes the activity's stored
 * price response to handlePriceResult, and code 2 passes its stored pay response to
 * handlePayResult.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.os.Handler;
import android.os.Message;

final class BatchBuyHandler extends Handler
{
	private CartoonBatchBuyActivity activity;
	
	BatchBuyHandler(CartoonBatchBuyActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		try
		{
			// Any other code does nothing. The response is read from the activity field, so
			// whoever sends the message must set that field first.
			super.handleMessage(msg);
			if (msg.what == 1){
				CartoonBatchBuyActivity.handlePriceResult(this.activity, this.activity.priceResponse);
			}
			else if (msg.what == 2){
				CartoonBatchBuyActivity.handlePayResult(this.activity, this.activity.payResponse);
			}
			return;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
}
