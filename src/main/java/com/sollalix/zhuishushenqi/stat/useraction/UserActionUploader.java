/*
 * Posts a user-action JSON string to the API on the shared HTTP executor, so the caller's thread
 * never waits for the network.
 */
package com.sollalix.zhuishushenqi.stat.useraction;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;

/**
 * Sends user actions (launch, login, logout, quit ...) when the online parameter
 * new_user_action_switch has turned them on.
 */
public final class UserActionUploader
{
  private UserActionUploader()
  {
  }

  public static void upload(final String json)
  {
    // When the switch is off the call returns at once and nothing is queued.
    if (!ZSReaderSDK.openUserAction)
      return;
    HttpExecutor.getExecutor().execute(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          ApiClient.getApi().uploadUserAction(json);
        }
        catch (Exception e)
        {
          // Upload errors are only printed; the action is not sent again.
          e.printStackTrace();
        }
      }
    });
  }
}
