/*
 * Base for tests of the reader SDK as an embedding host starts it. Before each test it resets the
 * SDK's static fields by reflection, points the SDK's saved API roots at the server of
 * AppTestBase, and restores the built-in root list, so nothing from an earlier test's Application
 * carries over. Subclasses can also reset the SDK's persistent singletons with freshSdkStores,
 * build a signed-in Account with account, flatten a screen's visible texts with texts, and launch
 * the SDK through ExampleHostActivity with startFromHost.
 */
package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;

import com.example.host.ExampleHostActivity;
import com.facebook.soloader.SoLoader;
import com.ixverix.read.AppTestBase;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.util.AppUtil;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The reader SDK as a host starts it, against the stand-in server (its API root in root_url_key). */
public abstract class SdkTestBase extends AppTestBase {

    /** Each test has a fresh Application: the SDK's static state is reset so that init runs for it. */
    @Before
    public void freshSdk() throws Exception {
        setStatic(ZSReaderSDK.class, "isInitOK", false);
        setStatic(ZSReaderSDK.class, "instance", null);
        setStatic(ZSReaderSDK.class, "application", null);
        // no native libraries under Robolectric: Fresco's loader runs in test mode
        app().getApplicationInfo().nativeLibraryDir = app().getCacheDir().getPath();
        SoLoader.setInTestMode();
        // Both root keys point at the server, so the SDK's API and chapter requests go there.
        // commit writes synchronously, before the SDK starts.
        app().getSharedPreferences("zssdk", 0).edit()
                .putString("root_url_key", server.getSdkRootUrl())
                .putString("chapter_url_key", server.getSdkRootUrl())
                .commit();
        // the online config of an earlier test replaced the API roots (RootUrlManager.urlList)
        com.sollalix.zhuishushenqi.api.RootUrlManager.urlList.clear();
        // The list is refilled in place, so RootUrlManager.urlList keeps referring to the same
        // list object.
        com.sollalix.zhuishushenqi.api.RootUrlManager.urlList.addAll(BUILT_IN_ROOTS);
    }

    private static final java.util.List<String> BUILT_IN_ROOTS =
            new java.util.ArrayList<>(com.sollalix.zhuishushenqi.api.RootUrlManager.urlList);

    /** The SDK's singletons outlive Robolectric's per-test Application: they are pointed at this test's one. */
    protected static void freshSdkStores() throws Exception {
        ActiveAndroid.dispose();
        setStatic(PropertyStore.class, "instance", null);
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(BookCityDao.class, "instance", null);
        AppUtil.clearAccount();
        // screens of earlier tests are still registered on the one bus
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            // The maps are read by reflection from the bus's runtime class. Clearing both drops
            // every handler and producer that earlier screens registered.
            Field field = BusProvider.getInstance().getClass().getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(BusProvider.getInstance())).clear();
        }
    }

    /** A signed-in seed user as a host hands it to the SDK. */
    protected static Account account(String token, String id, String name, long mobile) {
        User user = new User();
        user.setId(id);
        user.setNickname(name);
        // The avatar path is built from the id: id "42" gives "/images/avatar/42.png".
        user.setAvatar("/images/avatar/" + id + ".png");
        user.setGender("male");
        user.setMobile(mobile);
        Account account = new Account();
        account.setOk(true);
        account.setToken(token);
        account.setUser(user);
        return account;
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only VISIBLE passes, so INVISIBLE and GONE views are skipped with their whole subtrees.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty texts are left out, and the walk is depth-first with a view's own text before
            // its children's. A layout holding "a", a GONE "b" and a child layout with "c" gives
            // [a, c].
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        // setAccessible allows private fields to be written, and the null target works because the
        // field is static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the example host, which calls ZSReaderSDK.init and readBook; returns the SDK screen it opens. */
    protected Activity startFromHost() throws Exception {
        // setup() takes the host through create, start and resume, during which it starts the SDK
        // screen.
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        // If the host started nothing, next is null and the class lookup below throws.
        Intent next = shadowOf(host).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The screen is built with the very Intent the host sent, so it receives the host's
        // extras.
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}
