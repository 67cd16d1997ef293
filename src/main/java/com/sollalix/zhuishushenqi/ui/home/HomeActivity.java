/*
 * Hosts the home screen: three pages (shelf, book city, personal page) in a ViewPager paired with
 * a tab bar, plus an overflow popup menu whose sync and theme entries are handled here. onCreate
 * builds the adapter, whose constructor fills the shared fragments list that the tab setup then
 * reads, so the adapter must exist before the tabs. Sign-in, either at creation or through a bus
 * LoginEvent, starts background tasks that fetch balance, user attributes and block lists and
 * store them in preferences or the SDK. The night-theme preference is read and flipped here, and
 * each change is announced by a broadcast.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.githang.statusbar.StatusBarCompat;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.host.ApiConfig;
import com.sollalix.zhuishushenqi.event.AccountUpdatedEvent;
import com.sollalix.zhuishushenqi.event.BookShelfRefreshEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.ThemeChangedEvent;
import com.sollalix.zhuishushenqi.event.UpdateGameCenterEvent;
import com.sollalix.zhuishushenqi.event.UpdateSuccessEvent;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.UserActionBean;
import com.sollalix.zhuishushenqi.model.UserAdminRoot;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.onlineconfig.StartupInitializer;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityFragment;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BookShelfSync;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.LifecycleHelper;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.PermissionStats;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.view.HomeViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends HomeParentActivity implements View.OnClickListener {

    static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Found in onCreate before the adapter is built, because the adapter constructor uses its id
     * as the container for the page fragments.
     */
    ViewPager viewPager;
    private HomeFragmentAdapter pagerAdapter;
    public CommonTabLayout tabLayout;

    private boolean firstRun = true;

    /**
     * Page fragments in tab order: 0 shelf, 1 book city, 2 personal page. Filled only by the
     * HomeFragmentAdapter constructor, and read by tab setup, getItem and onBackPressed, which
     * casts entry 0 to HomeShelfGridUIFragment.
     */
    private List<Fragment> fragments = new ArrayList();

    private ArrayList<CustomTabEntity> tabItems = new ArrayList();

    public static Intent createIntent(Context context) {
        return new IntentBuilder().setClass(context, HomeActivity.class).build();
    }

    private void openFileFromIntent(Intent intent) {
        // A "file_name" extra asks the home screen to open a local book. The literal "nonsupport"
        // marks a format the reader cannot open, and any other value is passed on as a path to the
        // TXT reading action. Called from both onCreate and onNewIntent, so a file also opens when
        // an existing instance is brought forward.
        String path = intent.getStringExtra("file_name");
        if (path != null) {
            if ("nonsupport".equals(path)) {
                AppManager.showToast(this, "很抱歉，暂不支持此格式的图书");
            } else {
                Intent txtReadIntent = new Intent("com.sollalix.zhuishushenqi.zssdk.ACTION_READ_TXT");
                txtReadIntent.putExtra("file_name", path);
                startActivity(txtReadIntent);
            }
        }
    }

    /**
     * Reuses a HomeShelfGridUIFragment the FragmentManager already holds under the tag, such as after
     * recreation. Otherwise, including when the tag holds another fragment type, it returns a new
     * instance.
     */
    public final HomeShelfGridUIFragment getShelfFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if ((fragment != null) && (fragment instanceof HomeShelfGridUIFragment)) {
            return (HomeShelfGridUIFragment) fragment;
        }
        return (HomeShelfGridUIFragment) HomeShelfGridUIFragment.newInstance();
    }

    public final void showBookCityTab() {
        // Index 1 is the book city page in the fragments list, and false switches pages without a
        // scroll animation.
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Created on the first showPopupMenu and reused after that. popupView is likewise inflated
     * only once.
     */
    private PopupWindow popupWindow;

    private View popupView;

    final void dismissPopup() {
        // Null until the menu is first shown, so this does nothing before then. It is called on
        // pause and on every menu click.
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
        }
    }

    /**
     * The signed-in account. It is set on login (bus event, or already signed in at creation) and
     * cleared on destroy. onClick uses it to choose between syncing directly and asking for a
     * login first.
     */
    private Account account;

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        try {
            account = event.getAccount();
            // A login event without an account is ignored. With an account but a null token,
            // nothing is started either.
            if (account == null) {
                return;
            }
            String token = account.getToken();
            if (token != null) {
                // A fresh login refreshes the shelf with true, whereas the menu's sync entry
                // passes false. Each of the three tasks uses only the first array element as the
                // token.
                new BookShelfSync(this, token).refreshShelf(true);
                new PayBalanceTask(this).start(new String[]{token});
                new UserAttributeTask().start(new String[]{token});
                new BlockManagerTask().start(new String[]{token});
                UmengEvents.recordActiveUserLogin(HomeActivity.this, "login");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Label and icon of the menu's theme entry, which always offer the opposite of the current
     * mode: with night on, they show the day option. They stay null until the popup is first
     * inflated, hence the null checks in onResume and onThemeChangeEvent.
     */
    private ImageView themeIcon;
    private TextView themeText;

    public final void showPopupMenu() {
        try {
            // Dims the whole activity window to 70% opacity while the menu is up.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            View view = findViewById(R.id.home_shelf_overview);
            // Inflation, click wiring and the first theme label happen only once. Later calls
            // reuse the same view, whose label onClick, onResume and onThemeChangeEvent keep
            // current.
            if (popupView == null) {
                popupView = getLayoutInflater().inflate(R.layout.home_popupwindow_layout, null);
                View msg = popupView.findViewById(R.id.home_menu_msg);
                View sync = popupView.findViewById(R.id.home_menu_sync);
                View settings = popupView.findViewById(R.id.home_menu_settings);
                View theme = popupView.findViewById(R.id.home_menu_theme);
                View wifiTransfer = popupView.findViewById(R.id.home_menu_wifi_transfer);

                wifiTransfer.setOnClickListener(this);
                msg.setOnClickListener(this);
                sync.setOnClickListener(this);
                settings.setOnClickListener(this);
                theme.setOnClickListener(this);

                themeText = (TextView) popupView.findViewById(R.id.text_theme);
                themeIcon = (ImageView) popupView.findViewById(R.id.icon_theme);
                boolean currentIsNightTheme = SharedPreferencesUtil.get(this, "customer_night_theme", false);
                if (currentIsNightTheme) {
                    themeText.setText(R.string.custom_theme_day);
                    themeIcon.setImageResource(R.drawable.theme_day);
                } else {
                    themeText.setText(R.string.custom_theme_night);
                    themeIcon.setImageResource(R.drawable.theme_night);
                }
            }
            // Built once with the menu's fixed width. The content view is made focusable so that
            // MenuKeyListener can receive keys while the menu is open.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(popupView, getResources().getDimensionPixelSize(R.dimen.home_popup_width), -2);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.getContentView().setFocusableInTouchMode(true);
                popupWindow.getContentView().setFocusable(true);
                popupWindow.getContentView().setOnKeyListener(new MenuKeyListener(this));
            }
            popupWindow = popupWindow;
            popupWindow.setAnimationStyle(R.style.home_menu_anim);
            // Anchored to the shelf overview view and pushed down by the status bar height plus
            // the title bar height, so the menu opens below the title bar.
            popupWindow.showAtLocation(view, 53, com.handmark2.pulltorefresh.library.internal.e.a(this, 5.0F), AppUtil.getStatusBarHeight(HomeActivity.this) + AppUtil.getTitleBarHeight(HomeActivity.this));

            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every menu click closes the menu first. Only the sync and theme entries do more here;
        // any other id just dismisses.
        dismissPopup();
        int id = v.getId();
        if (id == R.id.home_menu_sync) {
            UmengEvents.recordSyncBookShelfClick(HomeActivity.this, "书架同步书架按钮点击");
            // Without a known account, the SDK's login wrapper, if the host app set one, is asked
            // to log in and SyncLoginListener receives the outcome. With no wrapper, the click
            // does nothing more.
            if (account != null) {
                dismissPopup();
                new BookShelfSync(this, account.getToken()).refreshShelf(false);
                return;
            }
            ZSReaderSDK.LoginListenerWrapper loginWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
            if (loginWrapper != null) {
                loginWrapper.onLogin(new SyncLoginListener(this));
            }
        } else if (id == R.id.home_menu_theme) {
            UmengEvents.recordThemeTransferClick(HomeActivity.this, "书架切换日夜间模式点击");
            // Flips "customer_night_theme" and "night_mode" together and relabels the entry to
            // offer the mode just left. For example, with night stored as true, both become false
            // and the label shows the night option again.
            boolean currentIsNightTheme = SharedPreferencesUtil.get(this, "customer_night_theme", false);
            if (currentIsNightTheme) {
                themeText.setText(R.string.custom_theme_night);
                themeIcon.setImageResource(R.drawable.theme_night);
                SharedPreferencesUtil.put(this, "customer_night_theme", false);
                SharedPreferencesUtil.put(this, "night_mode", false);
                UmengEvents.recordNightThemePeriod(HomeActivity.this);
            } else {
                themeText.setText(R.string.custom_theme_day);
                themeIcon.setImageResource(R.drawable.theme_day);
                SharedPreferencesUtil.put(this, "customer_night_theme", true);
                SharedPreferencesUtil.put(this, "night_mode", true);
                MobclickAgent.onEvent(this, "start_night_theme_home");
                UmengEvents.markNightThemeStart(HomeActivity.this);
            }
            // The "broadcastOnThemeChanged" broadcast is sent in both directions so that receivers
            // can redraw.
            Intent intent = new Intent();
            intent.setAction("broadcastOnThemeChanged");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(TAG, "---onCreateView---start");

        try {
            setContentView(R.layout.activity_home);
            com.sollalix.zhuishushenqi.event.BusProvider.getInstance().register(this);
            tabLayout = (CommonTabLayout) findViewById(R.id.home_main_tab);
            viewPager = (HomeViewPager) findViewById(R.id.home_main_vp);
            try {
                // The adapter constructor fills fragments, so it must run before the tab loop
                // below. If it were skipped, fragments would stay empty and no tabs would be
                // created.
                pagerAdapter = new HomeFragmentAdapter(this.getSupportFragmentManager());
                // A limit of 2 keeps all three pages alive whichever one is shown.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(this.pagerAdapter);
                // Tab i takes the title and icons at index i, matching fragment i. The title and
                // icon arrays must therefore be at least as long as fragments.
                for (int i = 0; i < fragments.size(); i++) {
                    tabItems.add(new HomeTabEntity(tabTitles[i], tabIconsSelected[i], tabIconsUnselected[i]));
                }
                tabLayout.setTabData(tabItems);
                tabLayout.setOnTabSelectListener(new TabSelectListener(this));
                viewPager.addOnPageChangeListener(new PageChangeListener(this));
                // Always opens on the shelf page, without animation.
                viewPager.setCurrentItem(0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_red_FF));
            if (ZSReaderSDK.isSendVoucher) {
                // Without a user id the dialog is shown regardless of the stored flag
                if ((AppUtil.getUserId() == null) ||
                        (!SharedPreferencesUtil.get(HomeActivity.this, "updateSendVoucher" + AppUtil.getAccount().getUser().getId(), false))) {
                    // The per-user flag is written right after the dialog is shown, so for a known
                    // user id the dialog appears once.
                    ZSReaderSDK.sIsShowingUpdateSendVoucherDialog = true;
                    DialogUtil.showSendVoucherDialog(HomeActivity.this);
                    SharedPreferencesUtil.put(HomeActivity.this, "updateSendVoucher" + AppUtil.getAccount().getUser().getId(), true);
                }
            }
        } catch (Exception e) {
        }

        // For a user already signed in, the block list and attribute tasks run as on a login
        // event, but the balance task and the shelf refresh are not started here.
        if (AppUtil.isLoggedIn()) {
            account = AppUtil.getAccount();
            new BlockManagerTask().start(new String[]{account.getToken()});
            new UserAttributeTask().start(new String[]{account.getToken()});
            UmengEvents.recordActiveUserLogin(HomeActivity.this, "login");
            AppUtil.syncAccount(this);
            // the monthly expiry stored by the last balance load: remind three days and one day before
            String vipHint = AppUtil.getVipExpireHint();
            if (vipHint.length() > 0)
                DialogUtil.showVipOvertimeDialog(this, vipHint);
        } else {
            UmengEvents.recordActiveUserLogin(HomeActivity.this, "unLogin");
        }
        UmengEvents.recordUserRegister(HomeActivity.this, AppUtil.isLoggedIn());
        StartupInitializer.init();
        if (savedInstanceState != null) {
            int tabIndex = savedInstanceState.getInt("extra_index");
        }

        openFileFromIntent(getIntent());
        HttpExecutor.getInstance().execute(new InitTask(this));
        // permissionFail and permissionSuccess below handle the outcomes for these two permissions
        // by name.
        requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"});
        LogUtil.log(TAG, "---onCreateView---end---");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        com.sollalix.zhuishushenqi.event.BusProvider.getInstance().unregister(this);
        account = null;
        AppManager.getInstance().removeActivity(this);
    }

    @Subscribe
    public void onAccountUpdated(AccountUpdatedEvent event) {
    }

    @Subscribe
    public void onBookShelfRefresh(BookShelfRefreshEvent event) {
    }

    @Subscribe
    public void onUpdateGameCenter(UpdateGameCenterEvent event) {
        boolean isGameTab = event.isShowGameCenter();
    }

    @Subscribe
    public void onUpdateSuccess(UpdateSuccessEvent event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding the menu key does not reopen the menu on each
        // repeat. The event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
            showPopupMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        try {
            // If the shelf page (fragments entry 0) has selectable books, back only leaves manage
            // mode and stops. Each of the three configuration branches runs this same check. Any
            // exception falls through to normal back handling.
            if ((fragments != null) && (fragments.size() > 0)) {
                ZSReaderSDK.UIConfiguration uiConfiguration = ZSReaderSDK.get().getConfiguration();
                if (uiConfiguration != null) {
                    if (uiConfiguration.isBookshelfUIGridview()) {
                        if (((HomeShelfGridUIFragment) fragments.get(0)).hasSelectableBooks()) {
                            ((HomeShelfGridUIFragment) fragments.get(0)).exitManageMode();
                            return;
                        }
                    } else if (((HomeShelfGridUIFragment) fragments.get(0)).hasSelectableBooks()) {
                        ((HomeShelfGridUIFragment) fragments.get(0)).exitManageMode();
                        return;
                    }
                } else if (((HomeShelfGridUIFragment) fragments.get(0)).hasSelectableBooks()) {
                    ((HomeShelfGridUIFragment) fragments.get(0)).exitManageMode();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaving through back stops the sync helper started in onStart and posts a QUIT user
        // action before the default back handling.
        if (bookSyncHelper != null) {
            bookSyncHelper.stop(ZSReaderSDK.getApp());
        }
        AppUtil.postUserAction(UserActionBean.OperateType.QUIT);
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFileFromIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the menu so it does not stay over the window while the activity is paused.
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiConfig.setAppActive(true);
        // The stored theme may change while this activity is in the background, so the menu label
        // is refreshed here, but only once the popup has been inflated.
        if ((this.themeIcon != null) && (this.themeText != null)) {
            boolean currentIsNightTheme = SharedPreferencesUtil.get(this, "customer_night_theme", false);
            if (currentIsNightTheme) {
                this.themeText.setText(R.string.custom_theme_day);
                this.themeIcon.setImageResource(R.drawable.theme_day);
            } else {
                this.themeText.setText(R.string.custom_theme_night);
                this.themeIcon.setImageResource(R.drawable.theme_night);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Saves the current tab under "extra_index", the key that onCreate reads from the
            // saved state.
            outState.putInt("extra_index", this.tabLayout.getCurrentTab());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once per activity instance in onStart and stopped in onBackPressed.
     */
    LifecycleHelper bookSyncHelper;

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps repeated onStart calls from starting a second helper.
        if (bookSyncHelper == null) {
            bookSyncHelper = new LifecycleHelper();
            bookSyncHelper.start(ZSReaderSDK.getApp(), new LoginCallback(this));
        }
    }

    @Subscribe
    public void onThemeChangeEvent(ThemeChangedEvent event) {
        // Unlike onClick, the event carries the mode, so the stored preference is neither read nor
        // written here. The same broadcast is still sent.
        if ((themeIcon != null) && (themeText != null)) {
            if (event.isNightMode()) {
                themeText.setText(R.string.custom_theme_day);
                themeIcon.setImageResource(R.drawable.theme_day);
            } else {
                themeText.setText(R.string.custom_theme_night);
                themeIcon.setImageResource(R.drawable.theme_night);
            }
        }
        Intent intent = new Intent();
        intent.setAction("broadcastOnThemeChanged");
        sendBroadcast(intent);
    }

    /**
     * Fetches the user's block list for the token in the first argument and stores it both on the
     * cached account and in the SDK.
     */
    final class BlockManagerTask extends BaseAsyncTask {
        private UserAdminRoot fetchAdminRoot(String... tokens) {
            try {
                // An IOException yields null, which onPostExecute treats as nothing to save.
                return HomeActivity.this.apiProvider.getApi().getUserAdmin(tokens[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] tokens) {
            return fetchAdminRoot((String[]) tokens);
        }

        @Override
        protected final void onPostExecute(Object root) {
            UserAdminRoot userAdminRoot = (UserAdminRoot) root;
            super.onPostExecute(userAdminRoot);
            if ((userAdminRoot != null) && (userAdminRoot.isOk())) {
                try {
                    Account account = AppUtil.getAccount();
                    // Saves only for an ok response, a current account and a non-empty list, so an
                    // empty list leaves any earlier saved value in place. Any error while saving
                    // is dropped.
                    if ((account != null) && (userAdminRoot.getBlockManager() != null) && (userAdminRoot.getBlockManager().length > 0)) {
                        account.getUser().setBlockManager(userAdminRoot.getBlockManager());
                        ZSReaderSDK.get().saveUserBlockManager(account.getUser().getBlockManagerString());
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Fetches user attributes for the first token and hands a non-null result to the SDK. Any
     * exception while fetching gives null, and then nothing is saved.
     */
    final class UserAttributeTask extends BaseAsyncTask {
        private UserAttribute fetchUserAttribute(String... tokens) {
            try {
                ApiClient.getInstance();
                return ApiClient.getApi().getUserAttribute(tokens[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] tokens) {
            return fetchUserAttribute((String[]) tokens);
        }

        @Override
        protected final void onPostExecute(Object attribute) {

            UserAttribute result = (UserAttribute) attribute;
            super.onPostExecute(result);
            if (result != null) {
                ZSReaderSDK.get().saveUserAttribue(result);
            }
        }
    }

    /**
     * Loads the pay balance for the first token. When the response is ok, it stores monthly status
     * and expiry, new-user status and deadline, and the voucher balance in preferences.
     */
    final class PayBalanceTask extends LoadingTask {
        public PayBalanceTask(Activity activity) {
            super(activity);
        }

        private PayBalance fetchPayBalance(String... tokens) {
            try {
                PayBalance result = HomeActivity.this.apiProvider.getApi().getPayBalance(tokens[0], false);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public final void doStuffWithResult(Object balance) {
            PayBalance result = (PayBalance) balance;
            if (result != null) {
                // A failed response gives feedback only for the "TOKEN_INVALID" code, as a toast
                // asking the user to log out and retry. Other failures and a null result change
                // nothing.
                if (result.isOk()) {
                    SharedPreferencesUtil.put(HomeActivity.this, "user_account_monthly", result.isMonthly());
                    SharedPreferencesUtil.put(HomeActivity.this, "user_account_monthly_time", result.getMonthly());
                    SharedPreferencesUtil.put(HomeActivity.this, "is_new_user", result.isNewUser());
                    SharedPreferencesUtil.put(HomeActivity.this, "new_user_overtime", result.getTime());
                    SharedPreferencesUtil.put(HomeActivity.this, "user_bean_balance", result.getBeanVoucherBalance());
                } else {
                    if ("TOKEN_INVALID".equals(result.getCode())) {
                        AppManager.showToast(HomeActivity.this, "帐号无效或过期，请退出登录后重试");
                    }

                }
            }
        }

        @Override
        public final Object doTaskInBackground(Object[] tokens) {
            return fetchPayBalance((String[]) tokens);
        }
    }

    /**
     * Pager adapter over the activity's fragments list. Its constructor also builds that list and
     * attaches the pages.
     */
    final class HomeFragmentAdapter extends ZssqFragmentPagerAdapter {

        public HomeFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Entry 0 is the shelf fragment, reused from the FragmentManager under tags[0] when
            // one of that type is there and otherwise created new; all three branches choose it
            // the same way. tags is usable here because field initializers run before the
            // constructor body.
            ZSReaderSDK.UIConfiguration uiConfiguration = ZSReaderSDK.get().getConfiguration();
            if (uiConfiguration != null) {
                if (uiConfiguration.isBookshelfUIGridview()) {
                    List<Fragment> list = HomeActivity.this.fragments;
                    String tag = tags[0];
                    Fragment gridFragment = HomeActivity.this.getSupportFragmentManager().findFragmentByTag(tag);
                    list.add((HomeShelfGridUIFragment) (gridFragment == null || !(gridFragment instanceof HomeShelfGridUIFragment) ? HomeShelfGridUIFragment.newInstance() : gridFragment));
                } else {
                    List<Fragment> list = HomeActivity.this.fragments;
                    String tag = tags[0];
                    HomeShelfGridUIFragment shelfFragment = HomeActivity.this.getShelfFragment(tag);
                    list.add((Fragment) shelfFragment);
                }
            } else {
                List<Fragment> list = HomeActivity.this.fragments;
                String tag = tags[0];
                HomeShelfGridUIFragment shelfFragment = HomeActivity.this.getShelfFragment(tag);
                list.add((Fragment) shelfFragment);
            }
            // After recreation, the book city and personal pages are reused by tags[1] and
            // tags[2]; otherwise they are newly created.
            List<Fragment> cityList = HomeActivity.this.fragments;
            String cityTag = tags[1];
            BookCityFragment cityFragment = (BookCityFragment) HomeActivity.this.getSupportFragmentManager().findFragmentByTag(cityTag);
            cityList.add((Fragment) (cityFragment == null ? BookCityFragment.dispatchLazyLoad() : cityFragment));
            List<Fragment> myList = HomeActivity.this.fragments;
            String myTag = tags[2];
            HomeMyFragment myFragment = (HomeMyFragment) HomeActivity.this.getSupportFragmentManager().findFragmentByTag(myTag);
            myList.add((Fragment) (myFragment == null ? HomeMyFragment.newInstance() : myFragment));
            // Pages not yet added go into the pager's container under their tags in one
            // transaction. If the pager is missing or has no id, nothing is added. Executing the
            // transaction at once attaches the fragments before setAdapter is called.
            FragmentTransaction pageTransaction = fragmentManager.beginTransaction();
            for (int index = 0; index < 3; index++) {
                Fragment fragment = (Fragment) HomeActivity.this.fragments.get(index);
                if ((!fragment.isAdded()) &&
                        (HomeActivity.this.viewPager != null) && (HomeActivity.this.viewPager.getId() != -1)) {
                    pageTransaction.add(HomeActivity.this.viewPager.getId(), fragment, tags[index]);
                }
            }
            // An empty transaction is not committed, for example after recreation when all three
            // pages were found already added.
            if (!pageTransaction.isEmpty()) {
                pageTransaction.commit();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected final String getFragmentTag(int pos) {
            return tags[pos];
        }

        /**
         * Tags by page index. They must match the order of fragments and stay stable, so that
         * lookups after recreation find the same pages.
         */
        private String[] tags = new String[]{"homeTag0", "homeTag1", "homeTag2"};

        @Override
        public final Fragment getItem(int index) {
            return (Fragment) HomeActivity.this.fragments.get(index);
        }

        @Override
        public final int getCount() {
            // Fixed at three pages, matching the sizes of fragments and tags.
            return 3;
        }

        @Override
        public final CharSequence getPageTitle(int pos) {
            // Titles come from the home_tabs string array resource, not from tabTitles.
            return HomeActivity.this.getResources().getStringArray(R.array.home_tabs)[pos];
        }
    }

    /**
     * Indexed in parallel with the two icon arrays and with fragments.
     */
    private String[] tabTitles = {
            "书架",
            "书城",
            "我的",
    };

    private int[] tabIconsSelected = new int[]{R.drawable.tab_home_select, R.drawable.tab_more_select, R.drawable.tab_mine_select};

    private int[] tabIconsUnselected = new int[]{R.drawable.tab_home_unselect, R.drawable.tab_more_unselect, R.drawable.tab_mine_unselect};

    @Override
    public void permissionFail(String permission) {
        super.permissionFail(permission);
        // A storage denial shows a tips dialog. For phone state, success and failure both refresh
        // PermissionStats and post a LAUNCH action, so that action follows either outcome.
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            showTipsDialog("存储");
        } else {
            if ("android.permission.READ_PHONE_STATE".equals(permission)) {
                PermissionStats.refresh();
                AppUtil.postUserAction(UserActionBean.OperateType.LAUNCH);
            }
        }
    }

    @Override
    public void permissionSuccess(String permission) {
        super.permissionSuccess(permission);
        if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            PermissionStats.refresh();
            AppUtil.postUserAction(UserActionBean.OperateType.LAUNCH);
        }
    }
}
