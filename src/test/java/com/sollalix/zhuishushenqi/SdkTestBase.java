package com.sollalix.zhuishushenqi;

import android.app.Activity;
import android.content.Intent;

import com.example.host.ExampleHostActivity;
import com.facebook.soloader.SoLoader;
import com.ixverix.read.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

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
        app().getSharedPreferences("zssdk", 0).edit()
                .putString("root_url_key", server.getSdkRootUrl())
                .putString("chapter_url_key", server.getSdkRootUrl())
                .commit();
        // the online config of an earlier test replaced the API roots (RootUrlManager.urlList)
        com.sollalix.zhuishushenqi.api.RootUrlManager.urlList.clear();
        com.sollalix.zhuishushenqi.api.RootUrlManager.urlList.addAll(BUILT_IN_ROOTS);
    }

    private static final java.util.List<String> BUILT_IN_ROOTS =
            new java.util.ArrayList<>(com.sollalix.zhuishushenqi.api.RootUrlManager.urlList);

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the example host, which calls ZSReaderSDK.init and readBook; returns the SDK screen it opens. */
    protected Activity startFromHost() throws Exception {
        Activity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        Intent next = shadowOf(host).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}
