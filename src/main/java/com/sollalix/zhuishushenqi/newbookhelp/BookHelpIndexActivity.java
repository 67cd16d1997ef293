/*
 * Hosts three BookHelpFragment tabs in a NoScrollViewPager under a sticky header, with a
 * RadioGroup acting as the tab bar. Checking a radio button moves the pager, and selecting a page
 * checks the matching button. Both directions use the order hot, all, waiting for answer at
 * indices 0, 1 and 2. The token, tab titles and pager manager must exist before TabPagerAdapter is
 * built, because its constructor creates or reuses the fragments and adds them to the pager. Otto
 * bus events switch to the all tab after a question is posted and schedule a delayed runnable when
 * a first-page refresh is requested.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BookHelpFirstPageRefreshEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.home.ZssqFragmentPagerAdapter;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.NoScrollViewPager;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderLayout;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderViewPagerManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookHelpIndexActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private RadioButton allButton;//全部
    private ImageView backButton;
    private RadioButton waitAnswerButton;//待回答
    private TextView cancelButton;//取消搜索
    private RadioGroup tabGroup;//组
    private RadioButton hotButton;//热门推荐
    StickHeaderViewPagerManager pagerManager;//管理
    PtrClassicFrameLayout refreshLayout;//刷新
    private BookHelpIndexActivity.TabPagerAdapter pagerAdapter;//适配器
    private RelativeLayout searchLayout;//跳转
    private StickHeaderLayout stickHeaderLayout;
    private String[] tabTitles;//数组
    private String token;//Token
    /**
     * Set when one of the radio buttons is touched and cleared on every page selection, so it
     * tells whether the current switch began with a touch on the tab bar.
     */
    public boolean userTouched;
    private NoScrollViewPager viewPager;
    /**
     * Indexed by tab position; TabPagerAdapter fills it with exactly three fragments.
     */
    private List<BookHelpFragment> fragments = new ArrayList<BookHelpFragment>();

    public static Intent createIntent(Context context) {
        return (new IntentBuilder()).setClass(context, BookHelpIndexActivity.class).build();
    }

    /**
     * Only request 101 returning result 1001 schedules RefreshFirstPageRunnable, one second later
     * on a Handler bound to the main thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 1001) {
            (new Handler()).postDelayed(new RefreshFirstPageRunnable(this), 1000L);
        }
    }

    /**
     * setCurrentItem fires onPageSelected, which checks the same button again; RadioGroup ignores
     * a check of the id that is already checked, so the two listeners do not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checked) {
        if (checked == R.id.rb_hot) {
            viewPager.setCurrentItem(0);//热门0
        } else if (checked == R.id.rb_all) {
            viewPager.setCurrentItem(1);//全部1
        } else if (checked == R.id.rb_wait_answer) {
            viewPager.setCurrentItem(2);//待回答2
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the base activity skip restoring saved
        // state, its fragments included.
        super.onCreate(null);
        setContentView(R.layout.activity_bookhelp_index);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.bg_white_FF));
        BusProvider.getInstance().register(this);
        tabTitles = getResources().getStringArray(R.array.newbookhelp_tab);
        // A logged-out user leaves token null, and that null is what each tab fragment receives.
        if (AppUtil.isLoggedIn()) {
            token = AppUtil.getAccount().getToken();//get token

        }
        View customActionBar = LayoutInflater.from(this).inflate(R.layout.newbookhelp_serach, null, false);//new,search
        backButton = ((ImageView) customActionBar.findViewById(R.id.ab_back));//后退
        customActionBar.findViewById(R.id.search_input_edit);
        searchLayout = ((RelativeLayout) customActionBar.findViewById(R.id.search_input_edit_layout));//跳转
        cancelButton = ((TextView) customActionBar.findViewById(R.id.search_cancel));//findCancelView
        setCustomActionBar(customActionBar);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        stickHeaderLayout = (StickHeaderLayout) findViewById(R.id.shl_root);//find Layout
        tabGroup = (RadioGroup) findViewById(R.id.bookhelp_tab);//find Group
        hotButton = (RadioButton) findViewById(R.id.rb_hot);//热门推荐
        allButton = (RadioButton) findViewById(R.id.rb_all);//全部
        waitAnswerButton = (RadioButton) findViewById(R.id.rb_wait_answer);//待回答
        hotButton.setOnTouchListener(this);
        allButton.setOnTouchListener(this);
        waitAnswerButton.setOnTouchListener(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.bookhelp_vp);//FindViewPager
        // The same manager is handed to every tab fragment so they share the sticky header and the
        // pager.
        pagerManager = new StickHeaderViewPagerManager(stickHeaderLayout, viewPager);//new manager
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);//设置刷新以显示最近更新时间
        refreshLayout.setPtrHandler(new BookHelpPtrHandler(this));
        // Needs token, tabTitles and pagerManager set above, since the adapter constructor builds
        // the fragments from them.
        pagerAdapter = new BookHelpIndexActivity.TabPagerAdapter(getSupportFragmentManager());
        // With only three pages, no tab ever falls outside the kept range while switching.
        viewPager.setOffscreenPageLimit(3);//设置左或右侧保持加载的页面的数目
        viewPager.setAdapter(pagerAdapter);//设置ViewPager的适配器
        viewPager.setCurrentItem(0);//设置当前ViewPager item
        viewPager.addOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(new BackClickListener(this));
        searchLayout.setOnClickListener(new SearchClickListener(this));//Search
        // The cancel button reuses the back listener, so both leave the screen the same way.
        cancelButton.setOnClickListener(new BackClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Resets userTouched, then checks the radio button for the new page and records an analytics
     * event; positions outside 0 to 2 do nothing more.
     */
    @Override
    public void onPageSelected(int position) {
        userTouched = false;//false
        HashMap newuse = new HashMap();
        switch (position) {
            case 0:
                tabGroup.check(R.id.rb_hot);//热门推荐
                UmengEvents.recordNewBookHelp(this, "");
                return;

            case 1:
                tabGroup.check(R.id.rb_all);//全部
                UmengEvents.recordNewBookHelp(this, "");
                return;

            case 2:
                tabGroup.check(R.id.rb_wait_answer);//待回答
                UmengEvents.recordNewBookHelp(this, "");
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Jumps to index 1, the all tab; the null check covers an event arriving before onCreate has
     * set the pager.
     */
    @Subscribe    public void onPostQuestionSuccess(PostQuestionSuccessEvent event) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);//全部
        }
    }

    /**
     * Waits one second before running DelayedRefreshRunnable; refreshLayout is null until onCreate
     * has found it.
     */
    @Subscribe    public void onRefreshReust(BookHelpFirstPageRefreshEvent event) {
        if (refreshLayout != null) {
            (new Handler()).postDelayed(new DelayedRefreshRunnable(this), 1000L);
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the button still receives it and gets
     * checked.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userTouched = true;//true
        return false;
    }

    final class TabPagerAdapter extends ZssqFragmentPagerAdapter {
        private BookHelpIndexActivity activity;

        /**
         * For each of the three tabs it reuses a fragment the manager already holds under the
         * tab's title, else creates one; only tab 0 is created with the header flag set.
         */
        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            this.activity = BookHelpIndexActivity.this;
            //热门推荐
            List<BookHelpFragment> fragments1 = fragments;//list
            // reuse a fragment restored under its tag, else create a new one
            BookHelpFragment bookHelpFragment1 = (BookHelpFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
            fragments1.add(0, bookHelpFragment1 != null ? bookHelpFragment1 : BookHelpFragment.newInstance(pagerManager, token, 0, true));
            //全部
            BookHelpFragment bookHelpFragment2 = (BookHelpFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[1]);
            fragments.add(1, bookHelpFragment2 != null ? bookHelpFragment2 : BookHelpFragment.newInstance(pagerManager, token, 1, false));
            //待回答
            BookHelpFragment bookHelpFragment3 = (BookHelpFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[2]);
            fragments.add(2, bookHelpFragment3 != null ? bookHelpFragment3 : BookHelpFragment.newInstance(pagerManager, token, 2, false));
            // Adds only fragments not yet attached, into the pager's container under their title
            // tag, and executes the commit at once so they are attached before setAdapter makes
            // the pager call getItem.
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();//事务
            for (int i = 0; i < 3; ++i) {
                Fragment fragment = fragments.get(i);
                if (!fragment.isAdded()) {
                    transaction.add(viewPager.getId(), fragment, tabTitles[i]);
                }
            }
            if (!transaction.isEmpty()) {
                transaction.commit();
                supportFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public final Fragment getItem(int index) {
            return fragments.get(index);//take index
        }

        /**
         * Returns the same title used as tag in the constructor, so a fragment is found again
         * under the name it was added with.
         */
        @Override
        protected final String getFragmentTag(int index) {
            return tabTitles[index];//take title
        }

        /**
         * Fixed at three, matching the fragments list and the three radio buttons.
         */
        @Override
        public final int getCount() {
            return 3;
        }
    }
}
