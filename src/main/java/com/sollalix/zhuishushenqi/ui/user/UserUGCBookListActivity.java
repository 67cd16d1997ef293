/*
 * Screen with three tabs, holding MyUGCListFragment, DraftUGCListFragment and FavUGCListFragment,
 * tied to a SlidingTabLayout and a ViewPager. onCreate sets the layout and status bar colour,
 * builds UgcPagerAdapter and binds the tabs with tabTitles and UgcTabSelectListener. The adapter
 * fills the activity's fragments list and adds any fragment not yet attached to the pager's
 * container under the tags tabTag0 to tabTag2, so a recreated activity reuses the fragments the
 * fragment manager restored.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.home.ZssqFragmentPagerAdapter;
import com.sollalix.zhuishushenqi.ui.ugcbook.DraftUGCListFragment;
import com.sollalix.zhuishushenqi.ui.ugcbook.FavUGCListFragment;
import com.sollalix.zhuishushenqi.ui.ugcbook.MyUGCListFragment;

import java.util.ArrayList;
import java.util.List;

public class UserUGCBookListActivity
        extends BaseActivity
{
    private SlidingTabLayout tabLayout;
    ViewPager viewPager;
    private UgcPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_ugc_book_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
        initActionBar("");
        tabLayout = (SlidingTabLayout) findViewById(R.id.user_book_list_tab);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // This must come after viewPager is found, because the adapter constructor uses
        // viewPager.getId() as the container for its transaction.
        pagerAdapter = new UgcPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setOnTabSelectListener(new UgcTabSelectListener(this));

        // Starts on the first tab, the MyUGCListFragment page.
        viewPager.setCurrentItem(0);
    }

    /**
     * Field initializers run before onCreate, so tabTitles and fragments exist when the adapter is
     * built; tabTitles has three entries, one per page.
     */
    private String tabTitles[] = {"", "", ""};

    /**
     * Filled by UgcPagerAdapter in page order 0 to 2 and read by getItem.
     */
    private List<Fragment> fragments = new ArrayList<>();

    final class UgcPagerAdapter
            extends ZssqFragmentPagerAdapter
    {

        /**
         * These tags link each page index to its fragment in the fragment manager, so the
         * constructor lookups, the transaction adds and getFragmentTag must use the same strings.
         */
        private String[] tabTags = {"tabTag0", "tabTag1", "tabTag2"};
        private UserUGCBookListActivity activity;


        public UgcPagerAdapter(FragmentManager fm)
        {
            super(fm);
            activity = UserUGCBookListActivity.this;
            // Reuse fragments already restored by the fragment manager before creating new ones
            MyUGCListFragment f = (MyUGCListFragment) getSupportFragmentManager()
                    .findFragmentByTag(tabTags[0]);
            fragments.add(0, f != null ? f : new MyUGCListFragment());
            DraftUGCListFragment f1 = (DraftUGCListFragment) getSupportFragmentManager()
                    .findFragmentByTag(tabTags[1]);
            fragments.add(1, f1 != null ? f1 : new DraftUGCListFragment());
            FavUGCListFragment f2 = (FavUGCListFragment) getSupportFragmentManager()
                    .findFragmentByTag(tabTags[2]);
            fragments.add(2, f2 != null ? f2 : new FavUGCListFragment());
            // Fragments not yet attached are added to the pager's container in one transaction
            // under their tags; fragments restored and found by tag report isAdded and are
            // skipped.
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < 3; i++) {
                Fragment frag = fragments.get(i);
                if (!frag.isAdded()) {
                    ft.add(viewPager.getId(), frag, tabTags[i]);
                }
            }
            // Committing only a non-empty transaction and then executing pending ones attaches the
            // fragments before the ViewPager first asks for items.
            if (!ft.isEmpty()) {
                ft.commit();
                fm.executePendingTransactions();
            }

        }

        @Override
        public Fragment getItem(int position)
        {
            // Position must be 0 to 2 to match getCount, and fragments holds those three pages in
            // that order.
            return activity.fragments.get(position);
        }

        @Override
        protected String getFragmentTag(int position)
        {
            return tabTags[position];
        }

        @Override
        public int getCount()
        {
            return 3;
        }
    }
}
