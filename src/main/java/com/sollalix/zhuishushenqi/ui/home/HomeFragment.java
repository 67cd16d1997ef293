/*
 * Base for home pages that delays loading until the fragment both has a view and is visible. It
 * also reports page start and end to analytics on resume and pause, under the name the subclass
 * supplies.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public abstract class HomeFragment extends Fragment
{
  // Runs lazyLoad() once both the view exists and the page is visible
  private void dispatchLazyLoad()
  {
    // Both flags are cleared after loading, so another load needs a new view created while
    // visible. Toggling visibility alone never triggers it again.
    if (this.viewCreated && this.visibleToUser)
    {
      lazyLoad();
      this.viewCreated = false;
      this.visibleToUser = false;
    }
  }

  protected abstract void lazyLoad();

  public abstract String getPageName();

  @Override
  public void onPause()
  {
    super.onPause();
    String pageName = getPageName();
    MobclickAgent.onPageEnd(pageName);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    String pageName = getPageName();
    MobclickAgent.onPageStart(pageName);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.viewCreated = true;
    dispatchLazyLoad();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser)
    {
      this.visibleToUser = true;
      dispatchLazyLoad();
      return;
    }
    // Hiding clears the flag, so a view created while hidden waits for the next visible hint.
    this.visibleToUser = false;
  }

  private boolean visibleToUser = false;
  private boolean viewCreated = false;
}
