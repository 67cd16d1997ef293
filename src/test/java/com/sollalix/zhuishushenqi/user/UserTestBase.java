/*
 * Shared helpers for the user tests, built on SdkTestBase. Two @Before methods reset the SDK's
 * static state. recordCalls installs an OkHttp interceptor on the SDK's client that records each
 * request into calls and counts the requests under way, and settle uses that count to wait until
 * all is quiet. newUser signs up a user on the server, signIn stores an account as a host would,
 * and the other helpers find tabs, dialogs and server fields.
 */
package com.sollalix.zhuishushenqi.user;

import android.app.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;

import com.flyco.tablayout.CommonTabLayout;
import com.sollalix.zhuishushenqi.R;
import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonParser;
import com.sollalix.zhuishushenqi.PropertyStore;
import com.sollalix.zhuishushenqi.SdkTestBase;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.httputils.HttpClientProvider;
import com.sollalix.zhuishushenqi.util.ShareLoginHelper;

import org.junit.Before;
import org.robolectric.shadows.*;

import java.io.OutputStream;
import java.net.*;
import java.util.*;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.*;
import okio.Buffer;

import static org.robolectric.Shadows.shadowOf;

/** Sign-in, account and pay screens; the SDK's calls to the server are recorded. */
public abstract class UserTestBase extends SdkTestBase {

    /**
     * Starts from the clock modulo 100000 and increases for each new user, so numbers differ
     * between tests and between runs.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** The SDK's singletons outlive Robolectric's per-test Application: they are pointed at this test's one. */
    @Before
    public void freshStores() throws Exception {
        freshSdkStores();
        grantPermissions();
        // Static flags on ZSReaderSDK outlive a test; clearing them makes each test's launch start
        // with both false.
        ZSReaderSDK.isSendVoucher = false;
        ZSReaderSDK.sIsShowingUpdateSendVoucherDialog = false;
    }

    /** A new user through the server's phone sign-in (its own balance and shelf). */
    protected static Account newUser() throws Exception {
        // 137 plus eight zero-padded digits gives an eleven-digit number; a counter of 4242 gives
        // 13700004242.
        String mobile = "137" + String.format("%08d", MOBILES.incrementAndGet());
        // The code request goes over a plain HttpURLConnection, outside the SDK's recorded client,
        // so it never appears in calls.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getSdkRootUrl() + "/sendVerifyCode").openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("mobile=" + mobile).getBytes("UTF-8"));
        }
        // Reading the response waits for the server to answer, so the code exists before
        // sdkSmsCodeFor asks for it.
        connection.getInputStream().close();
        return ApiClient.getApi().phoneLogin(mobile, server.sdkSmsCodeFor(mobile));
    }

    protected static void signIn(Account account) {
        ZSReaderSDK.saveAccountToLocal(account);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(Activity home, int index) {
        // Home fragments are tagged homeTag plus their index, and index 2 is the mine tab.
        return (T) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("homeTag" + index);
    }

    /** "METHOD /route body" of each call the SDK made in this test. */
    protected static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /**
     * The number of SDK requests sent and not yet answered, which settle waits on.
     */
    private static final AtomicInteger inFlight = new AtomicInteger();

    /**
     * Form bodies are rebuilt as name=value& pairs and other bodies are copied through a Buffer,
     * and the query follows the body. A GET to /getChargeRecords with query start=0&limit=10 is
     * recorded as GET /getChargeRecords start=0&limit=10.
     */
    private static final Interceptor RECORDER = chain -> {
        Request request = chain.request();
        String body = "";
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < form.size(); i++) {
                sb.append(form.name(i)).append('=').append(form.value(i)).append('&');
            }
            body = sb.toString();
        } else if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        calls.add(request.method() + " " + request.url().encodedPath() + " " + body + request.url().query());
        // Counted only after recording, and decremented in finally, so a failing request still
        // leaves the count at zero.
        inFlight.incrementAndGet();
        try {
            return chain.proceed(request);
        } finally {
            inFlight.decrementAndGet();
        }
    };

    /** Waits until no call is under way and the replies have reached the screens. */
    protected static void settle() throws InterruptedException {
        // Three rounds, because a reply can start further calls. Each round waits until none are
        // in flight, runs the looper for 50 ms and sleeps 50 ms.
        for (int i = 0; i < 3; i++) {
            waitUntil("the calls under way", () -> inFlight.get() == 0);
            idle(50);
            Thread.sleep(50);
        }
    }

    @Before
    public void recordCalls() throws Exception {
        calls.clear();
        OkHttpClient client = HttpClientProvider.getClient();
        // The client is static and outlives a test, so the interceptor is added only once.
        // newBuilder keeps the client's other settings.
        if (!client.interceptors().contains(RECORDER)) {
            setStatic(HttpClientProvider.class, "client", client.newBuilder().addInterceptor(RECORDER).build());
        }
        // the verify-code countdown and the fast-click guard are static
        setStatic(ShareLoginHelper.class, "countingDown", false);
        // Zero lets the first tap of each test pass the fast-click guard.
        setStatic(ShareLoginHelper.class, "lastClickTime", 0L);
    }

    protected static String fetch(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setUseCaches(false); // not through the SDK's response cache
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream one token. An empty body would make next
            // throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** A field of the user as the server keeps it. */
    protected static String field(Account user, String name) {
        // getAsString also turns a number into its digits, so a balance of 0 reads as "0".
        return new JsonParser().parse(server.sdkUserJson(user.getUser().getId())).getAsJsonObject().get(name).getAsString();
    }

    /** The calls made so far to one route. */
    protected static List<String> calls(String route) {
        List<String> out = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                // The second space-separated token is the path. Comparing it in full with "/" +
                // route keeps one route from matching another that starts the same way.
                if (call.split(" ")[1].equals("/" + route)) {
                    out.add(call);
                }
            }
        }
        return out;
    }

    /** The last shown AlertDialog whose message holds the text, or null. */
    protected static AlertDialog alert(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back and takes only AlertDialogs still showing.
        // String.valueOf turns a null message into text so that contains can run.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage()).contains(text)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Taps the positive button of the dialog that shows the text. */
    protected static void confirm(String text) {
        waitUntil("the dialog " + text, () -> alert(text) != null);
        // alert is called again after the wait and returns the same showing dialog, whose positive
        // button is then tapped.
        alert(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    protected static View mineTab(Activity home) {
        ((CommonTabLayout) home.findViewById(R.id.home_main_tab)).getChildAt(2).performClick();
        idle(100);
        return tab(home, 2).getView();
    }
}
