/*
 * Drives the account screens end to end under Robolectric against the shared StubServer. Tests
 * sign in either by saving a user (vip() or reader()) or through the SMS flow. They open screens
 * by clicking on Home's mine tab and opening the recorded Intent. They then check views, toasts,
 * preferences and the JSON the server stored. Results reach the launching activity through
 * receiveResult, and asynchronous replies are awaited with waitUntil, which pumps the main looper.
 */
package com.ixverix.read;

import android.app.*;
import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.ixverix.read.activity.*;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.welfare.WelfActivity;
import com.quavatra.base.manager.PreferenceHelper;
import org.junit.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.*;

import static com.ixverix.read.LibraryTest.className;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the profile, VIP, settings, the wallet and the other account screens. */
public class AccountTest extends AppTestBase {

    private static final PreferenceHelper prefs = PreferenceHelper.getInstance();

    @After
    public void noVipFor100002() {
        // The server outlives each test, and the purchase test can make the reader() account VIP
        // there, so its VIP state is reset to 0 after every test.
        server.setVip("13800000002", 0);
    }

    /** The mine tab's sign-in: MsLoginActivity, started for request 10071. */
    private static MsLoginActivity signInScreen(HomeActivity home) {
        home.findViewById(R.id.mine_tab_login).performClick();
        // This pops the recorded for-result start; the test pins its request code before opening
        // the screen.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(10071, login.requestCode);
        return open(login.intent);
    }

