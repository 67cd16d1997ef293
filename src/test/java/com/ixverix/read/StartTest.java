/*
 * Robolectric tests check where SplashActivity routes: first run, returning user, signed-in users,
 * missing or refused permissions, the onboarding steps for gender, birthday and categories, and
 * how category names are loaded. Each test sets preferences, permissions and the user before
 * splash(), because building the Activity runs its whole setup at once. The test then moves time
 * forward with idle and reads the Intents the splash started. The first_welcome_version preference
 * marks a returning run; without it the welcome layout stays up and waits for a button.
 */
package com.ixverix.read;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import com.ixverix.read.activity.*;
import com.ixverix.read.common.CategoryNames;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.getuser.*;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.*;
import com.ixverix.read.permission.PermissionsActivity;
import com.quavatra.base.manager.PreferenceHelper;
import com.quavatra.base.util.AppConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, its routes, onboarding and the permission screen. */
public class StartTest extends AppTestBase {

    /**
     * One PreferenceHelper instance is shared by all tests for setting up and checking stored
     * values.
     */
    private static final PreferenceHelper prefs = PreferenceHelper.getInstance();

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheWelcomeWithSignInAndEnter() {
        grantPermissions();
        SplashActivity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout).getVisibility());
        splash.findViewById(R.id.btnLogin).performClick();
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(MsLoginActivity.class.getName(), className(login.intent));
        // Sign-in is started for a result with request code 10017, which receiveResult later
        // answers.
        assertEquals(10017, login.requestCode);
        // Reading the plain started-Intent queue here clears the sign-in start, so the null check
        // below only sees starts made after it.
        next(splash);
        splash.findViewById(R.id.btnGoin).performClick();
        assertEquals(UserGetActivity.class.getName(), className(next(splash)));
        // 2100 ms is past the delay after which a returning run opens Home, so a null here shows
        // the welcome does not move on by itself.
        idle(2100);
        assertNull("the welcome waits for the user", next(splash));
    }

    @Test
    public void laterRunWaitsThenOpensHome() {
        grantPermissions();
        prefs.putString("first_welcome_version", "1");
        SplashActivity splash = splash();
        // Nothing is started at 1900 ms and Home is started by 2100 ms, so the splash delay lies
        // between the two.
        idle(1900);
        assertNull(next(splash));
        idle(200);
        assertEquals(HomeActivity.class.getName(), className(next(splash)));
    }

    @Test
    public void onboardingStoresGenderBirthdayAndCategoriesThenOpensHome() {
        grantPermissions();
        SplashActivity splash = splash();
        splash.findViewById(R.id.btnGoin).performClick();
        UserGetActivity user = open(next(splash));
        ((RadioButton) user.findViewById(R.id.user_get_female)).setChecked(true);
        user.findViewById(R.id.user_get_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1990, 4, 6 is stored as "1990-05-06".
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        user.findViewById(R.id.user_get_next).performClick();
        CategoryActivity category = open(next(user));
        ListView list = category.findViewById(R.id.category_list);
        waitUntil("categories", () -> list.getCount() > 3);
        // Checking list positions 0 and 2 is saved as "1,3" in SELECT_CATEGORY.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        category.findViewById(R.id.category_enter).performClick();
        Intent home = next(category);
        assertEquals(HomeActivity.class.getName(), className(home));
        // FLAG_ACTIVITY_CLEAR_TASK clears the splash and onboarding screens from the task when
        // Home opens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The female choice is saved as "2", and the birthday is kept under the SELECT_SEX key.
        assertEquals("2", prefs.getString("sex_select"));
        assertEquals("1990-05-06", prefs.getString("SELECT_SEX"));
        assertEquals("1,3", prefs.getString("SELECT_CATEGORY"));
        assertFalse(prefs.getString("first_welcome_version").isEmpty());
    }

    @Test
    public void grantedPermissionsContinueToHome() {
        prefs.putString("first_welcome_version", "1");
        SplashActivity splash = splash();
        ShadowActivity.IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
        // Without granted permissions the splash starts PermissionsActivity for a result, and the
        // started-Intent queue also carries that start.
        assertEquals(PermissionsActivity.class.getName(), className(next(splash)));
        idle(2100);
        assertNull("nothing opens while permissions are missing", next(splash));
        grantPermissions();
        // With the permissions granted by now, PermissionsActivity finishes at once; its result
        // code is handed back to the splash, which then goes on to Home after the usual delay.
        PermissionsActivity permissions = open(ask.intent);
        assertTrue(permissions.isFinishing());
        shadowOf(splash).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);
        idle(2100);
        assertEquals(HomeActivity.class.getName(), className(next(splash)));
    }

    @Test
    public void refusedPermissionsQuit() {
        prefs.putString("first_welcome_version", "1");
        SplashActivity splash = splash();
        ShadowActivity.IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
        Activity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).create().get();
        // Backing out of the permission screen sets PERMISSION_DENY, and receiving that result
        // finishes the splash.
        permissions.onBackPressed();
        assertEquals(PermissionsActivity.PERMISSION_DENY, shadowOf(permissions).getResultCode());
        shadowOf(splash).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInWithAnIncompleteProfileGoesToOnboarding() {
        grantPermissions();
        prefs.putString("first_welcome_version", "1");
        MissUser user = reader();
        // A signed-in user whose birthday is empty counts as an incomplete profile and is routed
        // to onboarding instead of Home.
        user.birthday = "";
        UserManager.saveUser(user);
        SplashActivity splash = splash();
        idle(2100);
        assertEquals(UserGetActivity.class.getName(), className(next(splash)));
    }

    @Test
    public void signInFromTheWelcomeGoesOnToTheCategories() {
        grantPermissions();
        SplashActivity splash = splash();
        splash.findViewById(R.id.btnLogin).performClick();
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        next(splash);
        // The VIP user is signed in before RESULT_OK arrives, so the splash finds a user and goes
        // on to the categories.
        vip();
        shadowOf(splash).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(CategoryActivity.class.getName(), className(next(splash)));
    }

    @Test
    public void signedInWithoutSavedCategoriesPreloadsTheShelf() {
        grantPermissions();
        prefs.putString("first_welcome_version", "1");
        vip();
        SplashActivity splash = splash();
        idle(2100);
        assertEquals(HomeActivity.class.getName(), className(next(splash)));
        // With no saved categories the signed-in start stores "3" and preloads two shelf rows,
        // whose ids are miyue_1001 or miyue_1004.
        assertEquals("3", prefs.getString("SELECT_CATEGORY"));
        waitUntil("the shelf preload", () -> DbUtils.queryAll(NovLibModel.class).size() == 2);
        for (NovLibModel row : DbUtils.queryAll(NovLibModel.class)) {
            assertTrue(row.articleId, row.articleId.matches("miyue_100[14]"));
        }
    }

    @Test
    public void categoryNamesComeFromTheApiAndAreCachedForADay() {
        grantPermissions();
        splash();
        waitUntil("category names", () -> "玄幻".equals(CategoryNames.names.get("3")));
        // A successful load stores last_request_sort_time; after the map is cleared and the API
        // made unreachable, a new splash must refill the name at once from that cached copy.
        assertTrue(prefs.getLong("last_request_sort_time") > 0);
        CategoryNames.names.clear();
        AppConfig.novelApiUrl = "http://127.0.0.1:1/";
        splash();
        assertEquals("from the cache, at once", "玄幻", CategoryNames.names.get("3"));
    }

    @Test
    public void categoryNamesFallBackWhenTheApiFails() {
        // When the API cannot be reached the names fall back to a built-in set that covers keys
        // from 1 to 16.
        AppConfig.novelApiUrl = "http://127.0.0.1:1/";
        grantPermissions();
        splash();
        waitUntil("fallback names", () -> CategoryNames.names.size() > 1);
        assertEquals("穿越", CategoryNames.names.get("1"));
        assertEquals("其他", CategoryNames.names.get("16"));
    }
}
