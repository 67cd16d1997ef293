/*
 * Robolectric tests of the home screen as the host app starts it. They cover its three tabs, the
 * day/night menu, what a signed-in start or a login event fetches and syncs, the old-user voucher
 * dialog, and the mine tab's profile, balance, monthly state and shelf sort. Tests reach fragments
 * by tag through tab(), read the shelf grid through shelfTitles, and check results in shared
 * preferences, SDK properties, dialogs and toasts. The static helpers have package access so other
 * tests in the package can use them.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.*;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.flyco.tablayout.CommonTabLayout;
import com.sollalix.zhuishushenqi.*;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.*;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityFragment;
import com.sollalix.zhuishushenqi.ui.home.*;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its mine tab. */
public class HomeScreenTest extends HomeTestBase {

    @Before
    public void notFirst() {
        // HomeTestBase empties the stores before this runs, so the flag must be written again in
        // every test.
        notFirstLaunch();
    }

    @Test
    public void theThreeTabsSwitch() throws Exception {
        Activity home = startFromHost();
        CommonTabLayout tabs = home.findViewById(R.id.home_main_tab);
        ViewPager pager = home.findViewById(R.id.home_main_vp);
        assertEquals(3, tabs.getTabCount());
        // Child 1 is the middle tab, and its view is a TextView holding the tab title.
        assertEquals("书城", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tab(home, 0) instanceof HomeShelfGridUIFragment);
        assertTrue(tab(home, 1) instanceof BookCityFragment);
        assertTrue(tab(home, 2) instanceof HomeMyFragment);

        tabs.getChildAt(2).performClick();
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        // The visible hint follows the pager: it is true for the tab on screen and false again
        // once another tab is chosen.
        assertTrue(tab(home, 2).getUserVisibleHint());
        tabs.getChildAt(1).performClick();
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(tab(home, 2).getUserVisibleHint());
    }

    @Test
    public void theMenuTogglesDayAndNight() throws Exception {
        Activity home = startFromHost();
        // onKeyDown is called directly with a menu key event; the menu shows as a popup window.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View menu = latestPopupContent();
        TextView label = menu.findViewById(R.id.text_theme);
        // The label from before the first toggle is kept so it can be compared after two toggles.
        String nightLabel = label.getText().toString();

        menu.findViewById(R.id.home_menu_theme).performClick();
        idle(100);
        // The get defaults are the opposite of the expected values, so a missing key fails the
        // check.
        assertTrue(SharedPreferencesUtil.get(home, "customer_night_theme", false));
        assertTrue(SharedPreferencesUtil.get(home, "night_mode", false));
        assertEquals(home.getString(R.string.custom_theme_day), label.getText().toString());
        // overlay reads BaseActivity's private flag, which is expected true while night mode is on
        // and false after it is turned off.
        assertTrue(overlay(home));

        menu.findViewById(R.id.home_menu_theme).performClick();
        idle(100);
        assertFalse(SharedPreferencesUtil.get(home, "customer_night_theme", true));
        assertEquals(home.getString(R.string.custom_theme_night), nightLabel);
        assertEquals(nightLabel, label.getText().toString());
        assertFalse(overlay(home));
    }

    @Test
    public void signedInStartFetchesTheAttributeAndSyncsTheShelfFourSecondsLater() throws Exception {
        Account user = newUser();
        // The server shelf is filled before sign-in, so only a sync can bring these books to the
        // device.
        ApiClient.getApi().syncShelfAdd(user.getToken(), "b1002,b3001");
        signIn(user);
        Activity home = startFromHost();
        waitUntil("attribute", () -> "1".equals(ZSReaderSDK.get().getProperty("userAttribute.isRegister")));
        // At three seconds the shelf must still lack the book; the further second reaches the
        // four-second mark of the test name.
        idle(3000);
        assertNull(BookReadRecord.getOnShelf("b1002"));
        idle(1000);
        waitUntil("cloud shelf", () -> BookReadRecord.getOnShelf("b1002") != null && BookReadRecord.getOnShelf("b3001") != null);
        waitUntil("shelf shown", () -> shelfTitles(home).contains("月下长街"));
    }

    @Test
    public void getUserAdminKeepsTheBlockManager() throws Exception {
        // The block-manager value comes from the server's data for u1003 and is read back as an
        // SDK property.
        signIn(account("token-u1003", "u1003", "管理员", 13800000003L));
        startFromHost();
        waitUntil("block manager", () -> "bookhelp".equals(ZSReaderSDK.get().getProperty("user.blockManager")));
    }