    private static void sendCode(MsLoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.etLoginName)).setText(phone);
        Button send = login.findViewById(R.id.btnSmdcode);
        send.performClick();
        // Waits until the button shows the countdown's 60s, then checks that it is disabled while
        // the countdown runs.
        waitUntil("the code is sent", () -> "60s".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // Lets the screen's next click pass SafeClickListener's 500 ms guard.
        pause();
    }

    @Test
    public void phoneSignInWithTheSmsCodeSavesTheUserAndUploadsTheOnboardingChoices() {
        // These onboarding choices are saved before sign-in; both values must later appear in the
        // user JSON uploaded to the server.
        prefs.putString("SELECT_CATEGORY", "6");
        prefs.putString("SELECT_SEX", "1999-09-09");
        MsLoginActivity login = signInScreen(HomeTest.home());
        sendCode(login, "13900000011");
        ((EditText) login.findViewById(R.id.etSmsCode)).setText(server.smsCodeFor("13900000011"));
        login.findViewById(R.id.btnLogin).performClick();
        // The screen finishes once sign-in succeeds, so isFinishing marks completion before the
        // result code is checked.
        waitUntil("the sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13900000011", UserManager.getCurrentUser().phoneNumber);
        assertEquals("phone", UserManager.getCurrentUser().loginType);
        // The profile upload runs after sign-in in the background, so it needs its own wait on the
        // server's stored JSON.
        waitUntil("the profile upload", () -> server.userJson("13900000011").contains("\"like\":\"6\""));
        assertTrue(server.userJson("13900000011").contains("1999-09-09"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        MsLoginActivity login = signInScreen(HomeTest.home());
        sendCode(login, "13900000012");
        // Chooses a code sure to differ from the issued one: 4321 if the server issued 1234,
        // otherwise 1234.
        String wrong = "1234".equals(server.smsCodeFor("13900000012")) ? "4321" : "1234";
        ((EditText) login.findViewById(R.id.etSmsCode)).setText(wrong);
        login.findViewById(R.id.btnLogin).performClick();
        // A refused code only raises a toast; the screen stays open and no current user is saved.
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getCurrentUser());
    }

    /**
     * Each call starts a fresh Home through Splash and opens MineActivity from the mine tab's
     * profile entry.
     */
    private static MineActivity profile() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.mine_tab_profile).performClick();
        return open(next(home));
    }


    @Test
    public void theProfileShowsTheUserOpensItsRowsAndFetchesTheUserAgainAfterOne() {
        vip();
        // The server gives the VIP account an expiry one day (86,400,000 ms) ahead, so the user
        // fetched later is still VIP.
        server.setVip("13800000001", System.currentTimeMillis() + 86400000L);
        MineActivity mine = profile();
        // The locally saved user has no nickname, so the placeholder shows; the ID line is built
        // from userName 100001.
        assertEquals("请修改昵称", text(mine, R.id.tvUserName));
        assertEquals("ID:100001", text(mine, R.id.tvUserId));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_vip).getVisibility());
        mine.findViewById(R.id.mine_about).performClick();
        AboutActivity about = open(next(mine));
        assertTrue(text(about, R.id.plain_text).startsWith(app().getString(R.string.app_name)));
        // Waits past the click guard before the next tap on the profile.
        pause();
        mine.findViewById(R.id.tvEdit).performClick();
        assertEquals(UserEditActivity.class.getName(), className(next(mine)));
        mine.findViewById(R.id.mine_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(MsSettingActivity.class.getName(), className(settings.intent));
        // An OK result from settings makes the profile fetch the user again; the server's nickname
        // then replaces the placeholder, and a membership toast follows.
        shadowOf(mine).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitUntil("the user fetched again", () -> "书友100001".equals(text(mine, R.id.tvUserName)));
        assertEquals("会员续费成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheProfileOffersSignIn() {
        MineActivity mine = profile();
        // Signed out, the profile offers the login button, and the VIP entry leads to sign-in
        // instead of the purchase page.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_login).getVisibility());
        mine.findViewById(R.id.mine_pay_vip).performClick();
        assertEquals(MsLoginActivity.class.getName(), className(next(mine)));
    }

    @Test
    public void vipIsBoughtOnTheSignedListPageAndStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        // The reader() account starts as non-VIP, with username 100002.
        reader();
        MineActivity mine = profile();
        mine.findViewById(R.id.mine_pay_vip).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(ActionVipActivity.class.getName(), className(vip.intent));
        ActionVipActivity page = open(vip.intent);
        String url = shadowOf((WebView) page.findViewById(R.id.webAction)).getLastLoadedUrl();
        // The VIP screen is a WebView pointed at the server's viplist.action with a message query.
        assertTrue(url, url.startsWith(server.getRootUrl() + "viplist.action?message="));
        // The list page is read over HTTP directly, because Robolectric's WebView does not fetch
        // or render pages; the monthly plan link for user 100002 is then pulled from it.
        String list = fetch(url);
        Matcher pay = Pattern.compile("href=\"(vippay\\.action\\?plan=month&amp;username=100002)\"").matcher(list);
        assertTrue(list, pay.find());
        // The &amp; in the link's HTML must become & before the request. The pay page shows the
        // order as unpaid, and the server records an order id.
        String payPage = fetch(server.getRootUrl() + pay.group(1).replace("&amp;", "&"));
        assertTrue(payPage.contains("未支付"));
        String order = server.lastOrderId();
        assertNotNull(order);
        Matcher wechat = Pattern.compile("href=\"(weixin://wap/pay\\?[^\"]+)\"").matcher(payPage);
        assertTrue(payPage, wechat.find());
        WebView web = page.findViewById(R.id.webAction);
        // The WebViewClient must take over the payment-app URL and start an activity whose data is
        // exactly that URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wechat.group(1)));
        assertEquals("handed to WeChat", wechat.group(1), next(page).getDataString());
        // Advancing the looper 2000 ms lets the app's delayed confirmation dialog appear; its
        // positive button then finishes the VIP screen.
        idle(2000);
        Button done = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("支付完成", done.getText().toString());
        done.performClick();
        idle(0);
        assertTrue(page.isFinishing());

        MissUser before = UserManager.getCurrentUser();
        // Passing the VIP screen's own result back makes the profile fetch the user. The identity
        // check on the user object detects the new object, and with the order unpaid the badge
        // stays hidden and isVip is "0".
        shadowOf(mine).receiveResult(vip.intent, shadowOf(page).getResultCode(), null);
        waitUntil("the user fetched again", () -> UserManager.getCurrentUser() != before);
        assertEquals("unpaid", View.GONE, mine.findViewById(R.id.user_vip).getVisibility());
        assertEquals("0", UserManager.getCurrentUser().isVip);

        // After the server marks the order paid, another OK result fetches a VIP user; the badge
        // shows and the purchase toast appears.
        assertTrue(server.markOrderPaid(order));
        shadowOf(mine).receiveResult(vip.intent, Activity.RESULT_OK, null);
        waitUntil("the VIP badge", () -> mine.findViewById(R.id.user_vip).getVisibility() == View.VISIBLE);
        assertEquals("会员购买成功！", ShadowToast.getTextOfLatestToast());
    }

    private static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void settingsStoreTheSwitchesTheFlipStyleClearTheCacheAndSignOut() throws Exception {
        // With check_info set to "1", the auto-buy row is visible; the next test shows it hidden
        // without this value.
        prefs.putString("check_info", "1");
        vip();
        MineActivity mine = profile();
        mine.findViewById(R.id.mine_setting).performClick();
        MsSettingActivity settings = open(next(mine));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llAutoBuyNextChapter).getVisibility());
        settings.findViewById(R.id.isAutoBuy).performClick();
        settings.findViewById(R.id.isRemindUpdate).performClick();
        settings.findViewById(R.id.isRemindRelax).performClick();
        // Each assertion uses the opposite default, so a key that was never written fails instead
        // of passing by default.
        assertFalse(prefs.getBoolean("isBuyNextChapter", true));
        assertFalse(prefs.getBoolean("reNovelUpdate", true));
        assertTrue(prefs.getBoolean("isRemindRelax", false));

        settings.findViewById(R.id.flipStyle).performClick();
        idle(0);
        AlertDialog styles = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 2 of the flip-style dialog stores index 2 and shows that style's label on
        // the row.
        shadowOf(styles).clickOnItem(2);
        idle(0);
        assertEquals(2, prefs.getInt("flipStyle", 0));
        assertEquals("无效果", text(settings, R.id.tvFlipStyle));

        // A file created in the cache dir must be gone once the clear-cache confirmation is
        // accepted.
        File cached = new File(app().getCacheDir(), "page.txt");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.clearCache).performClick();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(cached.exists());

        // Sign-out clears the current user and finishes with RESULT_OK, which makes the profile
        // refresh.
        settings.findViewById(R.id.btnExitLogin).performClick();
        assertNull(UserManager.getCurrentUser());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void theAutoBuyRowIsHiddenWithoutThePaidSwitch() {
        MineActivity mine = profile();
        mine.findViewById(R.id.mine_setting).performClick();
        MsSettingActivity settings = open(next(mine));
        assertEquals(View.GONE, settings.findViewById(R.id.llAutoBuyNextChapter).getVisibility());
        // With no user signed in, the sign-out button is hidden as well.
        assertEquals("signed out: no sign-out", View.GONE, settings.findViewById(R.id.btnExitLogin).getVisibility());
    }

    @Test
    public void theWalletOpensFromTheMineTab() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.mine_tab_wallet).performClick();
        MineWalletActivity wallet = open(next(home));
        // Even signed out, the wallet shows its VIP section; the back image finishes it.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.layoutVip).getVisibility());
        wallet.findViewById(R.id.imgBack).performClick();
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void editingTheNicknameSavesAndUploadsIt() {
        reader();
        MineActivity mine = profile();
        mine.findViewById(R.id.tvEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(mine).getNextStartedActivityForResult();
        // The editor opens from the for-result Intent; saving uploads the nickname and finishes
        // with RESULT_OK.
        UserEditActivity editor = open(edit.intent);
        ((EditText) editor.findViewById(R.id.user_edit_nick)).setText("新名字");
        editor.findViewById(R.id.user_edit_save).performClick();
        waitUntil("the upload", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("新名字", UserManager.getCurrentUser().nickName);
        // The new nickname must appear both in the saved user and in the reader account's JSON on
        // the server.
        assertTrue(server.userJson("13800000002").contains("新名字"));
    }

    @Test
    public void theFirstSignInPopupOpensTheEventAndWelfarePages() {
        prefs.putString("check_info", "1");
        // With firstlogin true, a successful sign-in result makes Home show a one-time popup.
        prefs.putBoolean("firstlogin", true);
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.mine_tab_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        // The user is saved before the result is delivered, as MsLoginActivity would have done, so
        // Home then shows ID 100001.
        vip();
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("ID:100001", text(home, R.id.mine_tab_name));
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_new_more).performClick();
        // The first popup button clears firstlogin and opens ActionActivity. The flag is set again
        // before the same result is replayed, so the second button can be checked opening
        // WelfActivity.
        assertFalse(prefs.getBoolean("firstlogin", true));
        ActionActivity action = open(shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.app_action_title), text(action, R.id.plain_title));
        prefs.putBoolean("firstlogin", true);
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_new_other).performClick();
        WelfActivity welfare = open(shadowOf(app()).getNextStartedActivity());
        assertEquals(app().getString(R.string.app_welfare_title), text(welfare, R.id.plain_title));
    }
}
