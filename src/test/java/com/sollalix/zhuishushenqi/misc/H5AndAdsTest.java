/*
 * Robolectric tests for the SDK's WebView screens: the URL each one loads from the server root,
 * and how each WebViewClient answers intercepted links. The intercepted links are getUserInfo
 * callbacks, webview and native jumps carried in a URL-encoded JSON param, and share calls. The
 * page that a screen loaded is also fetched directly, to check what its script calls, and the
 * bridge registered as "ZssqApi" is then invoked by hand in place of that script. Each native
 * action is checked by the intent the screen started next. The advert test confirms that an APK
 * download reaches DownloadManager only after the dialog's positive button.
 */
package com.sollalix.zhuishushenqi.misc;

import android.app.*;
import android.content.*;
import android.webkit.WebView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.bookhelp.BookHelpBrowseTest;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityWebViewFragment;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.user.*;
import com.sollalix.zhuishushenqi.user.UserTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages with their JavaScript bridge and link protocol, and the advert page with its APK download. */
public class H5AndAdsTest extends UserTestBase {

    /**
     * The shadow records every loadUrl, including javascript: URLs, so this also shows callbacks
     * injected into the page.
     */
    private static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theCommonWebScreenShowsTheServersPageAndKeepsItsLinks() throws Exception {
        String url = server.getSdkRootUrl() + "/h5/monthly";
        // The screen takes its page from the "url" extra and is built directly, not reached by a
        // click.
        WebCommonActivity screen = Robolectric.buildActivity(WebCommonActivity.class,
                new Intent(app(), WebCommonActivity.class).putExtra("url", url).putExtra("migu", "VIP")).setup().get();
        WebView web = screen.findViewById(R.id.web_view_common);
        assertEquals(url, loaded(web));
        assertTrue(fetch(url).contains("openBook"));
        // Returns true, which means the client handles the link itself; it loads the link in the
        // same view, so the last loaded URL becomes the page-2 address.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?page=2"));
        assertEquals(url + "?page=2", loaded(web));
    }

    @Test
    public void theVipAreaShowsTheServersPageWhoseBridgeOpensBooksPaymentAndUploadsEvents() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        mineTab(home).findViewById(R.id.user_monthly_block).performClick();
        // Kept as a controller so the test can later pause and resume the screen.
        ActivityController<H5ActionbarWebViewActivity> screen =
                Robolectric.buildActivity(H5ActionbarWebViewActivity.class, next(home)).setup();
        H5ActionbarWebViewActivity h5 = screen.get();
        WebView web = h5.findViewById(R.id.wv_web_page);
        String url = loaded(web);
        // The VIP URL carries a t parameter and ends with the gender and the user's token; the URL
        // is the failure message.
        assertTrue(url, url.startsWith(server.getSdkRootUrl() + "/h5/monthly?t=")
                && url.endsWith("&gender=male&token=" + user.getToken()));

        // what the page's links call, as its script would
        String page = fetch(url);
        // Group 1 is the first \w+ book id that the page's script passes to openBook.
        Matcher book = Pattern.compile("openBook\\('(\\w+)'").matcher(page);
        assertTrue(page, book.find());
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("ZssqApi");
        // "c-bookdetail" starts BookInfoActivity with the id in the "book_id" extra.
        bridge.toJump("click", "c-bookdetail", book.group(1), "", "");
        Intent detail = next(h5);
        assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(book.group(1), detail.getStringExtra("book_id"));
        assertTrue(page.contains("api().openMonthlyPayment()"));
        bridge.openMonthlyPayment();
        assertEquals(MonthlyPaymentActivity.class.getName(), next(h5).getComponent().getClassName());
        assertTrue(page.contains("'c-charge'"));
        bridge.toJump("click", "c-charge", "", "", "");
        // The recharge screen starts asynchronously, so the wait polls next() and checks for null
        // before reading the component.
        waitUntil("the recharge", () -> {
            Intent charge = next(h5);
            return charge != null && ChargeActivity.class.getName().equals(charge.getComponent().getClassName());
        });

        // The JSON code is sent to the server's uploadH5AppEvent call, which is recorded once with
        // the code in it.
        bridge.upLoadH5Appevent("{\"code\":\"1001##20|b1001\"}");
        waitUntil("the H5 events", () -> calls("uploadH5AppEvent").size() == 1);
        assertTrue(calls("uploadH5AppEvent").get(0).contains("1001##20|b1001"));
        // On pause the screen loads a javascript: URL that calls the page's on-destroy upload
        // function.
        screen.pause();
        assertEquals("javascript:upLoadH5AppeventOndestory()", loaded(web));
        screen.resume();

