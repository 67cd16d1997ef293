/*
 * Common base for the SDK's AsyncTasks: each construction runs ApiClient.init and keeps the
 * resulting ApiService for subclasses. When a task finishes with a TokenCode result carrying
 * TOKEN_INVALID, it logs the user out and asks the host app's login listener to log in again.
 * start runs the task on the shared thread pool where the platform allows it.
 */
package com.sollalix.zhuishushenqi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.util.AppUtil;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
  private String TAG = "MyAsyncTask";
  public Context context;
  private final ApiService mApiService;

  public BaseAsyncTask()
  {
    ApiClient.init();
    this.mApiService = ApiClient.getApiService();
  }

  public BaseAsyncTask(Context context)
  {
    this.context = context;
    ApiClient.init();
    this.mApiService = ApiClient.getApiService();
  }

  public ApiService getApiService()
  {
    return this.mApiService;
  }

  @Override
  protected void onPostExecute(Result result)
  {
    super.onPostExecute(result);
    // A context is required. Tasks built with the no-argument constructor that never set context
    // skip the logout even on TOKEN_INVALID.
    if ((result instanceof TokenCode) && ("TOKEN_INVALID".equals(((TokenCode)result).getCode())) && (this.context != null))
    {
      AppUtil.logoutQuietly(this.context);
      ZSReaderSDK.LoginListenerWrapper loginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
      if (loginListenerWrapper != null)
        loginListenerWrapper.onLogin();
    }
  }

  public final AsyncTask<Params, Progress, Result> start(Params... params)
  {
    try
    {
      // From Honeycomb on, plain execute runs tasks one at a time, so the pool executor lets them
      // run side by side. Starting the same task twice throws IllegalStateException, which is
      // caught below and reported as null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
      return execute(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
