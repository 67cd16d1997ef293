/*
 * Exercises the share sheet, shop search, the banner ad and the Alipay order under Robolectric
 * against the server of AppTestBase, reusing QaTest's helpers to reach the answer screen's invite
 * button. The share tests tap sheet rows and check dismissal, toasts and started Intents. The
 * search tests read the comma-joined "search_history" string through AppHelper. The ad test relies
 * on a cache file written on the first run and read on the second. The pay test signs with a
 * freshly generated RSA key set in AlipayOrder's static field, which the @After method resets.
 */
package com.quavatra.base;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import com.ixverix.read.AppTestBase;
import com.quavatra.base.ad.BannerAdController;
import com.quavatra.base.answer.AnswerListActivity;
import com.quavatra.base.pay.alipay.AlipayOrder;
import com.quavatra.base.share.ShareDialog;
import com.quavatra.base.shopping.activity.*;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.AppHelper;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.regex.*;

import static com.quavatra.base.QaTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet, shop search, the banner ad and the Alipay order. */
public class ShareShopAdPayTest extends AppTestBase {

    @After
    public void noKey() {
        // privateKey is static, so without this reset the pay test's generated key would stay set
        // for every later test in the same JVM.
        AlipayOrder.privateKey = "";
    }

    @Test
    public void theInviteShareSheetTakesTheNotInstalledPathForWeChatAndQq() {
        vip();
        question("邀请谁？");
        AnswerListActivity answers = answersTo(0);
        answers.findViewById(R.id.inviteLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Toasts are counted from this point, so only the one caused by the tap is measured.
        int toasts = ShadowToast.shownToastCount();
        sheet.findViewById(R.id.layout1).performClick();
        idle(0);
        assertFalse(sheet.isShowing());
        assertEquals("WeChat is not installed: its notice", toasts + 1, ShadowToast.shownToastCount());

        answers.findViewById(R.id.inviteLayout).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.layout3).performClick();
        idle(0);
        assertFalse(again.isShowing());
        // Without QQ the sheet dismisses and nothing in the app is started.
        assertNull("nothing to open without QQ", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theAnimatedShareSheetSpringsInAndOpensTheBrowser() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareDialog.showShareDialog(activity, new int[]{1, 2, 3, 4}, "http://127.0.0.1/book", "书", "好书", "", null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View row = ((ViewGroup) sheet.findViewById(R.id.toplayout)).getChildAt(0);
        // The first row starts 400 pixels below its place. After 3000 ms of idling, the spring
        // must have brought it to 0, within 1.
        assertEquals(400f, row.getTranslationY(), 1f);
        idle(3000);
        assertEquals(0f, row.getTranslationY(), 1f);
        sheet.findViewById(R.id.layout5).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/book", browser.getDataString());
    }

    @Test
    public void shopSearchKeepsTheHistoryAndOpensTheResultsPage() {
        ShopSearchActivity search = open(new Intent(app(), ShopSearchActivity.class));
        ViewGroup hot = search.findViewById(R.id.layoutHot);
        // Child 2 is read as a hot word below, so more than two children must exist.
        assertTrue(hot.getChildCount() > 2);
        String word = ((TextView) hot.getChildAt(2)).getText().toString();
        hot.getChildAt(2).performClick();
        Intent results = next(search);
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        String url = results.getStringExtra("search_detail_url");
        // The results URL is the server root plus the search route, with the word appended as is.
        assertEquals(server.getRootUrl() + "index.php?r=index/search&kw=" + word, url);
        ViewGroup history = search.findViewById(R.id.layoutHistorySearch);
        assertEquals(word, ((TextView) history.getChildAt(0)).getText().toString());
        SearchDetailActivity page = open(results);
        // The results screen loads the extra's URL unchanged into its WebView.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webShop)).getLastLoadedUrl());

        ((EditText) search.findViewById(R.id.etSearch)).setText("书架");
        search.findViewById(R.id.tvSearch).performClick();
        // History is newest first and comma-joined: searching 书架 after word stores "书架," + word.
        assertEquals("书架," + word, AppHelper.getString("search_history"));
    }

    @Test
    public void theKeyboardsSearchActionSearches() {
        ShopSearchActivity search = open(new Intent(app(), ShopSearchActivity.class));
        EditText input = search.findViewById(R.id.etSearch);
        input.setText("书架");
        // Fires the keyboard's search action directly, which must start the same results Intent as
        // the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(search);
        assertNotNull("the results page", results);
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(server.getRootUrl() + "index.php?r=index/search&kw=书架", results.getStringExtra("search_detail_url"));
    }

    @Test
    public void theSearchHistoryKeepsTheTenNewestWithoutRepeats() {
        AppHelper.putString("search_history", "词9,词8,词7,词6,词5,词4,词3,词2,词1,词0");
        ShopSearchActivity search = open(new Intent(app(), ShopSearchActivity.class));
        EditText input = search.findViewById(R.id.etSearch);
        input.setText("新词");
        search.findViewById(R.id.tvSearch).performClick();
        // The new word goes to the front and the oldest entry, at the end, drops out, keeping ten.
        assertEquals("新词,词9,词8,词7,词6,词5,词4,词3,词2,词1", AppHelper.getString("search_history"));
        pause();
        input.setText("词5");
        search.findViewById(R.id.tvSearch).performClick();
        // A word already in the history leaves it unchanged: 词5 is neither moved to the front nor
        // added twice.
        assertEquals("新词,词9,词8,词7,词6,词5,词4,词3,词2,词1", AppHelper.getString("search_history"));
        assertEquals(10, ((ViewGroup) search.findViewById(R.id.layoutHistorySearch)).getChildCount());
    }

    @Test
    public void theBannerAdIsCachedFromTheServerAndShownNextTime() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout first = new FrameLayout(activity);
        new BannerAdController(activity, first, "com.ixverix.read");
        File cache = new File(AppConfig.cacheDir, "bannerad.txt");
        // The first controller fetches the ad list and writes it to bannerad.txt, and the wait
        // ends once the file has content.
        waitUntil("the ad list", () -> cache.length() > 0);
        // The cache was empty when the first controller started, so it shows nothing.
        assertEquals("nothing cached yet", 0, first.getChildCount());
        FrameLayout second = new FrameLayout(activity);
        new BannerAdController(activity, second, "com.ixverix.read");
        // The second controller finds the cache file and fills its container with the cached ad.
        idle(0);
        assertEquals("读书", text(second, R.id.tvAdDes));
        assertEquals("打开", text(second, R.id.bannerbtn));
    }

    @Test
    public void theAlipayOrderIsSignedAndSent() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // AlipayOrder reads the private key from privateKey as the Base64 of its PKCS#8 encoding.
        AlipayOrder.privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        AlipayOrder order = AlipayOrder.getInstance(Robolectric.setupActivity(Activity.class), null);
        order.pay("month", "15.00");
        waitUntil("the order", () -> server.lastAlipayOrder() != null);
        String first = server.lastAlipayOrder();
        order.pay("month", "15.00");
        // Two identical orders are sent so that their trade numbers can be compared.
        waitUntil("a second order", () -> server.lastAlipayOrder() != first);
        String body = server.lastAlipayOrder();
        // The body is form-encoded, so the JSON quotes and colon inside biz_content appear as %22
        // and %3A. The group captures the out_trade_no value.
        Pattern tradeNo = Pattern.compile("out_trade_no%22%3A%22(.+?)%22");
        Matcher one = tradeNo.matcher(first);
        Matcher two = tradeNo.matcher(body);
        assertTrue(first, one.find() && two.find());
        assertNotEquals("each order its own number", one.group(1), two.group(1));
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            // Splitting at most twice keeps any '=' inside a value, and each value is URL-decoded.
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertTrue(params.get("biz_content"), params.get("biz_content").contains("\"total_amount\":\"15.00\""));
        assertEquals("alipay.trade.wap.pay", params.get("method"));
        // A year of 1970 would be the epoch start, as from a zero clock value.
        assertFalse("the time comes from the time root", params.get("timestamp").startsWith("1970"));
        // The sign is removed from the map so that the remaining pairs can be rebuilt as the
        // signed text.
        byte[] sign = Base64.getDecoder().decode(params.remove("sign"));
        List<String> keysSorted = new ArrayList<>(params.keySet());
        // The signed text is every other key in sorted order, as key=value with decoded values,
        // joined by '&' with none before the first.
        Collections.sort(keysSorted);
        StringBuilder signed = new StringBuilder();
        for (String key : keysSorted) {
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        Signature verifier = Signature.getInstance("SHA256WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(signed.toString().getBytes(StandardCharsets.UTF_8));
        // Checking with the matching public key under SHA256withRSA shows the order was signed
        // with the configured key over exactly these sorted parameters.
        assertTrue("the sign", verifier.verify(sign));
    }
}
