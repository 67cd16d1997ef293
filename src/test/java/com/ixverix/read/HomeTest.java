/*
 * Tests the Home screen reached through Splash: the tab pager and its lists, exiting on a double
 * back press, the consent popup that appears two seconds after Home, and the update dialog driven
 * by the server's version JSON. home() is also the way other test classes reach a ready Home.
 * restoreVersion puts the seeded version file back after each test, because updateDialog replaces
 * it on the shared server.
 */
package com.ixverix.read;

import android.app.AlertDialog;
import android.content.*;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.ixverix.read.activity.*;
import com.quavatra.base.manager.PreferenceHelper;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home with its tabs, the consent popup and the update check. */
public class HomeTest extends AppTestBase {

    /** A returning user's start: Splash waits, then opens Home. */
    static HomeActivity home() {
        // Permissions plus a stored first_welcome_version give a returning user's start; 2100 ms
        // of looper time covers Splash's wait before it starts Home.
        grantPermissions();
        PreferenceHelper.getInstance().putString("first_welcome_version", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2100);
        return open(next(splash));
    }

    @After
    public void restoreVersion() throws Exception {
        server.setVersion(new String(Files.readAllBytes(new File("stubs/data/reading/version.json").toPath()), "UTF-8"));
    }

    private static boolean back(HomeActivity home) {
        // Only the key-down event is sent, and its return value reports whether Home handled it.
        return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homeShowsTheTabsWithNovelsAndBackTwiceExits() {
        HomeActivity home = home();
        // The tab pager holds six pages.
        assertEquals(6, count(home.tabView.pager));
        ListView city = home.findViewById(R.id.city_list);
        waitUntil("the book city", () -> count(city) > 1);
        ListView popular = home.findViewById(R.id.item_list);
        waitUntil("the popular tab", () -> count(popular) == 5);
        // The first back press shows the go-home toast and keeps Home open; a second press right
        // after finishes it.
        back(home);
        idle(0);
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.gohome), ShadowToast.getTextOfLatestToast());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backPressesMoreThanASecondApartDoNotExit() {
        HomeActivity home = home();
        back(home);
        // With 1100 ms of looper time between presses, the second press does not exit.
        idle(1100);
        back(home);
        assertFalse(home.isFinishing());
    }

    private static View consentPopup(HomeActivity home) {
        // No popup may exist before the clock moves; advancing 2100 ms then passes the two-second
        // delay.
        assertNull("the popup waits two seconds", shadowOf(app()).getLatestPopupWindow());
        idle(2100);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void consentIsStoredWhenTickedAndItsLinksOpenTheAgreementAndPrivacyPages() throws Exception {
        HomeActivity home = home();
        View popup = consentPopup(home);
        TextView text = popup.findViewById(R.id.txt_info_notice);
        // Two clickable spans in the notice text each open NoticeActivity on a server page, and
        // the loop also checks that the page answers 200.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"Agreement.html", "notice.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
            NoticeActivity notice = open(intent);
            String url = shadowOf((WebView) notice.findViewById(R.id.webAction)).getLastLoadedUrl();
            assertEquals(server.getRootUrl() + pages[i], url);
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
        ((CheckBox) popup.findViewById(R.id.notice_checkBox)).setChecked(true);
        popup.findViewById(R.id.tvnotice).performClick();
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals("同意", PreferenceHelper.getInstance().getString("UserYinDialog"));
    }

    @Test
    public void consentIsNotStoredUnticked() {
        View popup = consentPopup(home());
        popup.findViewById(R.id.tvnotice).performClick();
        // Unticked, the confirm button leaves the popup showing and stores no consent value.
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals("", PreferenceHelper.getInstance().getString("UserYinDialog"));
    }

    private static AlertDialog updateDialog(String isupdate) {
        // Serves a version JSON with versionCode 2, which Home treats as newer and answers with an
        // update dialog; isupdate selects whether the update is forced.
        server.setVersion("{\"versionCode\": 2, \"versionName\": \"2.0\", \"isupdate\": " + isupdate + ", \"forceUpdates\": \"\","
                + " \"appname\": \"读书\", \"description\": \"新版\", \"loadUrl\": \"" + server.getRootUrl() + "read.apk\"}");
        HomeActivity home = home();
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("读书升级", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void aNewerVersionOffersTheDownload() {
        AlertDialog dialog = updateDialog("0");
        // A normal update dialog is cancelable, and its positive button opens loadUrl with
        // ACTION_VIEW.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent download = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getRootUrl() + "read.apk", download.getDataString());
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() {
        AlertDialog dialog = updateDialog("1");
        assertFalse(shadowOf(dialog).isCancelable());
        // updateDialog does not return Home, so the running instance is read from
        // HomeActivity.instance.
        HomeActivity home = HomeActivity.instance;
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // A forced update dialog cannot be cancelled, and its negative button finishes Home.
        assertTrue("cancelling leaves Home", home.isFinishing());
    }
}
