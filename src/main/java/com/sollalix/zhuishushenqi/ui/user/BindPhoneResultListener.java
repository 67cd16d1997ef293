/*
 * Reacts to the response of a phone-binding request. On an ok result it shows a success toast,
 * posts a BindPhoneSuccessEvent on the shared bus so subscribers elsewhere learn of the new
 * binding, and closes the activity. Otherwise it chooses an error toast from the result code.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.event.BindPhoneSuccessEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty;
import com.sollalix.zhuishushenqi.util.AppManager;

final class BindPhoneResultListener implements ResultCallback
{
    private BindPhoneActivity activity;

    BindPhoneResultListener(BindPhoneActivity paramBindPhoneActivity)
    {
        this.activity = paramBindPhoneActivity;
    }

    @Override
    public final void onFailure(Object paramObject)
    {
    }

    @Override
    public final void onSuccess(Object paramObject)
    {
        try
        {
            BindPhoneResultEntrty localBindPhoneResultEntrty = (BindPhoneResultEntrty)paramObject;
            // A null result shows nothing at all, while a non-ok result falls through to the code
            // check below.
            if (localBindPhoneResultEntrty != null)
            {
                if (localBindPhoneResultEntrty.isOk())
                {
                    AppManager.showToast(this.activity, "绑定手机成功");
                    BusProvider.getInstance().post(new BindPhoneSuccessEvent());
                    this.activity.finish();
                    return;
                }
            }
            else
                return;
            String str = localBindPhoneResultEntrty.getCode();
            // Both codes mean a wrong verification code to the user. Any other code, including a
            // null one, gets the generic binding-failed toast.
            if (("INVALID_PARAMS".equals(str)) || ("INVALID_CODE".equals(str)))
            {
                AppManager.showToast(this.activity, "请输入正确的验证码");
                return;
            }
            AppManager.showToast(this.activity, "手机绑定失败");
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
