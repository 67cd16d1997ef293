/*
 * Starts two loads at startup. OnlineParamsTask loads the online parameters with the app context.
 * A GET to getOnlineConfig on the currently resolved API root is parsed as OnLineConfigParam and
 * handed to RemoteUrlCallback.
 */
package com.sollalix.zhuishushenqi.onlineconfig;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.httputils.HttpManager;
import com.sollalix.zhuishushenqi.httputils.HttpRequestMethod;
import com.sollalix.zhuishushenqi.model.onlinparam.OnLineConfigParam;
import com.sollalix.zhuishushenqi.task.OnlineParamsTask;

/**
 * Work for the first screen: fetches the online parameters, and the online configuration whose
 * remoteUrl list replaces the API roots (RemoteUrlCallback).
 */
public final class StartupInitializer
{
  /**
   * The private constructor keeps this a static-only holder.
   */
  private StartupInitializer()
  {
  }

  public static void init()
  {
    OnlineParamsTask.loadOnlineParams(ZSReaderSDK.getApp());
    HttpManager.getInstance().request(HttpRequestMethod.GET, RootUrlManager.resolveRootUrl() + "/getOnlineConfig", null,
        OnLineConfigParam.class, new RemoteUrlCallback());
  }
}
