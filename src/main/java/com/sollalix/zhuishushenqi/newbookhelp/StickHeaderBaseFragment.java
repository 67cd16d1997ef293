/*
 * Base fragment for pages inside a sticky-header ViewPager. Subclasses build the page in
 * createContentView, and onCreateView then registers headerLayout with the pager manager under
 * this page's position.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderViewPagerManager;

public abstract class StickHeaderBaseFragment extends Fragment {
    private int position;
    private boolean stickEnabled;
    private StickHeaderViewPagerManager viewPagerManager;
    public PlaceHoderHeaderLayout headerLayout;

    /**
     * This runs before registration, so headerLayout must be set here for the manager to receive
     * it.
     */
    public abstract View createContentView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup);

    public StickHeaderBaseFragment() {
    }

    /**
     * Only this constructor sets the manager, position and stick flag that onCreateView needs; the
     * no-argument constructor leaves the manager null.
     */
    public StickHeaderBaseFragment(StickHeaderViewPagerManager viewPagerManager, int position, boolean stickEnabled) {
        this.viewPagerManager = viewPagerManager;
        this.position = position;
        this.stickEnabled = stickEnabled;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = createContentView(inflater, container);

        viewPagerManager.addHeaderLayout(position, headerLayout, stickEnabled);
        return view;
    }
}
