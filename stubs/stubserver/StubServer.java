package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in server (not the real back-ends): one small JDK HTTP server on 127.0.0.1 that answers every
 * back-end the programs call, from the files in its data folder and the request. The reading app's
 * back-ends are in ReadingAppHandlers (data in <dataDir>/reading); the reader SDK's API, chapter host, H5,
 * pay, font and image pages in SdkHandlers, SdkBooks and SdkBookHelp (data in <dataDir>/sdk). Test-only hooks
 * are the public methods below; they are not reachable over HTTP.
 * <p>
 * Start: {@code new StubServer(new File("stubs/data")).start(0)} (0 = a free port), then
 * {@link #getRootUrl()}; or {@code java stubserver.StubServer <port> [dataDir]}, which prints the root URL.
 */
public class StubServer {

    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    /** Each exchange's request body: the JDK server's exchange attributes are one map per context, shared by all requests. */
    private static final Map<HttpExchange, byte[]> BODIES = new ConcurrentHashMap<>();
    private final ReadingAppHandlers reading;
    private final SdkHandlers sdk;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataDir) throws IOException {
        reading = new ReadingAppHandlers(new File(dataDir, "reading"));
        reading.register(this);
        sdk = new SdkHandlers(new File(dataDir, "sdk"));
        sdk.register(this);
    }

    /** Answers an exact path, or every path under it when it ends with "/". */
    void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * The root for the SDK's preferences root_url_key and chapter_url_key: without the final "/", since the
     * SDK adds "/" + method, and a path that starts with "//" is read as a host by the JDK server.
     */
    public String getSdkRootUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The SMS code last "sent" to the phone and not yet used, or null. */
    public String smsCodeFor(String phone) {
        return reading.smsCodeFor(phone);
    }

    /** The form body of the last order sent to the Alipay gateway stand-in, or null. */
    public String lastAlipayOrder() {
        return reading.lastAlipayOrder();
    }

    /** The id of the VIP order made last (orders start unpaid), or null. */
    public String lastOrderId() {
        return reading.lastOrderId();
    }

    /** Marks an unpaid VIP order paid and extends its user's VIP by the plan's days. */
    public boolean markOrderPaid(String orderId) {
        return reading.markOrderPaid(orderId);
    }

    /** Sets the VIP expiry (epoch ms) of the user with this phone; false if there is none. */
    public boolean setVip(String phone, long expiry) {
        return reading.setVip(phone, expiry);
    }

    /** Replaces the version check answer (JSON text). */
    public void setVersion(String json) {
        reading.setVersion(json);
    }

    /** The stored user with this phone as the app receives it (JSON), or null. */
    public String userJson(String phone) {
        return reading.userJson(phone);
    }

    /** The SDK sign-in code last "sent" to the mobile number and not yet used, or null. */
    public String sdkSmsCodeFor(String mobile) {
        return sdk.smsCodeFor(mobile);
    }

    /** The id of the SDK pay order (recharge or monthly) made last; orders start unpaid. Or null. */
    public String sdkLastOrderId() {
        return sdk.lastOrderId();
    }

    /** Marks an unpaid SDK order paid: a recharge adds its coins and vouchers, a monthly plan extends VIP. */
    public boolean sdkMarkOrderPaid(String orderId) {
        return sdk.markOrderPaid(orderId);
    }

    /** Adds coins and vouchers to the SDK account with this mobile number (or user id). */
    public boolean sdkCredit(String mobileOrUserId, int coins, int vouchers) {
        return sdk.credit(mobileOrUserId, coins, vouchers);
    }

    /** Sets the monthly VIP expiry (epoch seconds) of the SDK account with this mobile number (or user id). */
    public boolean sdkSetMonthly(String mobileOrUserId, long expirySeconds) {
        return sdk.setMonthly(mobileOrUserId, expirySeconds);
    }

    /** The SDK account with this mobile number (or user id) as the server holds it (JSON), or null. */
    public String sdkUserJson(String mobileOrUserId) {
        return sdk.userJson(mobileOrUserId);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            BODIES.put(ex, ex.getRequestBody().readAllBytes());
            // the SDK joins its root and the method with "/", so a root that ends with "/" gives "//"
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            HttpHandler handler = routes.get(path);
            if (handler == null) {
                String best = "";
                for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                        best = e.getKey();
                        handler = e.getValue();
                    }
                }
            }
            if (handler == null) {
                send(ex, 404, "text/plain", "not found");
            } else {
                handler.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
                // the answer had already begun
            }
        } finally {
            BODIES.remove(ex);
            ex.close();
        }
    }

    /** The query parameters, URL-decoded as UTF-8. */
    static Map<String, String> query(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        return raw == null ? new HashMap<>() : decodePairs(raw);
    }

    private static Map<String, String> decodePairs(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** The request body of an exchange under way. */
    public static byte[] body(HttpExchange ex) {
        return BODIES.get(ex);
    }

    /** The query parameters and, for a form POST, the form fields (URL-decoded as UTF-8). */
    static Map<String, String> params(HttpExchange ex) {
        Map<String, String> map = query(ex);
        byte[] body = body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body != null && body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            map.putAll(decodePairs(new String(body, StandardCharsets.UTF_8)));
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(readText(file));
    }

    /** Wall-clock time in ms. Read through java.time so that it stays real under Robolectric, which fakes System.currentTimeMillis in app code. */
    static long now() {
        return Clock.systemUTC().millis();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = new StubServer(new File(args.length > 1 ? args[1] : "stubs/data")).start(port);
        System.out.println(stub.getRootUrl());
    }
}
