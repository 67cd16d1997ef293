/*
 * Ties the two lifecycle callbacks to two fixed user actions, each call posting one action through
 * AppUtil; the HomeActivity passed in is not kept.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.LifecycleHelper;

/**
 * Posts the user actions FRONTDESK and BACKGROUND as the SDK's screens come and go.
 */
final class LoginCallback implements LifecycleHelper.LifecycleListener
{
  LoginCallback(HomeActivity activity)
  {
  }

  @Override
  public final void onForeground()
  {
    AppUtil.postUserAction(UserActionBean.OperateType.FRONTDESK);
  }

  @Override
  public final void onBackground()
  {
    AppUtil.postUserAction(UserActionBean.OperateType.BACKGROUND);
  }
}
