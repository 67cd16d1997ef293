/*
 * Serves a given list of fragments to a ViewPager by position, letting FragmentStatePagerAdapter
 * save and recreate pages that leave the screen.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BookCityPagerAdapter extends FragmentStatePagerAdapter {

  private ArrayList<Fragment> fragments;

  public BookCityPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
    super(fm);
    // The list is kept by reference, so changes the caller makes to it show up in getCount.
    this.fragments = fragments;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    // An out-of-range position returns null instead of throwing.
    if (fragments != null && position < fragments.size()) {
      return fragments.get(position);
    }
    return null;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return super.instantiateItem(container, position);
  }
}