        // The female-area button reloads the same monthly page with gender=female and the same
        // token.
        h5.findViewById(R.id.iv_female_area).performClick();
        assertTrue(loaded(web).contains("/h5/monthly?t="));
        assertTrue(loaded(web).endsWith("&gender=female&token=" + user.getToken()));
    }

    @Test
    public void h5LinksAnswerTheUserAndOpenFurtherPagesAndBooks() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        mineTab(home).findViewById(R.id.user_monthly_block).performClick();
        H5ActionbarWebViewActivity h5 = open(next(home));
        WebView web = h5.findViewById(R.id.wv_web_page);
        String root = server.getSdkRootUrl();
        // A getUserInfo link is answered by loading a javascript: call to the function named in
        // its callback parameter, passing an object that starts with the nickname.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root + "/h5/getUserInfo?t=1&callback=showUser");
        assertTrue(loaded(web), loaded(web).startsWith("javascript:showUser({nickname:\"" + user.getUser().getNickname() + "\""));

        // jumpType "webview" opens H5BaseWebViewActivity, which loads the link with a t parameter
        // added.
        String link = "{\"jumpType\":\"webview\",\"link\":\"" + root + "/booklist/l1\",\"title\":\"书单\",\"id\":\"l1\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root + "/h5/jump?param=" + URLEncoder.encode(link, "UTF-8"));
        Intent intent = next(h5);
        assertEquals(H5BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        H5BaseWebViewActivity page = open(intent);
        WebView pageWeb = page.findViewById(R.id.h5_web_view);
        assertTrue(loaded(pageWeb), loaded(pageWeb).startsWith(root + "/booklist/l1?t="));
        assertTrue(fetch(loaded(pageWeb)).contains("热血修真与星际"));

        String bookPage = "{\"jumpType\":\"native\",\"pageType\":\"bookDetail\",\"id\":\"b1003\"}";
        // jumpType "native" with pageType "bookDetail" opens the book detail for the given id.
        shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, root + "/native?param=" + URLEncoder.encode(bookPage, "UTF-8"));
        assertEquals("b1003", next(page).getStringExtra("book_id"));
        // The callback answer also works on this screen and without a t parameter.
        shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, root + "/h5/getUserInfo?callback=who");
        assertTrue(loaded(pageWeb).startsWith("javascript:who({nickname:\"" + user.getUser().getNickname() + "\""));
    }

    @Test
    public void aShareCallWithoutItsDataAndANativeJumpWithoutAPageTypeOpenNothingInTheVipAreaOrTheBookCity() throws Exception {
        signIn(newUser());
        Activity home = startFromHost();
        mineTab(home).findViewById(R.id.user_monthly_block).performClick();
        H5ActionbarWebViewActivity h5 = open(next(home));
        BookCityWebViewFragment city = BookHelpBrowseTest.bookCity(home);
        String root = server.getSdkRootUrl();
        // A native jump with an id but no pageType.
        String noPage = URLEncoder.encode("{\"jumpType\":\"native\",\"id\":\"b1003\"}", "UTF-8");
        // The same share link without data and the same native jump go to both the VIP screen's
        // WebView and the book city fragment's WebView; neither screen starts an activity.
        for (WebView web : new WebView[]{h5.findViewById(R.id.wv_web_page), city.webView}) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root + "/h5/share?title=" + URLEncoder.encode("书单", "UTF-8"));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root + "/native?param=" + noPage);
        }
        assertNull(next(h5));
        assertNull(next(home));
    }

    @Test
    public void anAdvertPageDownloadsItsApkAfterAsking() throws Exception {
        Activity home = startFromHost();
        String advert = server.getSdkRootUrl() + "/h5/vip/logo?platform=android";
        // "c-channel" takes a URL-encoded address and a title; it opens AdWebViewActivity, which
        // loads the decoded address.
        new JsBridge(home, null).toJump("click", "c-channel", URLEncoder.encode(advert, "UTF-8"), "活动", "");
        AdWebViewActivity ad = open(next(home));
        WebView web = ad.findViewById(R.id.wv_web_page);
        assertEquals(advert, loaded(web));

        String apk = server.getSdkRootUrl() + "/files/game.apk";
        // Simulates the page offering a 1000-byte APK by its package-archive MIME type.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1000);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("asks first", 0, shadowOf(downloads).getRequestCount());
        // The download is queued only after the confirmation dialog's positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The SDK also records the APK URL in its list of downloaded adverts.
        assertTrue(ZSReaderSDK.get().getDownloadAds().contains(apk));
    }
}