    @Test
    public void aLoginEventSyncsAndFetchesTheBalance() throws Exception {
        Activity home = startFromHost();
        Account user = newUser();
        ApiClient.getApi().syncShelfAdd(user.getToken(), "b1003");
        // as the sign-in screen leaves it
        signIn(user);
        // Signing in alone does nothing here; the home screen starts its work when the LoginEvent
        // arrives on the bus.
        BusProvider.getInstance().post(new LoginEvent(user));
        waitUntil("new-user period", () -> SharedPreferencesUtil.get(home, "is_new_user", false));
        // new_user_overtime is in Unix seconds and must lie after now.
        assertTrue(SharedPreferencesUtil.get(home, "new_user_overtime", 0L) > System.currentTimeMillis() / 1000);
        waitUntil("attribute", () -> "1".equals(ZSReaderSDK.get().getProperty("userAttribute.isRegister")));
        // Lets the delayed shelf sync run before the shelf grid is checked.
        idle(4000);
        waitUntil("cloud shelf", () -> shelfTitles(home).contains("北境星火"));
    }

    @Test
    public void theOldUserVoucherDialogShowsOncePerUser() throws Exception {
        signIn(newUser());
        // The flag is static; it makes the start show the voucher dialog, and showing it clears
        // the flag.
        ZSReaderSDK.isSendVoucher = true;
        startFromHost();
        assertTrue(dialogShown("恭喜你获得老用户福利"));
        assertFalse(ZSReaderSDK.isSendVoucher);

        // reset empties the list of shown dialogs, so dialogShown only sees what the second start
        // shows, and the user's dialog must not come back.
        ShadowDialog.reset();
        ZSReaderSDK.isSendVoucher = true;
        startFromHost();
        assertFalse(dialogShown("恭喜你获得老用户福利"));
    }

    @Test
    public void theMineTabShowsProfileVipAndBalance() throws Exception {
        Account user = newUser();
        // The first amount shows as coins and the second as vouchers.
        server.sdkCredit(user.getUser().getId(), 500, 100);
        signIn(user);
        Activity home = startFromHost();
        View mine = mineTab(home);
        waitUntil("balance", () -> "500".equals(text(mine, R.id.tv_user_coin)));
        assertEquals("100", text(mine, R.id.tv_user_voucher));
        waitUntil("profile", () -> user.getUser().getNickname().equals(text(mine, R.id.tv_user_info_name)));
        // Without a monthly plan the label offers to open one.
        assertEquals("开通", text(mine, R.id.user_monthly_open_text));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_user_protected).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.bt_user_logout).getVisibility());
    }

    @Test
    public void aMonthlyUserIsOfferedRenewal() throws Exception {
        Account user = newUser();
        // A plan with ten days left shows the renew label and a status ending with the expiry
        // text.
        server.sdkSetMonthly(user.getUser().getId(), System.currentTimeMillis() / 1000 + 10 * 86400);
        signIn(user);
        View mine = mineTab(startFromHost());
        waitUntil("vip", () -> "续费".equals(text(mine, R.id.user_monthly_open_text)));
        assertTrue(text(mine, R.id.user_monthly_status_text).endsWith("到期"));
    }

    @Test
    public void signedOutTheHeadOpensTheSignInScreen() throws Exception {
        View mine = mineTab(startFromHost());
        assertEquals("未登录", text(mine, R.id.tv_user_info_name));
        mine.findViewById(R.id.tv_user_info_head_unlogin).performClick();
        idle(100);
        // Tapping the head while signed out starts the sign-in screen and shows a toast.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        opens(AuthLoginActivity.class, intent);
        assertTrue(ShadowToast.showedToast("请登录后再操作"));
    }

    @Test
    public void theShelfSortOrdersTheShelf() throws Exception {
        ZSReaderSDK.init(app(), "example", "example");
        BookReadRecord older = shelve("b3001");
        shelve("b1001");
        // A last action time one second in the future makes b3001 the last read even though it was
        // shelved first.
        older.setLastActionTime(System.currentTimeMillis() + 1000); // read last
        older.save();
        Activity home = startFromHost();
        assertEquals("山海手札", shelfTitles(home).get(0));

        View mine = mineTab(home);
        mine.findViewById(R.id.book_shelf_order).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the sort dialog is order by update time, stored as 0; the get default of 1
        // shows the value was written.
        shadowOf(dialog).clickOnItem(0);
        idle(100);
        assertEquals("按更新时间", text(mine, R.id.settings_shelf_sort_value));
        assertEquals(0, (int) SharedPreferencesUtil.get(home, "key_shelf_sort", 1));
        // After the new sort, b1001 leads the grid.
        assertEquals("青岚剑歌", shelfTitles(home).get(0));
    }

    static View mineTab(Activity home) {
        ((CommonTabLayout) home.findViewById(R.id.home_main_tab)).getChildAt(2).performClick();
        idle(100);
        return tab(home, 2).getView();
    }

    static List<String> shelfTitles(Activity home) {
        GridView grid = find(tab(home, 0).getView(), GridView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BookShelf item = (BookShelf) grid.getAdapter().getItem(i);
            // Items whose type is 3 are skipped, so the list holds only book titles.
            if (item.getType() != 3) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    static View latestPopupContent() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    static boolean overlay(Activity activity) throws Exception {
        // The field is private in BaseActivity and read by reflection; this throws if the field is
        // renamed or removed.
        Field field = BaseActivity.class.getDeclaredField("mIsAddedView");
        field.setAccessible(true);
        return field.getBoolean(activity);
    }
}
