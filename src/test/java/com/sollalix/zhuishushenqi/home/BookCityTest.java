/*
 * Robolectric tests drive the home screen's second tab: its channel pager, the web pages each
 * channel loads from the test server, the JavaScript bridge and URL interception those pages rely
 * on, and the drag-and-drop channel sort screen. Every test reaches the tab through cityTab, waits
 * for the indicator titles via channelTitles, and then takes a channel's WebView from channelWeb,
 * which blocks until that page has loaded a URL. The server field and the waiting, idling and
 * intent helpers come from HomeTestBase. The link and drop helpers feed events straight to the
 * WebViewClient and to the DragSortListView drop listener, so no real page script or drag gesture
 * is needed.
 */
package com.sollalix.zhuishushenqi.home;

import android.app.Activity;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.host.ExampleHostActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.mobeta.android.dslv.DragSortListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpIndexActivity;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.ui.bookcity.*;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.ui.user.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.*;
import java.util.*;
import java.util.regex.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The book-city tab: channel pages in web views, their actions, and the channel sort screen. */
public class BookCityTest extends HomeTestBase {

    /**
     * Runs before every test, so each one starts from the state that notFirstLaunch sets up in the
     * base class.
     */
    @Before
    public void notFirst() {
        notFirstLaunch();
    }

    @Test
    public void theChannelsAreWebPagesFromTheServerWithTheirActions() throws Exception {
        Activity home = startFromHost();
        View city = cityTab(home);
        // Polls until all three titles are present in exactly this order; an extra channel or a
        // different order keeps it waiting until it fails.
        waitUntil("channels", () -> channelTitles(city).equals(Arrays.asList("精选", "女生", "出版")));
        WebView web = channelWeb(city, 0);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, so further query parameters after platform=android are
        // allowed.
        assertTrue(url, url.startsWith(server.getSdkRootUrl() + "/h5/city/p1?platform=android"));
        // the page lists the channel's books; its openBook(id, title) calls the bridge
        Matcher book = Pattern.compile("openBook\\('([^']+)', '([^']+)'\\)").matcher(page(url));
        assertTrue(book.find());
        // The bridge is the object registered under the name "ZssqAndroidApi"; calling its methods
        // directly does what the page's script would do.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("ZssqAndroidApi");
        // The "c-bookdetail" target, given the captured id, is expected to start BookInfoActivity
        // with that id in the "book_id" extra.
        bridge.toJump("click", "c-bookdetail", book.group(1), book.group(2), "");
        Intent detail = next(home);
        opens(BookInfoActivity.class, detail);
        assertEquals(book.group(1), detail.getStringExtra("book_id"));
        // This test never signs in, and the monthly payment call leads to the login screen.
        bridge.openMonthlyPayment();
        opens(AuthLoginActivity.class, shadowOf(app()).getNextStartedActivity());

        ((ViewPager) city.findViewById(R.id.bookcity_viewpager)).setCurrentItem(1, false);
        idle(100);
        assertTrue(shadowOf(channelWeb(city, 1)).getLastLoadedUrl().startsWith(server.getSdkRootUrl() + "/h5/city/p2"));
        city.findViewById(R.id.bookcity_search_rl).performClick();
        opens(SearchActivity.class, next(home));
    }

