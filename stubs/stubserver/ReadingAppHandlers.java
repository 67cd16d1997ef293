/*
 * Serves the reading app's endpoints from JSON files read once at construction, and keeps users,
 * SMS codes, verified phones, orders and search history in memory for as long as the object lives.
 * Each novel-API route goes through api(), which checks the HMAC-SHA256 sign and the time, runs
 * the handler under this object's lock, and encodes the result as plain text, GZIP or RC4/AES
 * ciphertext. A login needs sendSmsCode and then verifySmsCode, and each verification serves one
 * login only. The synchronized accessors at the end let other code read SMS codes and orders, pay
 * an order, grant VIP and replace the version answer.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the reading app's back-ends, all on one root: the novel API (signed requests, zipped or
 * ciphered answers), server time, chapter files, the user service (SMS code, login, profile), hot words,
 * search history, version check, the agreement pages, the VIP list with its billing stand-in (an order
 * stays unpaid; only StubServer.markOrderPaid pays it) and the ad files. Data: the files in data/reading.
 */
class ReadingAppHandlers {

    /** Same keys as the client's SignUtils and NovelApi.secretKey. */
    static final String SIGN_KEY = "ixverix-sign-key";
    static final String SECRET_KEY = "ixverix-novel-key";
    /** A signed request's time may differ this much from the server's (the client resyncs hourly). */
    static final long TIME_WINDOW = 2 * 3600000L;
    static final long DAY = 86400000L;

    private enum Encoding { TEXT, ZIP, CIPHER }

    private final File dir;
    private final JsonArray novels;
    private final JsonObject chapters;
    private final JsonArray categories;
    private final JsonArray hotWords;
    private final JsonArray plans;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final List<String> searchHistory = new ArrayList<>();
    private String version;
    private int nextUserId = 100001;
    private String lastOrderId;
    private String lastAlipayOrder;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    ReadingAppHandlers(File dir) throws IOException {
        this.dir = dir;
        novels = StubServer.readJson(new File(dir, "novels.json")).getAsJsonArray();
        chapters = StubServer.readJson(new File(dir, "chapters.json")).getAsJsonObject();
        categories = StubServer.readJson(new File(dir, "categories.json")).getAsJsonArray();
        hotWords = StubServer.readJson(new File(dir, "hotwords.json")).getAsJsonArray();
        plans = StubServer.readJson(new File(dir, "vipplans.json")).getAsJsonArray();
        version = StubServer.readText(new File(dir, "version.json"));
        for (JsonElement e : StubServer.readJson(new File(dir, "users.json")).getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject user = newUser(str(seed, "phoneNumber"), str(seed, "userId"));
            for (Map.Entry<String, JsonElement> field : seed.entrySet()) {
                user.add(field.getKey(), field.getValue());
            }
            users.put(str(user, "phoneNumber"), user);
            nextUserId = Math.max(nextUserId, Integer.parseInt(str(user, "userId")) + 1);
        }
    }

