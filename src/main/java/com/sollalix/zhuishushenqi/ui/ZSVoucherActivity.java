/*
 * Shows three PayVoucherFragment pages in a ViewPager under a SlidingTabLayout. newIntent carries
 * the token under "token_key", and onCreate reads it before building VoucherPagerAdapter. The
 * adapter's constructor collects the three fragments, reusing any that the FragmentManager already
 * holds under their tab title, and attaches the missing ones at once. The tab title serves as the
 * fragment tag in getVoucherFragment, in the add transaction and in getFragmentTag, so these must
 * stay in step.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.home.ZssqFragmentPagerAdapter;
import com.sollalix.zhuishushenqi.ui.user.PayVoucherFragment;

import java.util.ArrayList;
import java.util.List;

public class ZSVoucherActivity extends BaseActivity {
    private VoucherPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private List<PayVoucherFragment> fragments = new ArrayList<>();
    /**
     * Because the titles are also the fragment tags, changing them breaks the lookup of fragments
     * stored under the old tags.
     */
    private String[] tabTitles = new String[]{"可使用", "已用完", "已过期"};
    private String token;
    ViewPager viewPager;

    public static Intent newIntent(Context context, String token) {
        return new IntentBuilder().setClass(context, ZSVoucherActivity.class)
                .put("token_key", token).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zs_voucher);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
        // The token must be read before the adapter is built, because getVoucherFragment passes it
        // to each new fragment.
        token = getIntent().getStringExtra("token_key");
        initActionBar("书券");
        tabLayout = (SlidingTabLayout) findViewById(R.id.pay_voucher_tab);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter is built after viewPager is found, because its constructor adds fragments
        // into the container with viewPager's id.
        pagerAdapter = new VoucherPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager, tabTitles);
        tabLayout.setOnTabSelectListener(new TabSelectListener(this));
        viewPager.setCurrentItem(0);
    }

    final class VoucherPagerAdapter extends ZssqFragmentPagerAdapter {
        private ZSVoucherActivity activity;

        public VoucherPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
            super(fragmentManager);
            activity = ZSVoucherActivity.this;
            ZSVoucherActivity.this.fragments.add(0, activity.getVoucherFragment(0));
            ZSVoucherActivity.this.fragments.add(1, activity.getVoucherFragment(1));
            ZSVoucherActivity.this.fragments.add(2, activity.getVoucherFragment(2));
            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < 3; i++) {
                Fragment fragment = ZSVoucherActivity.this.fragments.get(i);
                // A fragment found by its tag may already be added, so only the others join the
                // transaction.
                if (fragment.isAdded()) {
                    continue;
                }

                transaction.add(viewPager.getId(), fragment,
                        ZSVoucherActivity.this.tabTitles[i]);
            }

            // Executing the pending transactions right after the commit makes the adds take effect
            // before the pager asks for items.
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        protected String getFragmentTag(int position) {
            return activity.tabTitles[position];
        }

        /**
         * The count is fixed at three to match tabTitles and the fragments added in the
         * constructor.
         */
        public final int getCount() {
            return 3;
        }

        public final CharSequence getPageTitle(int position) {
            return activity.tabTitles[position];
        }
    }

    public final PayVoucherFragment getVoucherFragment(int position) {
        PayVoucherFragment fragment = (PayVoucherFragment) (getSupportFragmentManager()).findFragmentByTag(this.tabTitles[position]);
        // A new fragment is created only when none is registered under the title tag.
        if (fragment == null) {
            fragment = PayVoucherFragment.newInstance(token, position);
        }
        return fragment;
    }

}
