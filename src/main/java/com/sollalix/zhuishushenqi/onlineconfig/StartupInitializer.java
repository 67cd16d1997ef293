package com.sollalix.zhuishushenqi.onlineconfig;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.task.OnlineParamsTask;

/**
 * Work for the first screen: fetches the online parameters.
 */
public final class StartupInitializer
{
  private StartupInitializer()
  {
  }

  public static void init()
  {
    OnlineParamsTask.loadOnlineParams(ZSReaderSDK.getApp());
  }
}
