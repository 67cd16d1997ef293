/*
 * Robolectric tests that drive the SDK's mine tab from a host-started home against the test
 * server, and check both the screens and what the server stored. Each test makes a fresh user with
 * newUser, stores it locally with signIn, and then starts the home. signedInMineTab waits until
 * the launch's own traffic has finished, so later call counts begin from a quiet state. Results
 * are read back through calls(route), which lists the requests the SDK made in this test, and
 * through server.sdkUserJson, the server's copy of the user. Dialogs are found through
 * Robolectric's ShadowDialog lists.
 */
package com.sollalix.zhuishushenqi.user;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.user.*;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.ShareLoginHelper;

import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

/** The mine tab's actions: redeem a code, log out, the profile with gender and phone binding. */
public class MineTabTest extends UserTestBase {

    /**
     * A visible profile row shows only that the UI has updated. Also requiring a getPayBalance
     * call means the balance read has gone out. The later settle waits for every call still under
     * way, so counts taken by the caller exclude launch traffic.
     */
    private static View signedInMineTab(Activity home) throws InterruptedException {
        View mine = mineTab(home);
        waitUntil("the profile", () -> mine.findViewById(R.id.rl_user_account_content).getVisibility() == View.VISIBLE
                && calls("getPayBalance").size() > 0);
        // the new user's gift, sent on launch, adds vouchers and reads the profile again: the test starts after it
        waitUntil("the gift", () -> calls("sendNewUserVoucher").size() > 0);
        settle();
        return mine;
    }

    /**
     * Tapping the account row starts the profile screen, and open builds the activity from the
     * intent next(home) returns. The mine tab must already show the signed-in row, which
     * signedInMineTab ensures.
     */
    private static ModifyUserInfoActivity profile(Activity home, View mine) {
        mine.findViewById(R.id.rl_user_account_content).performClick();
        return open(next(home));
    }

    @Test
    public void aRedeemedCodeAddsVouchersAndABadOneShowsTheServersError() throws Exception {
        Account user = newUser();
        signIn(user);
        View mine = signedInMineTab(startFromHost());
        mine.findViewById(R.id.user_convert_ticket).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.et_convert_code);
        View error = dialog.findViewById(R.id.tv_convert_error);
        // The server refuses this code, and its message reaches both the error view in the dialog
        // and a toast.
        code.setText("NOPE2024");
        dialog.findViewById(R.id.tv_convert_enter).performClick();
        waitUntil("the refusal", () -> "兑换码无效".equals(text(error, R.id.tv_convert_error)));
        assertEquals("兑换码无效", lastToast());

