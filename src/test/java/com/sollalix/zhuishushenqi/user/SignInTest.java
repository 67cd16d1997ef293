/*
 * Tests of phone and third-party sign-in from the mine tab of a host-started home with no one
 * signed in. signInScreen taps the unsigned head to reach the login screen. requestCode and signIn
 * fill the fields and tap the buttons, and the code is read from the test server with
 * sdkSmsCodeFor. This file's signIn(AuthLoginActivity, String) overloads the base class's
 * signIn(Account), which stores an account directly, as the second test uses.
 */
package com.sollalix.zhuishushenqi.user;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.MonthlyPaymentActivity;
import com.sollalix.zhuishushenqi.ui.user.*;
import com.sollalix.zhuishushenqi.util.ShareLoginHelper;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by phone and by a third-party platform. */
public class SignInTest extends UserTestBase {

    private static AuthLoginActivity signInScreen(Activity home) {
        mineTab(home).findViewById(R.id.tv_user_info_head_unlogin).performClick();
        // Takes the next activity started on the app and builds it, which here is the login
        // screen.
        return open(shadowOf(app()).getNextStartedActivity());
    }

    private static void requestCode(AuthLoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        login.findViewById(R.id.btn_get_code).performClick();
    }

    private static void signIn(AuthLoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.edit_code)).setText(code);
        login.findViewById(R.id.btn_phone_login).performClick();
    }

    @Test
    public void phoneSignInSavesTheAccountAndTheMineTabShowsIt() throws Exception {
        Activity home = startFromHost();
        AuthLoginActivity login = signInScreen(home);
        // Eleven digits: eight fixed and three from the clock. A nanoTime ending in 234 gives
        // 13600091234, so runs rarely reuse a number.
        String mobile = "13600091" + String.format("%03d", System.nanoTime() % 1000);
        requestCode(login, mobile);
        waitUntil("the code", () -> server.sdkSmsCodeFor(mobile) != null);
        // The get-code button stays disabled while the countdown runs.
        assertFalse(login.findViewById(R.id.btn_get_code).isEnabled());
        signIn(login, server.sdkSmsCodeFor(mobile));
        waitUntil("the sign-in", login::isFinishing);
        assertTrue(ZSReaderSDK.isLogin());
        assertEquals(mobile, String.valueOf(ZSReaderSDK.getAccount().getUser().getMobile()));
        View mine = tab(home, 2).getView();
        // The default name adds the digits from index 7 on; for 13600091234 that is 1234.
        waitUntil("the profile", () -> ("书友" + mobile.substring(7)).equals(text(mine, R.id.tv_user_info_name)));
        // a new user: the action uploaded is REGISTER (2)
        waitUntil("the user action", () -> calls("uploadUserAction").size() > 0);
        assertTrue(calls("uploadUserAction").get(0).contains("\"operate_type\":\"2\""));
    }

    @Test
    public void aHostSignInWhileTheHomeIsOpenOutlastsTheNewUserGift() throws Exception {
        startFromHost();
        // The new user is stored while a home is already open, and a second home is then started.
        signIn(newUser());
        Activity home = startFromHost(); // its shelf sends the new user's gift; the first home hears OpenMonthSucEvent
        waitUntil("the gift", () -> calls("sendNewUserVoucher").size() > 0);
        settle();
        assertTrue(ZSReaderSDK.isLogin());
        // the gift makes the user monthly for its days: the monthly screen from the mine tab shows the expiry
        View mine = mineTab(home);
        settle();
        mine.findViewById(R.id.user_monthly_open_text).performClick();
        MonthlyPaymentActivity monthly = open(next(home));
        waitUntil("the plans", () -> ((ListView) monthly.findViewById(R.id.monthly_buy_list_view)).getAdapter() != null);
        // The date one week from now, formatted as yyyy-MM-dd in the default time zone.
        String inAWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400_000L));
        assertEquals(inAWeek, text(monthly, R.id.month_user_date_tv));
    }

    @Test
    public void aBadNumberOrCodeIsRefused() throws Exception {
        AuthLoginActivity login = signInScreen(startFromHost());
        // A number with only ten digits is refused on the device: no code request is sent and the
        // button stays enabled.
        requestCode(login, "1360009200");
        idle(100);
        assertNull(server.sdkSmsCodeFor("1360009200"));
        assertTrue(login.findViewById(R.id.btn_get_code).isEnabled());
        assertTrue(calls("sendVerifyCode").isEmpty());

        String mobile = "13600092001";
        // Clears the fast-click guard so that the next tap right after this one is not ignored.
        setStatic(ShareLoginHelper.class, "lastClickTime", 0L);
        requestCode(login, mobile);
        waitUntil("the code", () -> server.sdkSmsCodeFor(mobile) != null);
        // Picks a six-digit code that differs from the one the server sent.
        String wrong = "000000".equals(server.sdkSmsCodeFor(mobile)) ? "111111" : "000000";
        int toasts = ShadowToast.shownToastCount();
        signIn(login, wrong);
        waitUntil("the refusal", () -> ShadowToast.shownToastCount() > toasts);
        assertFalse(login.isFinishing());
        assertFalse(ZSReaderSDK.isLogin());
        // The wrong code reached the server once and was refused there.
        assertEquals(1, calls("phoneLogin").size());
    }

    @Test
    public void thirdPartySignInEndsInThePlatformError() throws Exception {
        AuthLoginActivity login = signInScreen(startFromHost());
        login.findViewById(R.id.iv_weixin).performClick();
        idle(100);
        // The WeChat tap ends in a toast naming the platform, and no third-party login call is
        // made.
        assertEquals("WeixinNew", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(ZSReaderSDK.isLogin());
        assertTrue(calls("thirdPartyLogin").isEmpty());
    }
}