    void register(StubServer server) {
        server.route("/getServerTime.action", ex -> StubServer.send(ex, 200, "text/plain", String.valueOf(StubServer.now())));
        server.route("/getNovelsByZip.action", api(Encoding.ZIP, true, r -> novelList(obj(r))));
        server.route("/searchNovelsByZip.action", api(Encoding.ZIP, true, r -> searchNovels(obj(r))));
        server.route("/getAllChapters.action", api(Encoding.ZIP, true, this::chapterList));
        server.route("/getBatchInfo.action", api(Encoding.CIPHER, true, this::batchInfo));
        server.route("/getSorts.action", api(Encoding.CIPHER, false, r -> sorts()));
        server.route("/chapter/", this::chapterText);
        server.route("/sendSmsCode.action", api(Encoding.TEXT, true, r -> sendSmsCode(obj(r))));
        server.route("/verifySmsCode.action", api(Encoding.TEXT, true, r -> verifySmsCode(obj(r))));
        server.route("/login.action", api(Encoding.TEXT, true, r -> login(obj(r))));
        server.route("/updateProfile.action", api(Encoding.TEXT, true, r -> updateProfile(obj(r))));
        server.route("/fetchUserInfo.action", api(Encoding.TEXT, true, r -> fetchUserInfo(obj(r))));
        server.route("/getHotWords.action", api(Encoding.TEXT, true, r -> hotWords));
        server.route("/saveSearchHistory.action", api(Encoding.TEXT, true, r -> saveSearchHistory(obj(r))));
        server.route("/getVersion.action", api(Encoding.TEXT, true, r -> version));
        server.route("/Agreement.html", ex -> StubServer.send(ex, 200, "text/html", StubServer.readText(new File(dir, "Agreement.html"))));
        server.route("/notice.html", ex -> StubServer.send(ex, 200, "text/html", StubServer.readText(new File(dir, "notice.html"))));
        server.route("/viplist.action", this::vipList);
        server.route("/kfviplist.action", this::vipList);
        server.route("/vippay.action", this::vipPay);
        server.route("/index.php", this::shop);
        server.route("/gateway.do", this::alipayGateway);
        server.route("/captive.txt", ex -> StubServer.send(ex, 200, "text/plain", "Success"));
        server.route("/bannerad.txt", ex -> StubServer.send(ex, 200, "text/plain; charset=gbk",
                StubServer.readText(new File(dir, "bannerad.json")).getBytes(Charset.forName("GBK"))));
    }

    /** A request to the novel API: the parsed message (null when unsigned) and the server root. */
    private static final class Request {
        final JsonElement message;
        final String root;

        Request(JsonElement message, String root) {
            this.message = message;
            this.root = root;
        }
    }

    /**
     * An API call: the signed message (sign and time checked; otherwise the answer is "sign invalid!"),
     * the result (a String is sent as it is, JSON as JSON), in the encoding the client reads:
     * ZIP = GZIP of {"message": result}; CIPHER = {"message": URL-encoded Base64 of the ciphertext}.
     */
    private com.sun.net.httpserver.HttpHandler api(Encoding encoding, boolean signed, Function<Request, Object> call) {
        return ex -> {
            JsonElement message = null;
            if (signed) {
                message = checkSigned(StubServer.query(ex));
                if (message == null) {
                    StubServer.send(ex, 200, "text/plain", "sign invalid!");
                    return;
                }
            }
            Object result;
            synchronized (this) {
                result = call.apply(new Request(message, root(ex)));
            }
            String text = result instanceof String ? (String) result : gson.toJson((JsonElement) result);
            if (encoding == Encoding.TEXT) {
                StubServer.send(ex, 200, "text/plain", text);
                return;
            }
            JsonObject wrapper = new JsonObject();
            if (encoding == Encoding.ZIP) {
                wrapper.add("message", result instanceof String ? JsonParser.parseString(text) : (JsonElement) result);
                StubServer.send(ex, 200, "application/octet-stream", gzip(gson.toJson(wrapper).getBytes(StandardCharsets.UTF_8)));
            } else {
                wrapper.addProperty("message", URLEncoder.encode(encrypt(text), "UTF-8"));
                StubServer.send(ex, 200, "application/json", gson.toJson(wrapper));
            }
        };
    }

    private static String root(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
    }