        code.setText("GIFT2024");
        // The count is taken before the second redeem so that the wait below needs a balance read
        // made after it, not the one from launch.
        int balanceCalls = calls("getPayBalance").size();
        dialog.findViewById(R.id.tv_convert_enter).performClick();
        waitUntil("the success panel", () -> dialog.findViewById(R.id.ll_user_convert_success).getVisibility() == View.VISIBLE);
        assertEquals("已成功兑换兑换成功，获得50书券", text(dialog.findViewById(R.id.tv_user_convert_info), R.id.tv_user_convert_info));
        // the balance is read again: the label shows the server's vouchers, 50 of them from the code
        waitUntil("the new balance", () -> calls("getPayBalance").size() > balanceCalls
                && text(mine, R.id.tv_user_voucher).equals(field(user, "voucherBalance")));
        // The server's user record notes the source of the vouchers, so this checks the credit
        // came from redeeming.
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"from\":\"兑换码\""));
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() throws Exception {
        Account user = newUser();
        signIn(user);
        View mine = signedInMineTab(startFromHost());
        mine.findViewById(R.id.bt_user_logout).performClick();
        confirm("确定要退出当前帐号吗？");
        // Lets the main looper run the work queued by the confirmed logout before the labels are
        // read.
        idle(100);
        assertEquals("未登录", text(mine, R.id.tv_user_info_name));
        assertEquals(View.GONE, mine.findViewById(R.id.bt_user_logout).getVisibility());
        assertFalse(ZSReaderSDK.isLogin());
        waitUntil("the server's logout", () -> {
            try {
                // The old token is tried directly against the server; once the session is gone,
                // the balance route answers TOKEN_INVALID. Any exception from the call is rethrown
                // as an AssertionError carrying the cause.
                return "TOKEN_INVALID".equals(ApiClient.getApi().getPayBalance(user.getToken(), false).getCode());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theProfileChangesTheGenderAndAPlatformBindEndsInItsError() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        ModifyUserInfoActivity profile = profile(home, signedInMineTab(home));
        assertEquals(user.getUser().getNickname(), text(profile, R.id.modify_nickname));
        assertEquals("男", text(profile, R.id.modify_gender));
        // The mobile is a number, so String.valueOf turns it into digits to compare with the
        // label. The field is waited for because it fills in after the screen opens.
        waitUntil("the bound phone", () -> String.valueOf(user.getUser().getMobile()).equals(text(profile, R.id.modify_mobile)));

        profile.findViewById(R.id.modify_gender).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
        // getView builds a row for position 1, the second choice, and performItemClick passes it
        // with position and id 1 to fire the list's item listener.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        waitUntil("the new gender", () -> "女".equals(text(profile, R.id.modify_gender)));
        // Both the local account and the server's record hold the new gender.
        assertEquals("female", ZSReaderSDK.getAccount().getUser().getGender());
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"gender\":\"female\""));

        // binding WeChat: the platform stand-in reports its error, nothing is bound
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        profile.findViewById(R.id.modify_weixin).performClick();
        waitUntil("the platform's error", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        // No bind request reached the server and the WeChat label stays empty.
        assertTrue(calls("bindThirdPartyAccount").isEmpty());
        assertEquals("", text(profile, R.id.modify_weixin));
    }

    @Test
    public void aHostSignInOverAnotherAccountTakesItsPlace() throws Exception {
        // An account is already stored when the home starts; storing the new user then replaces it
        // without any logout step.
        signIn(account("token-u1001", "u1001", "书友甲", 13800000001L));
        startFromHost();
        Account user = newUser();
        signIn(user);
        assertEquals(user.getUser().getId(), ZSReaderSDK.getUserId());
    }

    @Test
    public void aTokenTheServerRefusesLogsOutQuietly() throws Exception {
        // The server refuses this token, so loading the mine tab signs the user out with no
        // dialog, and the name label falls back to the signed-out text.
        signIn(account("token-gone", "u1001", "书友甲", 13800000001L));
        View mine = mineTab(startFromHost());
        waitUntil("the quiet logout", () -> !ZSReaderSDK.isLogin());
        assertEquals("未登录", text(mine, R.id.tv_user_info_name));
    }

    @Test
    public void bindingANumberOfAnotherAccountAsksFirstThenMovesIt() throws Exception {
        // This number is already bound to another server user, created here by signing that user
        // up first.
        String taken = String.valueOf(newUser().getUser().getMobile());
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        ModifyUserInfoActivity profile = profile(home, signedInMineTab(home));
        profile.findViewById(R.id.modify_mobile).performClick();
        BindPhoneActivity bind = open(next(profile));
        ((EditText) bind.findViewById(R.id.et_phone_number)).setText(taken);
        // the countdown flag is static: a sign-in code timer of an earlier test may still tick
        setStatic(ShareLoginHelper.class, "countingDown", false);
        bind.findViewById(R.id.tv_bind_get_code).performClick();
        waitUntil("the conflict", () -> alert("已存在账号绑定" + taken + "，是否确定解绑并绑定到当前追书账号下？") != null);
        // No code is sent before the user agrees to move the number.
        assertNull(server.sdkSmsCodeFor(taken));
        // confirm matches by substring, so the start of the message is enough to find the conflict
        // dialog.
        confirm("已存在账号绑定");
        waitUntil("the bind code", () -> server.sdkSmsCodeFor(taken) != null);
        // get(0) is the first sendVerifyCode the SDK sent in this test. newUser requested its
        // codes over a plain HttpURLConnection, outside the recorded client, so those requests are
        // not in the list.
        assertTrue(calls("sendVerifyCode").get(0).contains("type=bind"));
        ((EditText) bind.findViewById(R.id.et_phone_number_code)).setText(server.sdkSmsCodeFor(taken));
        bind.findViewById(R.id.bt_user_bind_phone).performClick();
        waitUntil("the binding", () -> "绑定手机成功".equals(lastToast()));
        assertTrue(bind.isFinishing());
        // The server now lists the number under this user, stored as a JSON number with no quotes.
        assertTrue(server.sdkUserJson(user.getUser().getId()).contains("\"mobile\":" + taken));
        waitUntil("the profile's phone", () -> taken.equals(text(profile, R.id.modify_mobile)));
    }

    /** The shown dialog that holds the view, or null. */
    private static Dialog dialogWith(int id) {
        // getShownDialogs also keeps dialogs that were shown and later dismissed, so isShowing
        // filters those out. findViewById picks the dialog that holds the view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theNewUserVoucherAndTheVipExpiryRemindOnLaunch() throws Exception {
        Account user = newUser();
        signIn(user);
        startFromHost();
        // The first launch of a new user shows the gift dialog; settle lets its calls finish
        // before the server is changed.
        waitUntil("the new user's voucher dialog", () -> dialogWith(R.id.iv_bigPacket_bg) != null);
        settle();
        // the server now holds under a day of VIP, which the next launch loads
        long expiry = System.currentTimeMillis() / 1000 + 12 * 3600;
        server.sdkSetMonthly(user.getUser().getId(), expiry);
        Activity home = startFromHost();
        // The second launch only loads and stores the expiry, so no reminder shows yet.
        waitUntil("the stored expiry", () -> SharedPreferencesUtil.get(home, "user_account_monthly_time", 0L) == expiry);
        assertNull(dialogWith(R.id.tv_vip_over_time_days));

        // the next launch: under a day left
        Activity again = startFromHost();
        // The third launch finds the stored expiry under a day away and shows the reminder dialog.
        Dialog reminder = dialogWith(R.id.tv_vip_over_time_days);
        assertEquals("今天", text(reminder.findViewById(R.id.tv_vip_over_time_days), R.id.tv_vip_over_time_days));
        reminder.findViewById(R.id.iv_vip_overtime_charge).performClick();
        // The reminder's charge button starts the monthly payment screen.
        assertEquals(MonthlyPaymentActivity.class.getName(), next(again).getComponent().getClassName());
        startFromHost();
        // A fourth launch shows no reminder, because it appears only once.
        assertNull("once", dialogWith(R.id.tv_vip_over_time_days));
    }

}
