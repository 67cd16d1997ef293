/*
 * Relays a successful bind-phone result to BindPhoneActivity's handler as a message with what = 2
 * and the result as obj, and ignores failures.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Message;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class BindPhoneCallback implements ResultCallback {
    private BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Object entity) {
    }

    @Override
    public void onSuccess(final Object entity) {
        // A null result sends nothing, so the handler never sees a null obj for what = 2.
        if (entity != null) {
            Message handlerMessage = new Message();
            handlerMessage.what = 2;
            handlerMessage.obj = entity;
            activity.handler.sendMessage(handlerMessage);
        }
    }
}