    private JsonElement checkSigned(Map<String, String> query) {
        String message = query.get("message");
        String sign = query.get("sign");
        String time = query.get("time");
        if (message == null || sign == null || time == null) {
            return null;
        }
        try {
            if (Math.abs(StubServer.now() - Long.parseLong(time)) > TIME_WINDOW
                    || !MessageDigest.isEqual(sign(message, time).getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))) {
                return null;
            }
            return JsonParser.parseString(message);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonArray novelList(JsonObject m) {
        String category = str(m, "category");
        List<JsonObject> list = filter(m, "sortid");
        if (category.equals("search")) {
            list.removeIf(keywordMiss(str(m, "keyword"), true));
        } else if (category.equals("competitive") || category.equals("topline")) {
            list.removeIf(n -> !n.getAsJsonArray("lists").contains(new JsonPrimitive(category)));
        } else if (category.equals("shelves") || category.equals("popularity")) {
            if (category.equals("shelves") && !str(m, "like").isEmpty()) {
                List<String> likes = Arrays.asList(str(m, "like").split("[,|; ]+"));
                list.removeIf(n -> !likes.contains(str(n, "sortid")) && !likes.contains(sortName(str(n, "sortid"))));
            }
            list.sort(Comparator.comparingInt((JsonObject n) -> n.get("hits").getAsInt()).reversed());
        }
        return page(list, m);
    }

    private JsonArray searchNovels(JsonObject m) {
        List<JsonObject> list = filter(m, "sortid", "fullflag", "gender");
        list.removeIf(keywordMiss(str(m, "keyword"), false));
        return page(list, m);
    }

    /** The novels whose named fields equal the message's non-empty values. */
    private List<JsonObject> filter(JsonObject m, String... fields) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : novels) {
            list.add(e.getAsJsonObject());
        }
        for (String field : fields) {
            String value = str(m, field);
            if (!value.isEmpty()) {
                list.removeIf(n -> !str(n, field).equals(value));
            }
        }
        return list;
    }

    /** Title or author contains the keyword (ignoring case); an empty keyword misses all or none. */
    private static Predicate<JsonObject> keywordMiss(String keyword, boolean emptyMissesAll) {
        String k = keyword.trim().toLowerCase();
        if (k.isEmpty()) {
            return n -> emptyMissesAll;
        }
        return n -> !str(n, "articlename").toLowerCase().contains(k) && !str(n, "author").toLowerCase().contains(k);
    }

    private JsonArray page(List<JsonObject> list, JsonObject m) {
        int pageNum = Math.max(1, intOf(m, "pageNum", 1));
        int pageSize = intOf(m, "pageSize", 20);
        if (pageSize <= 0) {
            pageSize = 20;
        }
        JsonArray array = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < list.size() && i < pageNum * pageSize; i++) {
            array.add(bookItem(list.get(i)));
        }
        return array;
    }

    private JsonObject bookItem(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"articleid", "articlename", "cover", "info", "author", "sortid", "fullflag", "retained", "keywords"}) {
            o.addProperty(key, str(n, key));
        }
        JsonArray chs = chaptersOf(str(n, "articleid"));
        int words = 0;
        int free = 0;
        for (JsonElement e : chs) {
            words += str(e.getAsJsonObject(), "text").length();
            free += isFree(e.getAsJsonObject()) ? 1 : 0;
        }
        JsonObject last = chs.size() == 0 ? null : chs.get(chs.size() - 1).getAsJsonObject();
        o.addProperty("lastupdateChapter", last == null ? "0|0|" : str(last, "cId") + "|" + chs.size() + "|" + str(last, "cName"));
        o.addProperty("wordCount", words);
        o.addProperty("isvip", free < chs.size() ? "1" : "0");
        o.addProperty("freeChapterCount", free);
        o.addProperty("fullScore", n.get("fullScore").getAsInt());
        o.addProperty("scorerCount", n.get("scorerCount").getAsInt());
        return o;
    }

    /** The chapters after chapterNum (cNum counts from 1), at most pageSize of them. */
    private JsonObject chapterList(Request r) {
        JsonObject m = obj(r);
        String articleId = str(m, "articleId");
        int from = intOf(m, "chapterNum", 0);
        int pageSize = intOf(m, "pageSize", 100);
        JsonArray list = new JsonArray();
        JsonArray chs = chaptersOf(articleId);
        for (int i = Math.max(0, from); i < chs.size() && list.size() < pageSize; i++) {
            JsonObject c = chs.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("cId", str(c, "cId"));
            o.addProperty("cName", str(c, "cName"));
            o.addProperty("cNum", i + 1);
            o.addProperty("sprice", str(c, "sprice"));
            o.addProperty("file", articleId + "/" + str(c, "cId") + ".txt");
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("publicurl", r.root + "chapter/");
        o.addProperty("articleid", articleId);
        o.add("chapters", list);
        return o;
    }

    /** [{articleid}] -> [{articleid, lastupdateChapter}] for the known books. */
    private JsonArray batchInfo(Request r) {
        JsonArray result = new JsonArray();
        if (r.message != null && r.message.isJsonArray()) {
            for (JsonElement e : r.message.getAsJsonArray()) {
                JsonObject novel = novel(str(obj(e), "articleid"));
                if (novel != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("articleid", str(novel, "articleid"));
                    o.addProperty("lastupdateChapter", bookItem(novel).get("lastupdateChapter").getAsString());
                    result.add(o);
                }
            }
        }
        return result;
    }

    private JsonArray sorts() {
        JsonArray result = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("sortCount", String.valueOf(filter(o, "sortid").size()));
            result.add(o);
        }
        return result;
    }

    /** GET chapter/<articleid>/<cId>.txt: a free chapter's text; a priced one only with ?username= of a current VIP. */
    private void chapterText(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/chapter/".length()).split("/");
        JsonObject chapter = null;
        if (parts.length == 2) {
            for (JsonElement e : chaptersOf(parts[0])) {
                if ((str(e.getAsJsonObject(), "cId") + ".txt").equals(parts[1])) {
                    chapter = e.getAsJsonObject();
                }
            }
        }
        boolean open;
        synchronized (this) {
            open = chapter != null && (isFree(chapter) || isVip(userByName(StubServer.query(ex).get("username"))));
        }
        if (chapter == null) {
            StubServer.send(ex, 404, "text/plain", "not found");
        } else if (!open) {
            StubServer.send(ex, 402, "text/plain", "locked");
        } else {
            StubServer.send(ex, 200, "text/plain", str(chapter, "text"));
        }
    }

    private String sendSmsCode(JsonObject m) {
        String phone = str(m, "phone");
        if (!phone.matches("1\\d{10}")) {
            return "phone invalid!";
        }
        // No message is sent; the code is only stored, where smsCodeFor can read it.
        smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        return "sent";
    }

    private String verifySmsCode(JsonObject m) {
        String phone = str(m, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(m, "code"))) {
            return "code invalid!";
        }
        smsCodes.remove(phone);
        verifiedPhones.add(phone);
        return "success!";
    }

    /** Needs a phone whose code was just verified; makes the user on first login. */
    private Object login(JsonObject m) {
        String phone = str(m, "phone");
        if (!verifiedPhones.remove(phone)) {
            return "not verified!";
        }
        JsonObject user = users.get(phone);
        if (user == null) {
            user = newUser(phone, String.valueOf(nextUserId++));
            users.put(phone, user);
        }
        user.addProperty("loginType", str(m, "loginType"));
        user.addProperty("loginTime", StubServer.now());
        return userOut(user);
    }

    private String updateProfile(JsonObject m) {
        JsonObject user = userByName(str(m, "userName"));
        if (user == null) {
            return "user not found!";
        }
        for (String key : new String[]{"like", "nickName", "sex", "birthday", "city"}) {
            if (m.has(key)) {
                user.addProperty(key, str(m, key));
            }
        }
        return "success!";
    }

    private Object fetchUserInfo(JsonObject m) {
        JsonObject user = users.get(str(m, "phone"));
        return user == null ? "user not found!" : userOut(user);
    }

    private String saveSearchHistory(JsonObject m) {
        searchHistory.add(str(m, "articlename") + "|" + str(m, "keyword"));
        return "success!";
    }

    private JsonObject newUser(String phone, String id) {
        JsonObject u = new JsonObject();
        for (String key : new String[]{"loginType", "nickName", "channel", "tickets", "sex", "birthday", "photo", "city", "like",
                "field1", "field2", "field3", "field4", "field5"}) {
            u.addProperty(key, "");
        }
        for (String key : new String[]{"coins", "experience", "stase", "userType", "forbidden", "paytimes"}) {
            u.addProperty(key, "0");
        }
        for (String key : new String[]{"loginTime", "expirytime", "vipStarTile", "readingTime"}) {
            u.addProperty(key, 0L);
        }
        u.addProperty("userId", id);
        u.addProperty("userName", id);
        u.addProperty("phoneNumber", phone);
        u.addProperty("level", "1");
        u.addProperty("createAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(StubServer.now())));
        return u;
    }

    /** The user as the app reads it (MissUser): isVip follows the stored expiry. */
    private JsonObject userOut(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.addProperty("isVip", isVip(user) ? "1" : "0");
        return o;
    }

    private static boolean isVip(JsonObject user) {
        return user != null && user.get("expirytime").getAsLong() > StubServer.now();
    }

    private JsonObject userByName(String userName) {
        for (JsonObject u : users.values()) {
            if (str(u, "userName").equals(userName)) {
                return u;
            }
        }
        return null;
    }

    /** viplist.action / kfviplist.action?message={username:".."}&sign&time&app_name&package_name */
    private void vipList(HttpExchange ex) throws IOException {
        JsonElement message = checkSigned(StubServer.query(ex));
        if (message == null) {
            StubServer.send(ex, 403, "text/plain", "sign invalid!");
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>开通VIP</title></head><body>");
        synchronized (this) {
            JsonObject user = userByName(str(obj(message), "username"));
            if (user == null) {
                StubServer.send(ex, 404, "text/plain", "user not found!");
                return;
            }
            html.append("<p>ID:").append(str(user, "userName")).append(" VIP: ").append(isVip(user)
                    ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("expirytime").getAsLong())) : "-").append("</p><ul>");
            for (JsonElement e : plans) {
                JsonObject plan = e.getAsJsonObject();
                html.append("<li>").append(str(plan, "name")).append(" ").append(str(plan, "days")).append("天 ￥").append(str(plan, "price"))
                        .append(" <a href=\"vippay.action?plan=").append(str(plan, "id")).append("&amp;username=").append(str(user, "userName"))
                        .append(ex.getRequestURI().getPath().startsWith("/kf") ? "&amp;kf=1" : "")
                        .append("\">支付</a></li>");
            }
        }
        StubServer.send(ex, 200, "text/html", html.append("</ul></body></html>").toString());
    }

    /**
     * vippay.action?plan=..&username=..[&kf=1]: makes an order, which stays unpaid, and sends the page to WeChat pay
     * with it: weixin://wap/pay?.. (H5 pay), or kfweixin://{"payInfo":{..}} (app pay) from the kfviplist page.
     */
    private void vipPay(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        JsonObject order = new JsonObject();
        synchronized (this) {
            JsonObject plan = null;
            for (JsonElement e : plans) {
                if (str(e.getAsJsonObject(), "id").equals(q.get("plan"))) {
                    plan = e.getAsJsonObject();
                }
            }
            if (plan == null || userByName(q.get("username")) == null) {
                StubServer.send(ex, 404, "text/plain", "not found");
                return;
            }
            lastOrderId = "order" + (orders.size() + 1);
            order.addProperty("id", lastOrderId);
            order.addProperty("username", q.get("username"));
            order.add("plan", plan);
            order.addProperty("paid", false);
            orders.put(lastOrderId, order);
        }
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("appid", "wxstandin");
        payInfo.addProperty("partnerid", "standin");
        payInfo.addProperty("prepayid", str(order, "id"));
        payInfo.addProperty("package", "Sign=WXPay");
        payInfo.addProperty("noncestr", String.format("%016x", random.nextLong()));
        payInfo.addProperty("timestamp", String.valueOf(StubServer.now() / 1000));
        // The sign is random hex, not a signature computed over the other fields as WeChat Pay
        // requires. The appid and partnerid are fixed values, so WeChat itself would not accept
        // this payInfo.
        payInfo.addProperty("sign", String.format("%016x", random.nextLong()));
        JsonObject appPay = new JsonObject();
        appPay.add("payInfo", payInfo);
        String payUrl = "1".equals(q.get("kf"))
                ? "kfweixin://" + URLEncoder.encode(gson.toJson(appPay), "UTF-8")
                : "weixin://wap/pay?" + URLEncoder.encode("prepayid=" + str(payInfo, "prepayid") + "&package=" + str(payInfo, "package")
                        + "&noncestr=" + str(payInfo, "noncestr") + "&sign=" + str(payInfo, "sign"), "UTF-8");
        StubServer.send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + str(order, "id") + " " + str(order.getAsJsonObject("plan"), "name") + " ￥" + str(order.getAsJsonObject("plan"), "price")
                + "</p><p>未支付</p><p><a href=\"" + payUrl + "\">微信支付</a></p><script>location.href = \"" + payUrl + "\";</script></body></html>");
    }

    /** The shop pages: index.php?r=index/search&kw=.. lists the novels whose title or author holds kw. */
    private void shop(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String kw = q.containsKey("kw") ? q.get("kw") : "";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(kw).append("</title></head><body><div class=\"main-title\">").append(kw).append("</div><ul>");
        for (JsonElement e : novels) {
            JsonObject novel = e.getAsJsonObject();
            if ("index/detail".equals(q.get("r")) ? str(novel, "articleid").equals(q.get("id"))
                    : !kw.isEmpty() && (str(novel, "articlename").contains(kw) || str(novel, "author").contains(kw))) {
                html.append("<li><a href=\"index.php?r=index/detail&amp;id=").append(str(novel, "articleid")).append("\">")
                        .append(str(novel, "articlename")).append("</a> ").append(str(novel, "author")).append("</li>");
            }
        }
        StubServer.send(ex, 200, "text/html", html.append("</ul></body></html>").toString());
    }

    /** The Alipay gateway stand-in: it takes the order form and answers that the order is unpaid. */
    private void alipayGateway(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServer.params(ex);
        synchronized (this) {
            lastAlipayOrder = new String(StubServer.body(ex), StandardCharsets.UTF_8);
        }
        // Every request gets the same not-paid answer under alipay_trade_response, whatever method
        // or signature the form carries. The real Alipay gateway checks the signature and names
        // the response key after the method that was called.
        StubServer.send(ex, 200, "application/json", "{\"alipay_trade_response\":{\"code\":\"40004\",\"msg\":\"Business Failed\","
                + "\"sub_code\":\"ACQ.TRADE_NOT_PAID\",\"app_id\":" + gson.toJson(String.valueOf(form.get("app_id"))) + "}}");
    }

    synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String lastAlipayOrder() {
        return lastAlipayOrder;
    }

    synchronized String lastOrderId() {
        return lastOrderId;
    }

    synchronized boolean markOrderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        JsonObject user = order == null ? null : userByName(str(order, "username"));
        if (user == null || order.get("paid").getAsBoolean()) {
            return false;
        }
        order.addProperty("paid", true);
        long from = Math.max(StubServer.now(), user.get("expirytime").getAsLong());
        user.addProperty("expirytime", from + order.getAsJsonObject("plan").get("days").getAsLong() * DAY);
        user.addProperty("paytimes", String.valueOf(Integer.parseInt(str(user, "paytimes")) + 1));
        return true;
    }

    synchronized boolean setVip(String phone, long expiry) {
        JsonObject user = users.get(phone);
        if (user != null) {
            user.addProperty("expirytime", expiry);
        }
        return user != null;
    }

    synchronized void setVersion(String json) {
        version = json;
    }

    synchronized String userJson(String phone) {
        JsonObject user = users.get(phone);
        return user == null ? null : gson.toJson(userOut(user));
    }

    private JsonObject novel(String articleId) {
        for (JsonElement e : novels) {
            if (str(e.getAsJsonObject(), "articleid").equals(articleId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray chaptersOf(String articleId) {
        JsonElement e = chapters.get(articleId);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private String sortName(String sortId) {
        for (JsonElement e : categories) {
            if (str(e.getAsJsonObject(), "sortid").equals(sortId)) {
                return str(e.getAsJsonObject(), "sortName");
            }
        }
        return "";
    }

    private static boolean isFree(JsonObject chapter) {
        return str(chapter, "sprice").equals("0");
    }

    private static JsonObject obj(Request r) {
        return obj(r.message);
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String sign(String message, String time) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((message + time).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    /** Base64 of RC4(key) when that is under 1024 characters, else Base64 of AES/ECB/PKCS5 (key = MD5 of the key). */
    static String encrypt(String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            byte[] key = SECRET_KEY.getBytes(StandardCharsets.UTF_8);
            String shortText = Base64.getEncoder().encodeToString(rc4(key, plain));
            if (shortText.length() < 1024) {
                return shortText;
            }
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
            return Base64.getEncoder().encodeToString(aes.doFinal(plain));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
