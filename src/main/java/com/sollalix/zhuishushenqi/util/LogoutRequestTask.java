/*
 * A Runnable that sends one logout call for the token given at construction. Any exception is
 * printed, and the reply is discarded.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.api.ApiClient;

/**
 * Tells the server that the token is logged out; the answer is not awaited.
 */
final class LogoutRequestTask implements Runnable
{
  private final String token;

  LogoutRequestTask(String token)
  {
    this.token = token;
  }

  @Override
  public final void run()
  {
    try
    {
      ApiClient.getApi().logout(this.token);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
