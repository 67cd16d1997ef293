/*
 * Supplies ViewPager pages as fragments found by the tag getFragmentTag gives each position,
 * calling getItem only when the FragmentManager holds nothing under that tag. instantiateItem and
 * destroyItem only queue adds, attaches and detaches on one shared transaction, which finishUpdate
 * commits and clears, following ViewPager's instantiate/destroy/finish order. setPrimaryItem
 * tracks the shown page so that only it has its menu and user-visible hint on.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment pager whose pages are kept in the FragmentManager under fixed tags, so a page that
 * is already there (added by the host, or kept over a recreation) is reused.
 */
public abstract class ZssqFragmentPagerAdapter extends PagerAdapter
{
  private final FragmentManager fragmentManager;
  /**
   * Begun lazily by transaction() and shared by every call in one update pass; it is null again
   * after finishUpdate.
   */
  private FragmentTransaction transaction;
  private Fragment primaryItem;

  public ZssqFragmentPagerAdapter(FragmentManager fragmentManager)
  {
    this.fragmentManager = fragmentManager;
  }

  public abstract Fragment getItem(int position);

  protected abstract String getFragmentTag(int position);

  private FragmentTransaction transaction()
  {
    if (this.transaction == null)
      this.transaction = this.fragmentManager.beginTransaction();
    return this.transaction;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    String tag = getFragmentTag(position);
    Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
    if (fragment == null)
    {
      fragment = getItem(position);
      // getItem may return a fragment that is already added, and adding it twice would throw, so
      // the add is skipped.
      if (!fragment.isAdded())
        transaction().add(container.getId(), fragment, tag);
    }
    else if (fragment.isDetached())
    {
      transaction().attach(fragment);
    }
    // Every page other than the current primary starts with its menu and user-visible hint off, so
    // an off-screen page does not act as shown.
    if (fragment != this.primaryItem)
    {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
    }
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // Detach rather than remove keeps the fragment and its tag in the manager, so a later
    // instantiateItem finds it and only reattaches.
    transaction().detach((Fragment) object);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object)
  {
    Fragment fragment = (Fragment) object;
    if (fragment != this.primaryItem)
    {
      if (this.primaryItem != null)
      {
        this.primaryItem.setMenuVisibility(false);
        this.primaryItem.setUserVisibleHint(false);
      }
      fragment.setMenuVisibility(true);
      fragment.setUserVisibleHint(true);
      this.primaryItem = fragment;
    }
  }

  @Override
  public void finishUpdate(ViewGroup container)
  {
    if (this.transaction != null)
    {
      // The synchronous commit makes the views exist before isViewFromObject is asked; allowing
      // state loss keeps a pass after state saving from throwing.
      this.transaction.commitNowAllowingStateLoss();
      this.transaction = null;
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return ((Fragment) object).getView() == view;
  }
}
