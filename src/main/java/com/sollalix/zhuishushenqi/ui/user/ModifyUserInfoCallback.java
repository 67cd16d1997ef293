/*
 * Posts the Bind part of a successful BindLoginEntry to ModifyUserInfoActivity's handler with what
 * = 1, where ModifyUserInfoHandler passes it on to onBindResult.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Message;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BindLoginEntry;

final class ModifyUserInfoCallback implements ResultCallback {

    private ModifyUserInfoActivity activity;

    ModifyUserInfoCallback(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Object arg0) {
    }

    @Override
    public void onSuccess(Object arg0) {
        // A null result or one of another type throws inside the try and is printed, so no message
        // is sent; failures are ignored as well.
        try {
            BindLoginEntry.Bind entryBind = ((BindLoginEntry) arg0).getBind();
            Message handlerMessage = new Message();
            handlerMessage.what = 1;
            handlerMessage.obj = entryBind;
            activity.handler.sendMessage(handlerMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
