/*
 * Hosts two MyBookHelpFragment pages, publish and attention, in a ViewPager tied to a RadioGroup
 * of tabs. onCreate reads the login token and the tab titles first, because the pager adapter's
 * constructor needs both to find or create the fragments, which are tagged by tab title, and to
 * attach them. The two listeners set last keep tab changes and page changes in step.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.home.ZssqFragmentPagerAdapter;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBookHelpActivity extends BaseActivity {

    String[] tabTitles;
    RadioGroup tabGroup;
    ViewPager viewPager;

    private MyBookHelpPagerAdapter pagerAdapter;
    private String token;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with result 1001 is handled. AnswerResultRunnable processes that result
        // after a 100 ms delay on a new Handler.
        if (requestCode == 101 && resultCode == 1001) {
            new Handler().postDelayed(new AnswerResultRunnable(this, data), 100L);
        }
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_help);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
        // When no one is logged in, token stays null and each fragment is created with a null
        // token.
        if (AppUtil.isLoggedIn()) token = AppUtil.getAccount().getToken();
        tabTitles = getResources().getStringArray(R.array.mybookhelp_tab);
        this.initActionBar("", "", new ActionBarBackListener(this));
        tabGroup = (RadioGroup) findViewById(R.id.my_bookhelp_tab);
        findViewById(R.id.rb_publish);
        findViewById(R.id.rb_attention);
        viewPager = (ViewPager) findViewById(R.id.my_bookhelp_vp);
        // The adapter is built after viewPager is found, because its constructor adds fragments
        // into the pager's container by id.
        pagerAdapter = new MyBookHelpPagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
    }

    /**
     * 我的发布/关注 适配器
     */
    final class MyBookHelpPagerAdapter
            extends ZssqFragmentPagerAdapter {
        private MyBookHelpActivity activity;
        public MyBookHelpPagerAdapter(FragmentManager fm) {
            super(fm);
            activity = MyBookHelpActivity.this;

            // A fragment still registered under its tab title, for example after the activity is
            // recreated, is reused instead of a second one being created.
            MyBookHelpFragment publishFragment = (MyBookHelpFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
            if (publishFragment == null) {
                publishFragment = MyBookHelpFragment.newInstance(token, 0);
            }
            fragments.add(0, publishFragment);

            MyBookHelpFragment attentionFragment = (MyBookHelpFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[1]);
            if (attentionFragment == null) {
                attentionFragment = MyBookHelpFragment.newInstance(token, 1);
            }
            fragments.add(1, attentionFragment);

            // Only fragments not yet added are put into the pager's container, tagged with the
            // same tab title that getFragmentTag returns. executePendingTransactions runs the
            // commit at once, so the fragments are attached before the pager asks for them.
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < 2; ++i) {
                Fragment f = fragments.get(i);
                if (!f.isAdded()) {
                    ft.add(viewPager.getId(), f, tabTitles[i]);
                }
            }
            if (!ft.isEmpty()) {
                ft.commit();
                fm.executePendingTransactions();
            }
        }

        @Override
        public final Fragment getItem(int position) {
            return activity.fragments.get(position);
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        protected final String getFragmentTag(int position) {
            return tabTitles[position];
        }
    }

    /**
     * The adapter constructor fills this list at positions 0 and 1, and getItem reads from it.
     */
    private List<MyBookHelpFragment> fragments = new ArrayList();

}
