/*
 * Base for book-city web pages that load their content lazily. onCreateView inflates the subclass
 * layout only once but calls dispatchLazyLoad every time, then runs loadContent(true) if the page
 * is already visible but not yet loaded. setUserVisibleHint covers the opposite order, where
 * visibility arrives after the view exists. The fragment registers on the event bus in onCreate
 * and unregisters in onDestroy, so subscriber methods in subclasses receive events for the
 * fragment's whole life.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.ui.home.HomeFragment;

public abstract class BookCityWebViewBaseFragment extends HomeFragment
{
  /**
   * Set when the fragment becomes visible, and cleared only after a loadContent(false) call once
   * the page has loaded.
   */
  private boolean userVisible;
  protected boolean pageLoaded;
  protected boolean loadError;
  protected View contentView;

  @Override
  public final String getPageName()
  {
    return getPageType(); } 
  protected abstract void dispatchLazyLoad();

  @Override
  public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
    BusProvider.getInstance().register(this); } 
  protected void loadContent(boolean load) {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.contentView == null) {
      this.contentView = inflater.inflate(getLayoutId(), container, false);
    }
    dispatchLazyLoad();
    if ((this.userVisible) && (!this.pageLoaded)) {
      loadContent(true);
    }
    return this.contentView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    BusProvider.getInstance().unregister(this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      this.userVisible = true;
    }
    // A page that has not loaded keeps requesting a load on every hint while userVisible stays
    // true, including a later hint of false.
    if ((!this.pageLoaded) && (this.userVisible))
    {
      loadContent(true);
      return;
    }
    if (this.userVisible)
    {
      loadContent(false);
      this.userVisible = false;
    }
  }

  protected abstract int getLayoutId();

  public abstract String getPageType();
}
