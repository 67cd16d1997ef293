/*
 * Forwards messages posted to the bind-phone screen's handler onto that activity on the handler's
 * looper thread. A message with what 1 hands arg1 to the countdown display, what 2 hands obj to
 * the bind-result logic, and other codes are ignored.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Handler;
import android.os.Message;

import com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty;

final class BindPhoneHandler extends Handler
{
    private BindPhoneActivity activity;

    BindPhoneHandler(BindPhoneActivity paramBindPhoneActivity)
    {
        this.activity = paramBindPhoneActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        try
        {
            switch (paramMessage.what)
            {
            default:
                return;
            case 1:
                this.activity.showCountdown(paramMessage.arg1);
                return;
            case 2:
                this.activity.handleBindResult((BindPhoneResultEntrty)paramMessage.obj);
                return;
            }
        }
        catch (Exception localException)
        {
            // An exception from the cast or from the activity call is printed here rather than
            // propagated to the looper.
            localException.printStackTrace();
        }
    }
}
