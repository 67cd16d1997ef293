/*
 * Forwards the outcome of a ShareSDK platform login to AuthLoginActivity by posting a Message to
 * its handler, so the activity reacts on the handler's thread rather than in the SDK callback.
 * arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2 carries the SDK action code and
 * obj the Platform.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class AuthLoginListener implements PlatformActionListener {


    private AuthLoginActivity activity;

    AuthLoginListener(AuthLoginActivity activity) {
        this.activity = activity;
    }

    public void onCancel(Platform paramPlatform, int paramInt) {
        Message localMessage = new Message();
        localMessage.arg1 = 3;
        localMessage.arg2 = paramInt;
        localMessage.obj = paramPlatform;
        activity.handler.sendMessage(localMessage);
    }

    public void onComplete(Platform plat, int paramInt,
                           HashMap<String, Object> paramHashMap) {
        Message localMessage = new Message();
        localMessage.arg1 = 1;
        localMessage.arg2 = paramInt;
        localMessage.obj = plat;
        activity.handler.sendMessage(localMessage);
    }

    public void onError(Platform paramPlatform, int paramInt,
                        Throwable paramThrowable) {
        // The throwable is only printed, so the handler gets the same three fields as for the
        // other outcomes and no error details.
        paramThrowable.printStackTrace();
        Message localMessage = new Message();
        localMessage.arg1 = 2;
        localMessage.arg2 = paramInt;
        localMessage.obj = paramPlatform;
        activity.handler.sendMessage(localMessage);
    }

}
