/*
 * Loading task that fetches a TocSourceRoot for its first string parameter and hands it to
 * subclasses. onSourcesLoaded is called when sources are present, and onNoSources otherwise.
 */
package com.sollalix.zhuishushenqi.task;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;

public abstract class TocSourceTask extends LoadingTask<String, TocSourceRoot>
{
  public TocSourceTask(Activity activity, boolean enableDialog)
  {
    super(activity, R.string.loading, enableDialog);
  }

  private static TocSourceRoot fetchTocSources(String... params)
  {
    try
    {
      ApiClient.init();
      // Any failure, including a call with no parameters, is caught here and becomes null, so
      // LoadingTask.handException is never reached for it.
      return ApiClient.getApiService().getTocSourceRoot(params[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  protected void onNoSources()
  {
  }

  protected abstract void onSourcesLoaded(TocSourceRoot root);

  @Override
  public void doStuffWithResult(TocSourceRoot root)
  {
    // A root whose source list is null counts as having no sources. An empty but non-null list
    // still goes to onSourcesLoaded.
    if (root != null && root.getSources() != null)
    {
      onSourcesLoaded(root);
      return;
    }
    onNoSources();
  }

  @Override
  public TocSourceRoot doTaskInBackground(String... params)
  {
    return fetchTocSources(params);
  }
}