    @Test
    public void aRecreatedHomeLoadsTheChannelPageAgain() throws Exception {
        // Setting up the host activity starts HomeActivity. The captured intent is reused to build
        // HomeActivity under a controller, so that recreate can be called later.
        Intent intent = shadowOf(Robolectric.buildActivity(ExampleHostActivity.class).setup().get()).getNextStartedActivity();
        opens(HomeActivity.class, intent);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        View city = cityTab(home.get());
        waitUntil("channels", () -> channelTitles(city).size() == 3);
        String channel = server.getSdkRootUrl() + "/h5/city/p1?platform=android";
        assertTrue(shadowOf(channelWeb(city, 0)).getLastLoadedUrl().startsWith(channel));

        // recreate rebuilds the activity, so the tab is clicked again on the new instance and the
        // old city view is no longer used.
        home.recreate();
        cityTab(home.get());
        // A one-element array lets the lambda below store the fragment it finds.
        BookCityWebViewFragment[] page = new BookCityWebViewFragment[1];
        waitUntil("the restored page", () -> {
            // Scans every fragment for a visible book-city page that already has its WebView; if
            // several match, the last one wins.
            for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof BookCityWebViewFragment && f.getUserVisibleHint() && ((BookCityWebViewFragment) f).webView != null) {
                    page[0] = (BookCityWebViewFragment) f;
                }
            }
            return page[0] != null;
        });
        String url = shadowOf(page[0].webView).getLastLoadedUrl();
        // String.valueOf keeps the failure message readable when the URL is null.
        assertTrue(String.valueOf(url), url != null && url.startsWith(channel));
    }

    @Test
    public void interceptedLinksOpenH5PagesBookDetailAndBookHelp() throws Exception {
        Activity home = startFromHost();
        View city = cityTab(home);
        waitUntil("channels", () -> channelTitles(city).size() == 3);
        WebView web = channelWeb(city, 0);
        String root = server.getSdkRootUrl();

        // The JSON is URL-encoded into the query after "jump?". The expected H5 URL is the given
        // link followed by a "?t=" parameter, and the title is passed through unchanged.
        link(web, "jump?" + URLEncoder.encode("{\"jumpType\":\"webview\",\"link\":\"" + root + "/booklist/l1\",\"title\":\"书单\"}", "UTF-8"));
        Intent h5 = next(home);
        opens(H5BaseWebViewActivity.class, h5);
        assertTrue(h5.getStringExtra("extra_url").startsWith(root + "/booklist/l1?t="));
        assertEquals("书单", h5.getStringExtra("extra_title"));

        // A native jump whose pageType is bookDetail carries its id into the "book_id" extra.
        link(web, "native?" + URLEncoder.encode("{\"jumpType\":\"native\",\"pageType\":\"bookDetail\",\"id\":\"b1002\"}", "UTF-8"));
        assertEquals("b1002", next(home).getStringExtra("book_id"));

        link(web, "native?" + URLEncoder.encode("{\"jumpType\":\"native\",\"pageType\":\"bookShortage\"}", "UTF-8"));
        opens(BookHelpIndexActivity.class, next(home));
    }

    @Test
    public void theChannelSortHidesAndReordersChannels() throws Exception {
        Activity home = startFromHost();
        View city = cityTab(home);
        waitUntil("channels", () -> channelTitles(city).size() == 3);
        // The sort icon opens BookCityDragActivity. Its intent is kept and used to build that
        // activity twice.
        city.findViewById(R.id.bookcity_classify_iv).performClick();
        Intent intent = next(home);
        opens(BookCityDragActivity.class, intent);

        ActivityController<BookCityDragActivity> controller = Robolectric.buildActivity(BookCityDragActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.dslvList);
        idle(100);
        // One row per channel.
        assertEquals(3, list.getAdapter().getCount());
        // a fixed channel does not move
        drop(list, 2, 0);
        // the editable one is hidden by its tick
        list.getChildAt(2).findViewById(R.id.iv_display).performClick();
        // The titles are read only after the sort screen is destroyed and the loop idles.
        controller.pause().stop().destroy();
        idle(100);
        assertEquals(Arrays.asList("精选", "女生"), channelTitles(city));

        // two editable channels change places
        ContentValues values = new ContentValues();
        // With a null where clause, the update sets Can_Edit to 1 on every BookCityInfo row, so
        // every channel becomes editable.
        values.put("Can_Edit", 1);
        DatabaseHelper.getInstance().update("BookCityInfo", values, null, null);
        controller = Robolectric.buildActivity(BookCityDragActivity.class, intent).setup();
        drop(controller.get().findViewById(R.id.dslvList), 1, 0);
        controller.pause().stop().destroy();
        idle(100);
        // The third channel stays hidden, and the first two have changed places.
        assertEquals(Arrays.asList("女生", "精选"), channelTitles(city));
    }

    static View cityTab(Activity home) {
        ((CommonTabLayout) home.findViewById(R.id.home_main_tab)).getChildAt(1).performClick();
        idle(100);
        return tab(home, 1).getView();
    }

    static List<String> channelTitles(View city) {
        return texts(city.findViewById(R.id.bookcity_indicator));
    }

    static WebView channelWeb(View city, int index) {
        ViewPager pager = city.findViewById(R.id.bookcity_viewpager);
        BookCityWebViewFragment page = (BookCityWebViewFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        // Waits until the fragment at that index has its WebView and that view has loaded some
        // URL.
        waitUntil("page " + index, () -> page.webView != null && shadowOf(page.webView).getLastLoadedUrl() != null);
        return page.webView;
    }

    /** The page's HTML as the stand-in server serves it. */
    static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With caching turned off, each call fetches the page again from the server.
        connection.setUseCaches(false);
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token; an empty
            // body makes next() throw NoSuchElementException. Both resources are closed by
            // try-with-resources.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** A link that the page follows, as the web view hands it to its client. */
    static void link(WebView web, String path) {
        // Calls shouldOverrideUrlLoading directly with server root + "/" + path, as if the page
        // had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getSdkRootUrl() + "/" + path);
    }

    static void drop(ListView list, int from, int to) throws Exception {
        // mDropListener is private, so it is read by reflection; if the field is renamed,
        // NoSuchFieldException ends the test.
        Field field = DragSortListView.class.getDeclaredField("mDropListener");
        field.setAccessible(true);
        ((DragSortListView.DropListener) field.get(list)).drop(from, to);
    }
}
