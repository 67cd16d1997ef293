/*
 * Handler that takes messages on its thread and dispatches them to ModifyUserInfoActivity by what:
 * 1 carries a Bind for onBindResult, and 2 passes arg1 and obj to onBindError.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Handler;
import android.os.Message;

import com.sollalix.zhuishushenqi.model.BindLoginEntry;

final class ModifyUserInfoHandler extends Handler {
    private ModifyUserInfoActivity activity;

    ModifyUserInfoHandler(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message handlerMessage) {
        super.handleMessage(handlerMessage);
        if (handlerMessage == null) {
            return;
        }
        // Any other what value is dropped without action.
        switch (handlerMessage.what) {
            case 1:
                BindLoginEntry.Bind bind = (BindLoginEntry.Bind) handlerMessage.obj;
                activity.onBindResult(bind);
                break;
            case 2:
                activity.onBindError(handlerMessage.arg1, handlerMessage.obj);
                break;
        }
    }
}
