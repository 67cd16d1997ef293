/*
 * Robolectric tests of the SDK's recharge, monthly VIP and account screens against the test
 * server, where an order stays unpaid unless a test marks it paid with sdkMarkOrderPaid.
 * signedInHome creates a new user, stores it in the user field and starts the home. Each test then
 * reaches a screen through the host's API, the mine tab or an intent. It checks the screen, the
 * recorded SDK calls, and the server's view of the order or the user. payOrder and fetch query the
 * server directly, outside the SDK's client, so they never appear in calls.
 */
package com.sollalix.zhuishushenqi.user;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.user.*;
import com.google.gson.JsonParser;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.Test;

import java.net.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, monthly VIP, the account with its records and vouchers: a payment stays unpaid unless the test pays the order. */
public class PayTest extends UserTestBase {

    /**
     * Set only by signedInHome; tests that start another way leave it null and must not read
     * field(user, ...).
     */
    private Account user;

    private Activity signedInHome() throws Exception {
        user = newUser();
        signIn(user);
        return startFromHost();
    }

    /** Waits for the screen a background task opens from the activity. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent[] intent = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (intent[0] = next(from)) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return open(intent[0]);
    }

    private static String payOrder(String id) throws Exception {
        // Asks the server for the order by id; an order that was deleted or cancelled answers
        // NOT_FOUND.
        return fetch(server.getSdkRootUrl() + "/getPayOrder?payId=" + id);
    }

    @Test
    public void theHostsChargeOffersThePlansAndAnUnpaidAlipayOrderIsDeleted() throws Exception {
        Activity home = signedInHome();
        // The host's own charge entry point, not the mine tab, opens the recharge screen.
        ZSReaderSDK.get().charge(home);
        ChargeActivity charge = opened(home, ChargeActivity.class);
        assertEquals(View.VISIBLE, charge.findViewById(R.id.open_pay1).getVisibility());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.open_pay2).getVisibility());
        ListView plans = charge.findViewById(R.id.monthly_buy_list_view);
        // Footer views are subtracted so that only the three plan rows are counted.
        assertEquals(3, plans.getAdapter().getCount() - plans.getFooterViewsCount());

        // Buying without paying: the order comes back unpaid and the SDK deletes it.
        charge.findViewById(R.id.bt_open_chager_buy).performClick();
        waitUntil("the unpaid order deleted", () -> calls("deletePayOrder").size() == 1);
        String order = server.sdkLastOrderId();
        // With nothing chosen, the order uses plan c6 and Alipay.
        assertTrue(calls("createPayOrder").get(0).contains("productId=c6&productType=normal&payType=alipay"));
        assertTrue(calls("deletePayOrder").get(0).contains("payId=" + order));
        settle();
        // settle waits for the delete to finish before the server is asked, which then no longer
        // knows the order.
        assertTrue(payOrder(order).contains("NOT_FOUND"));
        assertEquals("0", field(user, "balance"));
        assertFalse(charge.isFinishing());
    }

    @Test
    public void weChatPaysOnTheH5PageOnlyWithWeChatInstalled() throws Exception {
        Activity home = signedInHome();
        mineTab(home).findViewById(R.id.user_account_charge).performClick();
        ChargeActivity charge = opened(home, ChargeActivity.class);
        charge.findViewById(R.id.open_pay2).performClick();
        ListView plans = charge.findViewById(R.id.monthly_buy_list_view);
        // getChildAt(1) is the second laid-out row; clicking it selects that plan.
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        charge.findViewById(R.id.bt_open_chager_buy).performClick();
        // With WeChat chosen and no package of that name installed, the buy button starts no
        // screen.
        assertNull(next(charge));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package with WeChat's name in the shadow package manager, so the SDK now
        // sees it as installed.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        charge.findViewById(R.id.bt_open_chager_buy).performClick();
        AdWebViewActivity page = open(next(charge));
        String url = shadowOf((WebView) page.findViewById(R.id.wv_web_page)).getLastLoadedUrl();
        // The pay page's URL carries the user's token and the chosen plan c30.
        assertTrue(url, url.startsWith(server.getSdkRootUrl() + "/publicPay/forAndroidApp?token=" + user.getToken()
                + "&productId=c30&productType=normal&platform=android"));
        assertTrue(fetch(url).contains("未支付"));
        // Loading the page creates an order that stays unpaid, and the balance stays 0.
        assertTrue(payOrder(server.sdkLastOrderId()).contains("\"paid\":false"));
        assertEquals("0", field(user, "balance"));
    }

    private MonthlyPaymentActivity monthlyScreen(Activity home) {
        View mine = mineTab(home);
        // Waits until the profile has loaded the open label before tapping it.
        waitUntil("the profile", () -> "开通".equals(text(mine, R.id.user_monthly_open_text)));
        mine.findViewById(R.id.user_monthly_open_text).performClick();
        MonthlyPaymentActivity monthly = open(next(home));
        // The adapter is set only once the plans have arrived.
        waitUntil("the plans", () -> ((ListView) monthly.findViewById(R.id.monthly_buy_list_view)).getAdapter() != null);
        return monthly;
    }

    @Test
    public void anUnpaidMonthlyOrderIsCancelledAndOpensNoVip() throws Exception {
        MonthlyPaymentActivity monthly = monthlyScreen(signedInHome());
        ListView plans = monthly.findViewById(R.id.monthly_buy_list_view);
        assertEquals(2, plans.getAdapter().getCount());
        assertEquals("赠100书券", text(plans.getAdapter().getView(0, null, plans), R.id.buy_monty_send_vour_tv));

        monthly.findViewById(R.id.bt_open_monthly_buy).performClick();
        // With nothing paid, the monthly flow cancels the order through cancelPay rather than
        // deleting it.
        waitUntil("the cancel", () -> calls("cancelPay").size() == 1);
        // The default plan is m1, the first row, paid through Alipay.
        assertTrue(calls("createPayOrder").get(0).contains("productId=m1&productType=monthly&payType=alipay"));
        settle();
        assertTrue(payOrder(server.sdkLastOrderId()).contains("NOT_FOUND"));
        assertNull(next(monthly));
        // The server keeps the VIP end in epoch seconds. A limit of now plus 8 days leaves room
        // for the gift's week and nothing bought.
        long monthlyUntil = new JsonParser().parse(server.sdkUserJson(user.getUser().getId())).getAsJsonObject().get("monthly").getAsLong();
        assertTrue("the new-user gift's days only", monthlyUntil < System.currentTimeMillis() / 1000 + 8 * 86400);

        // The free-read link opens the VIP privilege H5 page on the server.
        monthly.findViewById(R.id.tv_vip_free_read).performClick();
        H5BaseWebViewActivity privilege = open(next(monthly));
        assertEquals(server.getSdkRootUrl() + "/h5/vip/freeRead?platform=android",
                shadowOf((WebView) privilege.findViewById(R.id.h5_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aPaidMonthlyOrderOpensTheSuccessScreenAndTheVip() throws Exception {
        MonthlyPaymentActivity monthly = monthlyScreen(signedInHome());
        ListView plans = monthly.findViewById(R.id.monthly_buy_list_view);
        // Chooses the second plan, which the success screen below reports as 3 months and 500
        // vouchers.
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        // The last order id before the tap; a different id means the new order exists.
        String before = server.sdkLastOrderId();
        monthly.findViewById(R.id.bt_open_monthly_buy).performClick();
        // the order is made in the background; the main looper (the cashier's answer) waits meanwhile
        for (long end = System.nanoTime() + 10_000_000_000L; Objects.equals(server.sdkLastOrderId(), before); Thread.sleep(10)) {
            assertTrue("the order", System.nanoTime() < end);
        }
        // the user pays it at the cashier, which then answers paid
        assertTrue(server.sdkMarkOrderPaid(server.sdkLastOrderId()));

        // Once the cashier answers paid, the success screen opens and no cancelPay is sent.
        MonthlyBuySuccessActivity success = opened(monthly, MonthlyBuySuccessActivity.class);
        assertEquals(3, success.getIntent().getIntExtra("month", 0));
        assertEquals(500, success.getIntent().getIntExtra("voucher", 0));
        assertTrue(calls("cancelPay").isEmpty());
        assertEquals("500", text(success, R.id.tv_month_suc_send_vour));
        waitUntil("the VIP stored", () -> SharedPreferencesUtil.get(success, "user_account_monthly", false));
        assertTrue(ZSReaderSDK.get().isMonthly());
        // After the purchase, the newest balance read carries fresh=true.
        assertTrue(calls("getPayBalance").get(calls("getPayBalance").size() - 1).contains("fresh=true"));
    }

    private PayAccountActivity account(Activity home) {
        View mine = mineTab(home);
        // Waits for the profile read before opening the account screen from the mine tab.
        waitUntil("the profile", () -> calls("getUserInfo").size() > 0);
        mine.findViewById(R.id.user_account).performClick();
        return open(next(home));
    }

    @Test
    public void theRechargeHistoryLoadsTenAtATime() throws Exception {
        Activity home = signedInHome();
        // Twelve c6 orders are made and paid through the API before the account screen opens.
        for (int i = 0; i < 12; i++) {
            ApiClient.getApi().createPayOrder(user.getToken(), "c6", "normal", "alipay", "example", "example");
            assertTrue(server.sdkMarkOrderPaid(server.sdkLastOrderId()));
        }
        PayAccountActivity account = account(home);
        // Twelve orders at 600 coins each give 7200.
        waitUntil("the balance", () -> "7200".equals(text(account, R.id.pay_account_coin)));
        account.findViewById(R.id.pay_account_charge_record).performClick();
        ChargeRecordActivity records = open(next(account));
        ListView list = records.findViewById(R.id.content_scroll_list);
        // a header "一周内", then the orders
        waitUntil("the first page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
        assertTrue(calls("getChargeRecords").get(0).contains("start=0&limit=10"));
        scrollToTheEnd(list);
        // 13 rows: the header plus all 12 orders, after a second request starting at 10.
        waitUntil("the second page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 13);
        assertTrue(calls("getChargeRecords").get(1).contains("start=10&limit=10"));
        scrollToTheEnd(list);
        settle();
        // Scrolling past the last, short page requests nothing more, so there are still only two
        // calls.
        assertEquals(2, calls("getChargeRecords").size());
    }

    @Test
    public void batchBuyFromTheReaderShowsReadableLevelsAndAsksAnEmptyPurseToRecharge() throws Exception {
        // Initialises the SDK with the app before the reader's batch screen is opened directly by
        // intent, without the home.
        ZSReaderSDK.init(app(), "example", "example");
        signIn(account("token-u1002", "u1002", "书友乙", 13800000002L));
        // The extras a reader passes: chapter 3 of 5 in book b1001, with payment needed.
        Intent intent = new Intent(app(), BookBatchBuyActivity.class).putExtra("currentChapterOrder", 4)
                .putExtra("currentChapterNumber", 3).putExtra("totalChapterNumber", 5).putExtra("bookId", "b1001")
                .putExtra("tocID", "toc-b1001").putExtra("needPay", true).putExtra("WhereFrom", "2").putExtra("ReaderTheme", 0);
        BookBatchBuyActivity buy = open(intent);
        ListView rows = buy.findViewById(R.id.new_buy_chapter_listview);
        waitUntil("the levels", () -> rows.getAdapter().getCount() > 0);
        settle();
        View row = rows.getAdapter().getView(0, null, rows);
        int color = ((android.widget.TextView) row.findViewById(R.id.new_batch_choose_item_left_tv)).getCurrentTextColor();
        // color >>> 24 is the alpha byte of the ARGB color. A nonzero value means the level's text
        // is not fully transparent.
        assertNotEquals("readable", 0, color >>> 24);
        assertEquals("本章", text(row, R.id.new_batch_choose_item_left_tv));
        // u1002 has no coins: the chapter stays unbought and the button leads to the recharge
        assertEquals("余额不足", text(buy, R.id.new_buy_config_pay_btn));
        buy.findViewById(R.id.new_buy_config_pay_btn).performClick();
        opened(buy, ChargeActivity.class);
        // The recharge screen opens and no batch payment is sent.
        assertTrue(calls("batchPay").isEmpty());
    }

    @Test
    public void theVouchersShowInThreeTabs() throws Exception {
        Activity home = signedInHome();
        // Credits the user so that the usable tab shows a 30/30 voucher entry.
        server.sdkCredit(user.getUser().getId(), 0, 30);
        PayAccountActivity account = account(home);
        account.findViewById(R.id.pay_account_vouchers).performClick();
        ZSVoucherActivity vouchers = open(next(account));
        ViewPager pager = vouchers.findViewById(R.id.pager);
        // The pager holds three tabs, and fragment 0 is the usable one.
        assertEquals(3, count(pager));
        settle();
        View usable = ((PayVoucherFragment) vouchers.getSupportFragmentManager().getFragments().get(0)).getView();
        assertTrue(texts(usable).contains("30/30书券"));
        for (int i = 1; i < 3; i++) {
            View other = vouchers.getSupportFragmentManager().getFragments().get(i).getView();
            // The other two tabs are empty and show their empty view.
            assertEquals(View.VISIBLE, other.findViewById(R.id.voucher_empty).getVisibility());
        }
        assertTrue(calls("getVouchers").toString().contains("type=2"));
    }
}
