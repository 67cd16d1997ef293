package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the reader SDK's back-ends (not the real ones): accounts and phone sign-in with a code the
 * server keeps, balances and vouchers, shelf sync, chapter purchases that hand out chapter keys only as the
 * balance, monthly-VIP and new-user rules allow, and the billing stand-in (recharge and monthly orders stay
 * unpaid; only StubServer.sdkMarkOrderPaid pays one). Third-party sign-in always fails. Each call is the API
 * root + "/" + the method name (reads GET query, changes POST form) and answers JSON; a token that is not
 * signed in gets {"ok":false,"code":"TOKEN_INVALID"}. Books, chapters, search and the H5 pages are in
 * SdkBooks, book help in SdkBookHelp. Data: the files in data/sdk; times in epoch seconds where the client
 * reads seconds, dates as ISO-8601 UTC.
 */
public class SdkHandlers {

    static final long DAY_S = 86400L;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The orderInfo (with its random trade number) of each order sdkMarkOrderPaid paid, of every server in this JVM. */
    private static final Set<String> PAID_ORDER_INFOS = ConcurrentHashMap.newKeySet();

    /** One call: its parameters (query and form fields), path and the root URL it came to (ends with "/"). */
    static final class Req {
        final Map<String, String> p;
        final String path;
        final String root;

        Req(HttpExchange ex) {
            p = StubServer.params(ex);
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            root = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        }

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A call's result: JSON, a String (an HTML page) or byte[] (a file). */
    interface Call {
        Object apply(Req r) throws Exception;
    }

    final SdkBooks books;
    final SdkBookHelp help;
    final JsonObject config;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private String lastOrderId;
    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    SdkHandlers(File dir) throws IOException {
        config = StubServer.readJson(new File(dir, "config.json")).getAsJsonObject();
        for (JsonElement e : StubServer.readJson(new File(dir, "users.json")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "_id"), u);
            tokens.put(s(u, "token"), s(u, "_id"));
        }
        books = new SdkBooks(this, dir);
        help = new SdkBookHelp(this, dir);
    }

    void register(StubServer s) {
        api(s, this::sendVerifyCode, "sendVerifyCode");
        api(s, this::phoneLogin, "phoneLogin");
        api(s, r -> fail("AUTHENTICATION_FAILED"), "thirdPartyLogin", "bindThirdPartyAccount");
        api(s, r -> withUser(r, u -> {
            String err = bindCheck(u, r.get("mobile"));
            return err != null ? fail(err) : sendVerifyCode(r);
        }), "requestVerifyCode");
        api(s, r -> withUser(r, u -> bindPhone(u, r)), "bindPhone");
        api(s, r -> {
            tokens.remove(r.get("token"));
            return ok();
        }, "logout");
        api(s, r -> withUser(r, this::userInfo), "getUserInfo");
        api(s, r -> withUser(r, this::balance), "getPayBalance");
        api(s, r -> withUser(r, u -> ok("purchase", u.has("owned"), "charge", paidOrders(u, "charge").size() > 0, "register", true)),
                "getUserAttribute");
        api(s, r -> withUser(r, u -> ok("blockManager", u.has("blockManager") ? u.get("blockManager") : new JsonArray())), "getUserAdmin");
        api(s, r -> withUser(r, u -> ok("appUpdateReward", false)), "getUserVipInfo");
        api(s, r -> withUser(r, u -> ok("data", obj("advert", obj("img", s(config.getAsJsonObject("newUserGift"), "img")),
                "canRecvGiftBagTheNDay", isNewUser(u) && !today().equals(s(u, "giftDay"))))), "getNewUserRewardStatus");
        api(s, r -> withUser(r, this::newUserGift), "sendNewUserVoucher");
        api(s, r -> withUser(r, u -> redeem(u, r)), "convertTicket");
        api(s, r -> withUser(r, u -> {
            u.addProperty("gender", r.get("gender"));
            return ok();
        }), "changeGender");
        api(s, r -> ok(), "uploadUserAction", "clearDeviceInfo", "postBookClick", "feedbackSearchResult", "uploadH5AppEvent",
                "reportChapter");
        s.route("/v1.0.0/h/warehouse/log/error/receive/", ex -> StubServer.send(ex, 200, "application/json", "{\"ok\":true}"));
        api(s, r -> config.get("onlineParams"), "getOnlineParams");
        api(s, r -> {
            // the API roots that replace a client's built-in ones: this server's own
            JsonArray roots = new JsonArray();
            roots.add(r.root.substring(0, r.root.length() - 1));
            return ok("data", obj("remoteUrl", roots));
        }, "getOnlineConfig");
        api(s, r -> withUser(r, u -> ok("vouchers", page(vouchers(u, r.get("type")), r))), "getVouchers");
        api(s, r -> withUser(r, u -> ok("orders", page(array(u, "purchases"), r))), "getConsumeRecords");
        api(s, r -> withUser(r, u -> ok("bind", obj("mobile", l(u, "mobile") == 0 ? "" : s(u, "mobile"), "weixin", "", "qq", "", "weibo", ""))),
                "getBindInfo");
        api(s, r -> withUser(r, u -> readingPacket(u, r)), "getReadingPacket");
        api(s, r -> withUser(r, u -> ok("mounts", 0)), "shareThemeWeek");

        // shelf
        api(s, r -> withUser(r, this::bookRecords), "getBookRecords");
        api(s, r -> withUser(r, u -> ok("books", shelfBooks(u, r.get("ids")))), "getShelfBooks");
        api(s, r -> withUser(r, u -> sync(u, "shelf", r.get("ids"), true)), "syncShelfAdd");
        api(s, r -> withUser(r, u -> sync(u, "shelf", r.get("ids"), false)), "syncShelfRemove");
        api(s, r -> withUser(r, u -> sync(u, "feed", r.get("ids"), true)), "syncFeedAdd");
        api(s, r -> withUser(r, u -> sync(u, "feed", r.get("ids"), false)), "syncFeedRemove");
        api(s, r -> withUser(r, u -> uploadReadRecord(u, r.get("records"))), "uploadReadRecord");

        // chapter purchases and keys
        api(s, r -> ok("levels", config.get("batchLevels")), "getBatchLevels");
        api(s, r -> withUser(r, u -> price(u, r.get("bookId"), target(r))), "getBatchPayPrice");
        api(s, r -> withUser(r, u -> pay(u, r.get("bookId"), target(r), false)), "batchChapterPay", "batchBalancePay", "fetchBatchPayInfo");
        api(s, r -> withUser(r, u -> pay(u, r.get("bookId"), target(r), true)), "batchNewUserChapterKeys");
        api(s, r -> withUser(r, u -> purchaseChapter(u, r)), "purchaseChapter");
        api(s, r -> withUser(r, u -> ok("keys", keys(u, r.get("bookId"), Boolean.parseBoolean(r.get("monthly"))))), "fetchPurchasedKeys");
        api(s, r -> withUser(r, u -> ok("chapters", keys(u, r.get("bookId"), Boolean.parseBoolean(r.get("vip"))))), "fetchChapterList");
        api(s, r -> {
            JsonObject d = config.getAsJsonObject("bookDiscounts").getAsJsonObject(r.get("bookId"));
            return ok("doc", obj("discount", d != null ? d : obj("priceDiscount", 1, "priceDiscountEnabled", false, "discountText", "")));
        }, "getBookPriceInfo");

        // billing stand-in
        api(s, r -> ok("product", products("chargeChannels", "chargePlans")), "getChargeTypes");
        api(s, r -> ok("products", products("monthChannels", "monthPlans")), "getMonthChargeTypes");
        api(s, r -> withUser(r, u -> {
            JsonObject o = newOrder(u, r.get("productId"), r.get("payType"));
            return o == null ? fail("INVALID_PARAMS") : ok("payId", s(o, "_id"), "orderId", s(o, "_id"), "orderInfo", s(o, "orderInfo"));
        }), "createPayOrder");
        api(s, r -> {
            JsonObject o = orders.get(r.get("payId"));
            return o == null ? fail("NOT_FOUND") : ok("payId", s(o, "_id"), "paid", o.get("paid").getAsBoolean());
        }, "getPayOrder");
        api(s, r -> withUser(r, u -> {
            JsonObject o = orders.get(r.get("payId"));
            if (o != null && s(o, "user").equals(s(u, "_id")) && !o.get("paid").getAsBoolean()) {
                orders.remove(r.get("payId"));
            }
            return ok();
        }), "cancelPay", "deletePayOrder");
        api(s, r -> withUser(r, u -> ok("orders", page(chargeRecords(u), r))), "getChargeRecords");
        api(s, this::payPage, "publicPay/forAndroidApp");

        books.register(s);
        help.register(s);
    }

    /** Answers root + "/" + each name with the call's result; calls run one at a time. */
    void api(StubServer s, Call call, String... names) {
        for (String name : names) {
            s.route("/" + name, ex -> {
                Object result;
                try {
                    synchronized (this) {
                        result = call.apply(new Req(ex));
                    }
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
                if (result == null) {
                    StubServer.send(ex, 404, "text/plain", "not found");
                } else if (result instanceof byte[]) {
                    StubServer.send(ex, 200, "application/octet-stream", (byte[]) result);
                } else if (result instanceof String) {
                    StubServer.send(ex, 200, "text/html", (String) result);
                } else {
                    StubServer.send(ex, 200, "application/json", GSON.toJson((JsonElement) result));
                }
            });
        }
    }

    interface UserCall {
        Object apply(JsonObject user) throws Exception;
    }

    Object withUser(Req r, UserCall call) throws Exception {
        JsonObject u = user(r);
        return u == null ? fail("TOKEN_INVALID") : call.apply(u);
    }

    JsonObject user(Req r) {
        String id = tokens.get(r.get("token"));
        return id == null ? null : users.get(id);
    }

    /** The account with this user id or mobile number. */
    JsonObject find(String idOrMobile) {
        for (JsonObject u : users.values()) {
            if (s(u, "_id").equals(idOrMobile) || s(u, "mobile").equals(idOrMobile)) {
                return u;
            }
        }
        return null;
    }

    private Object sendVerifyCode(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("INVALID_PARAMS");
        }
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private boolean takeCode(String mobile, String code) {
        String kept = smsCodes.get(mobile);
        if (kept == null || !kept.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private Object phoneLogin(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("INVALID_PARAMS");
        }
        if (!takeCode(mobile, r.get("code"))) {
            return fail("INVALID_CODE");
        }
        JsonObject u = find(mobile);
        boolean isNew = u == null;
        if (isNew) {
            String id = "u" + (9000 + nextId++);
            u = obj("_id", id, "nickname", "书友" + mobile.substring(7), "mobile", Long.parseLong(mobile), "gender", "male", "lv", 1,
                    "avatar", "/images/avatar/" + id + ".png", "balance", 0, "voucherBalance", 0, "beanVoucherBalance", 0, "monthly", 0,
                    "newUserUntil", nowS() + config.get("newUserDays").getAsLong() * DAY_S, "created", iso(StubServer.now()),
                    "vouchers", new JsonArray(), "shelf", new JsonArray(), "feed", new JsonArray(), "records", new JsonObject());
            users.put(id, u);
        }
        if (b(u, "banned")) {
            return fail("BANNED_USER");
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, s(u, "_id"));
        return ok("token", token, "isNew", isNew, "bindMobile", true, "user", userOut(u));
    }

    static JsonObject userOut(JsonObject u) {
        return obj("_id", s(u, "_id"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "lv", u.get("lv"), "gender", s(u, "gender"),
                "mobile", u.get("mobile"), "blockManager", u.get("blockManager"));
    }

    private String bindCheck(JsonObject u, String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return "INVALID_PARAMS";
        }
        JsonObject owner = find(mobile);
        if (owner != null && owner != u) {
            return "MOBILE_HAD_BIND";
        }
        return l(u, "mobile") != 0 ? "USER_ALREADY_BIND" : null;
    }

    /** After requestVerifyCode (or the user's confirmed conflict): a valid code moves the number to this account. */
    private Object bindPhone(JsonObject u, Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("INVALID_PARAMS");
        }
        if (!takeCode(mobile, r.get("code"))) {
            return fail("INVALID_CODE");
        }
        JsonObject owner = find(mobile);
        if (owner != null) {
            owner.addProperty("mobile", 0);
        }
        u.addProperty("mobile", Long.parseLong(mobile));
        return ok();
    }

    private JsonObject userInfo(JsonObject u) {
        long left = l(u, "monthly") - nowS();
        return ok("nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "lv", u.get("lv"), "mobile", l(u, "mobile"), "gender", s(u, "gender"),
                "lastDay", left > 0 ? (left + DAY_S - 1) / DAY_S : 0,
                "nicknameUpdated", u.has("nicknameUpdated") ? s(u, "nicknameUpdated") : s(u, "created"));
    }

    private JsonObject balance(JsonObject u) {
        return ok("balance", l(u, "balance"), "voucherBalance", l(u, "voucherBalance"), "beanVoucherBalance", l(u, "beanVoucherBalance"),
                "isNewUser", isNewUser(u), "time", l(u, "newUserUntil"), "isMonthly", isMonthly(u), "monthly", l(u, "monthly"),
                "voucherSum", l(u, "voucherBalance"), "voucherCount", vouchers(u, "0").size());
    }

    static boolean isMonthly(JsonObject u) {
        return l(u, "monthly") > nowS();
    }

    static boolean isNewUser(JsonObject u) {
        return l(u, "newUserUntil") > nowS();
    }

    private Object newUserGift(JsonObject u) {
        if (!isNewUser(u)) {
            return fail("NOT_NEW_USER");
        }
        if (today().equals(s(u, "giftDay"))) {
            return fail("ALREADY_RECEIVED");
        }
        int num = config.getAsJsonObject("newUserGift").get("num").getAsInt();
        int day = config.getAsJsonObject("newUserGift").get("day").getAsInt();
        grant(u, num, "新用户礼包");
        u.addProperty("monthly", Math.max(nowS(), l(u, "monthly")) + day * DAY_S);
        u.addProperty("giftDay", today());
        return ok("num", num, "day", day);
    }

    /** A redeem code, sent as sn (or, by one caller, as the third argument, flag); each account uses a code once. */
    private Object redeem(JsonObject u, Req r) {
        for (JsonElement e : config.getAsJsonArray("redeemCodes")) {
            JsonObject code = e.getAsJsonObject();
            String sn = s(code, "sn");
            if (sn.equalsIgnoreCase(r.get("sn")) || sn.equalsIgnoreCase(r.get("flag"))) {
                JsonArray used = array(u, "redeemed");
                if (used.contains(new JsonPrimitive(sn))) {
                    return obj("ok", false, "err", "兑换码已使用");
                }
                used.add(sn);
                grant(u, code.get("vouchers").getAsInt(), "兑换码");
                return ok("codeInfo", obj("info", s(code, "info")));
            }
        }
        return obj("ok", false, "err", "兑换码无效");
    }

    /** The reading reward: once a day, after the online parameter read_packet_total_timer_count minutes. */
    private Object readingPacket(JsonObject u, Req r) {
        int needed = Integer.parseInt(s(config.getAsJsonObject("onlineParams"), "read_packet_total_timer_count"));
        if (r.num("minutes", 0) < needed || today().equals(s(u, "packetDay"))) {
            return obj("ok", false);
        }
        u.addProperty("packetDay", today());
        grant(u, config.get("readingPacket").getAsInt(), "阅读红包");
        return ok();
    }

    /** Adds vouchers (one record, valid a year). */
    void grant(JsonObject u, int amount, String des) {
        if (amount <= 0) {
            return;
        }
        u.addProperty("voucherBalance", l(u, "voucherBalance") + amount);
        array(u, "vouchers").add(obj("_id", "v" + (1000 + nextId++), "amount", amount, "balance", amount, "from", des,
                "created", iso(StubServer.now()), "expired", iso(StubServer.now() + 365 * DAY_S * 1000)));
    }

    private void spendVouchers(JsonObject u, long amount) {
        u.addProperty("voucherBalance", l(u, "voucherBalance") - amount);
        for (JsonElement e : array(u, "vouchers")) {
            JsonObject v = e.getAsJsonObject();
            long take = Math.min(amount, l(v, "balance"));
            v.addProperty("balance", l(v, "balance") - take);
            amount -= take;
        }
    }

    /** type 0 usable, 1 used up, 2 expired, anything else all. */
    private List<JsonElement> vouchers(JsonObject u, String type) {
        List<JsonElement> list = new ArrayList<>();
        String now = iso(StubServer.now());
        for (JsonElement e : array(u, "vouchers")) {
            JsonObject v = e.getAsJsonObject();
            boolean expired = s(v, "expired").compareTo(now) < 0;
            boolean used = l(v, "balance") == 0;
            if (type.equals("0") ? !expired && !used : type.equals("1") ? used : !type.equals("2") || expired && !used) {
                list.add(v);
            }
        }
        return list;
    }

    private JsonObject bookRecords(JsonObject u) {
        JsonArray list = new JsonArray();
        for (String type : new String[]{"shelf", "feed"}) {
            for (JsonElement id : array(u, type)) {
                JsonObject book = books.book(id.getAsString());
                JsonObject record = u.getAsJsonObject("records").getAsJsonObject(id.getAsString());
                String updated = book != null ? s(book, "updated") : iso(0);
                list.add(obj("id", id.getAsString(), "type", type.equals("shelf") ? "0" : "1", "updated", updated,
                        "recordUpdated", record != null ? s(record, "updated") : updated));
            }
        }
        return ok("books", list);
    }

    private JsonArray shelfBooks(JsonObject u, String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject book = books.book(id.trim());
            if (book != null) {
                JsonObject o = books.summary(book);
                JsonObject record = u.getAsJsonObject("records").getAsJsonObject(id.trim());
                if (record != null) {
                    JsonObject rr = record.deepCopy();
                    rr.addProperty("book", id.trim());
                    o.add("readRecord", rr);
                }
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject sync(JsonObject u, String list, String ids, boolean add) {
        JsonArray array = array(u, list);
        for (String id : ids.split(",")) {
            JsonPrimitive p = new JsonPrimitive(id.trim());
            if (add && !id.trim().isEmpty() && !array.contains(p) && books.book(id.trim()) != null) {
                array.add(p);
            } else if (!add) {
                array.remove(p);
            }
        }
        return ok("bookshelfUpdated", iso(StubServer.now()));
    }

    /** records = JSON [{book, tocId, tocName, order, wordIndex, title}]. */
    private JsonObject uploadReadRecord(JsonObject u, String records) {
        String now = iso(StubServer.now());
        for (JsonElement e : com.google.gson.JsonParser.parseString(records.isEmpty() ? "[]" : records).getAsJsonArray()) {
            JsonObject rec = e.getAsJsonObject().deepCopy();
            String book = s(rec, "book");
            rec.remove("book");
            rec.addProperty("updated", now);
            u.getAsJsonObject("records").add(book, rec);
        }
        return ok("recordUpdated", now);
    }

    /**
     * The chapter orders a call names: orders ("[5,6]" or "5,6"); else count chapters from start (an order
     * counting from 1; 0 means the first) or from the chapter with id chapterId; else, with neither start nor
     * count, the whole book.
     */
    private List<Integer> target(Req r) {
        List<Integer> list = new ArrayList<>();
        for (String part : r.get("orders").replaceAll("[\\[\\]\\s\"]", "").split(",")) {
            if (part.matches("\\d+")) {
                list.add(Integer.parseInt(part));
            }
        }
        JsonObject book = books.book(r.get("bookId"));
        if (!list.isEmpty() || book == null) {
            return list;
        }
        int size = book.getAsJsonArray("chapters").size();
        int start = Math.max(1, r.num("start", 1));
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            if (s(e.getAsJsonObject(), "id").equals(r.get("chapterId"))) {
                start = e.getAsJsonObject().get("order").getAsInt();
            }
        }
        int count = r.get("start").isEmpty() && r.get("count").isEmpty() && r.get("chapterId").isEmpty() ? size : r.num("count", 1);
        for (int i = start; i < start + count && i <= size; i++) {
            list.add(i);
        }
        return list;
    }

    private static JsonArray owned(JsonObject u, String bookId) {
        if (!u.has("owned")) {
            u.add("owned", new JsonObject());
        }
        JsonObject owned = u.getAsJsonObject("owned");
        if (!owned.has(bookId)) {
            owned.add(bookId, new JsonArray());
        }
        return owned.getAsJsonArray(bookId);
    }

    /** The VIP chapters of the book among the orders, and which of them the user has bought. */
    private List<JsonObject> vipChapters(JsonObject book, List<Integer> orders) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int order : orders) {
            if (order >= 1 && order <= chapters.size() && chapters.get(order - 1).getAsJsonObject().get("currency").getAsInt() > 0) {
                list.add(chapters.get(order - 1).getAsJsonObject());
            }
        }
        return list;
    }

    /** The batch discount for a number of chapters: the largest level not above it, else 1. */
    private float discount(int count) {
        float discount = 1;
        for (JsonElement e : config.getAsJsonArray("batchLevels")) {
            if (count >= Integer.parseInt(s(e.getAsJsonObject(), "num"))) {
                discount = e.getAsJsonObject().get("discount").getAsFloat();
            }
        }
        return discount;
    }

    private Object price(JsonObject u, String bookId, List<Integer> orders) {
        JsonObject book = books.book(bookId);
        if (book == null) {
            return fail("NOT_FOUND");
        }
        int[] cost = cost(u, book, orders);
        float discount = discount(cost[2]);
        JsonObject bookDiscount = config.getAsJsonObject("bookDiscounts").getAsJsonObject(bookId);
        return ok("price", String.valueOf(cost[0]), "realPrice", String.valueOf(cost[1]), "discount", discount,
                "discountType", discount < 1 ? "batch" : "", "allowVoucher", b(book, "allowVoucher"), "allowBeanVoucher", b(book, "allowBeanVoucher"),
                "allowMonthly", b(book, "allowMonthly"), "offers", new JsonArray(),
                "bookDiscountInfo", bookDiscount != null ? bookDiscount : obj("priceDiscount", 1, "priceDiscountEnabled", false));
    }

    /** {price, price after the batch and book discounts, number of chapters to pay} for the chapters not bought yet. */
    private int[] cost(JsonObject u, JsonObject book, List<Integer> orders) {
        JsonArray owned = owned(u, s(book, "_id"));
        int price = 0;
        int count = 0;
        for (JsonObject c : vipChapters(book, orders)) {
            if (!owned.contains(new JsonPrimitive(c.get("order").getAsInt()))) {
                price += c.get("currency").getAsInt();
                count++;
            }
        }
        float real = price * discount(count);
        JsonObject bookDiscount = config.getAsJsonObject("bookDiscounts").getAsJsonObject(s(book, "_id"));
        if (bookDiscount != null && b(bookDiscount, "priceDiscountEnabled")) {
            real *= bookDiscount.get("priceDiscount").getAsFloat();
        }
        return new int[]{price, Math.round(real), count};
    }

    /**
     * Hands out the keys of the VIP chapters among the orders. newUser: free during the new-user period, else
     * NOT_NEW_USER. Otherwise free for an active monthly VIP on a book that allows monthly reading; else it
     * debits vouchers (when the book allows them) then coins for the chapters not bought yet, or answers
     * BALANCE_NOT_ENOUGH, and the chapters become the user's own (fetchPurchasedKeys lists them later).
     */
    private Object pay(JsonObject u, String bookId, List<Integer> orders, boolean newUser) {
        JsonObject book = books.book(bookId);
        if (book == null) {
            return fail("NOT_FOUND");
        }
        if (newUser && !isNewUser(u)) {
            return fail("NOT_NEW_USER");
        }
        boolean paying = !newUser && !(isMonthly(u) && b(book, "allowMonthly"));
        long useVoucher = 0;
        long useCurrency = 0;
        if (paying) {
            long realPrice = cost(u, book, orders)[1];
            long vouchers = b(book, "allowVoucher") ? Math.min(l(u, "voucherBalance"), realPrice) : 0;
            if (vouchers + l(u, "balance") < realPrice) {
                return fail("BALANCE_NOT_ENOUGH");
            }
            useVoucher = vouchers;
            useCurrency = realPrice - vouchers;
            spendVouchers(u, useVoucher);
            u.addProperty("balance", l(u, "balance") - useCurrency);
        }
        List<JsonObject> vip = vipChapters(book, orders);
        if (useVoucher + useCurrency > 0) {
            array(u, "purchases").add(obj("_id", "buy" + (1000 + nextId++), "bookTitle", s(book, "title"),
                    "chapterTitle", s(vip.get(0), "title") + (vip.size() > 1 ? " - " + s(vip.get(vip.size() - 1), "title") : ""),
                    "currency", useCurrency, "voucher", useVoucher, "created", iso(StubServer.now())));
        }
        JsonArray owned = owned(u, bookId);
        JsonArray chapters = new JsonArray();
        for (JsonObject c : vip) {
            JsonPrimitive order = new JsonPrimitive(c.get("order").getAsInt());
            if (paying && !owned.contains(order)) {
                owned.add(order);
            }
            chapters.add(chapterKey(book, c));
        }
        return ok("useVoucher", useVoucher, "useCurrency", useCurrency, "useBeanVoucher", 0, "chapters", chapters);
    }

    private JsonObject chapterKey(JsonObject book, JsonObject c) {
        int order = c.get("order").getAsInt();
        return obj("_id", s(c, "id"), "order", order, "key", SdkBooks.key(s(book, "_id"), order), "currency", c.get("currency"),
                "isVip", true);
    }

    /** One chapter, as pay() buys it (payFlag is not needed). */
    private Object purchaseChapter(JsonObject u, Req r) {
        List<Integer> orders = new ArrayList<>();
        orders.add(r.num("order", 0));
        Object result = pay(u, r.get("bookId"), orders, false);
        JsonObject o = (JsonObject) result;
        if (o.get("ok").getAsBoolean()) {
            JsonArray chapters = o.remove("chapters").getAsJsonArray();
            if (chapters.size() == 0) {
                return fail("NOT_VIP_CHAPTER");
            }
            JsonObject c = chapters.get(0).getAsJsonObject();
            o.add("key", c.get("key"));
            o.add("order", c.get("order"));
            o.add("_id", c.get("_id"));
            o.add("chapterId", c.get("_id"));
        }
        return o;
    }

    /** The keys of the chapters the user bought; with monthly=true also every VIP chapter when monthly VIP applies. */
    private JsonArray keys(JsonObject u, String bookId, boolean monthly) {
        JsonArray keys = new JsonArray();
        JsonObject book = books.book(bookId);
        if (book == null) {
            return keys;
        }
        JsonArray owned = owned(u, bookId);
        boolean all = monthly && isMonthly(u) && b(book, "allowMonthly");
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("currency").getAsInt() > 0 && (all || owned.contains(c.get("order")))) {
                keys.add(chapterKey(book, c));
            }
        }
        return keys;
    }

    private JsonArray products(String channels, String plans) {
        JsonArray list = new JsonArray();
        for (JsonElement channel : config.getAsJsonArray(channels)) {
            list.add(obj("type", channel, "plan", config.get(plans)));
        }
        return list;
    }

    private JsonObject plan(String productId) {
        for (String plans : new String[]{"chargePlans", "monthPlans"}) {
            for (JsonElement e : config.getAsJsonArray(plans)) {
                if (s(e.getAsJsonObject(), "_id").equals(productId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** An unpaid order for a recharge or monthly plan. */
    private JsonObject newOrder(JsonObject u, String productId, String channel) {
        JsonObject plan = plan(productId);
        if (plan == null) {
            return null;
        }
        lastOrderId = "pay" + (1000 + nextId++);
        JsonObject o = obj("_id", lastOrderId, "user", s(u, "_id"), "kind", plan.has("monthly") ? "monthly" : "charge", "plan", plan,
                "payType", channel, "created", iso(StubServer.now()), "paid", false,
                "orderInfo", "payId=" + lastOrderId + "&out_trade_no=" + Long.toHexString(random.nextLong()));
        orders.put(lastOrderId, o);
        return o;
    }

    private List<JsonObject> paidOrders(JsonObject u, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (s(o, "user").equals(s(u, "_id")) && s(o, "kind").equals(kind) && o.get("paid").getAsBoolean()) {
                list.add(0, o);
            }
        }
        return list;
    }

    private List<JsonElement> chargeRecords(JsonObject u) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject o : paidOrders(u, "charge")) {
            JsonObject plan = o.getAsJsonObject("plan");
            list.add(obj("_id", s(o, "_id"), "payType", s(o, "payType"), "created", s(o, "created"), "chargeString", s(plan, "des"),
                    "price", plan.get("price"), "currency", plan.get("currency"), "timeflag", s(o, "created").substring(0, 7)));
        }
        return list;
    }

    /** The H5 pay page (publicPay/forAndroidApp?token&productId&productType&payChannel...): makes an order, which stays unpaid. */
    private Object payPage(Req r) {
        JsonObject u = user(r);
        JsonObject o = u == null ? null : newOrder(u, r.get("productId"), r.get("payChannel"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>");
        if (o == null) {
            html.append("<p>").append(u == null ? "请先登录" : "商品不存在").append("</p>");
        } else {
            JsonObject plan = o.getAsJsonObject("plan");
            html.append("<p id=\"order\">").append(s(o, "_id")).append("</p><p>").append(s(plan, "des")).append(" ￥").append(s(plan, "price"))
                    .append("</p><p id=\"state\">未支付</p><script>var api = window.ZssqApi || window.ZssqAndroidApi;")
                    .append("if (api && api.setWXpayOrderId) { api.setWXpayOrderId('").append(s(o, "_id")).append("'); }</script>");
        }
        return html.append("</body></html>").toString();
    }

    synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized String lastOrderId() {
        return lastOrderId;
    }

    synchronized boolean markOrderPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        JsonObject u = o == null ? null : users.get(s(o, "user"));
        if (u == null || o.get("paid").getAsBoolean()) {
            return false;
        }
        JsonObject plan = o.getAsJsonObject("plan");
        o.addProperty("paid", true);
        PAID_ORDER_INFOS.add(s(o, "orderInfo"));
        if (s(o, "kind").equals("monthly")) {
            u.addProperty("monthly", Math.max(nowS(), l(u, "monthly")) + plan.get("monthly").getAsLong() * 30 * DAY_S);
        } else {
            u.addProperty("balance", l(u, "balance") + plan.get("currency").getAsLong());
        }
        grant(u, plan.get("voucher").getAsInt(), "充值赠送");
        return true;
    }

    /** For the Alipay stand-in (com.alipay.sdk.app.PayTask): whether sdkMarkOrderPaid paid the order with this orderInfo. */
    public static boolean isPaidOrderInfo(String orderInfo) {
        return orderInfo != null && PAID_ORDER_INFOS.contains(orderInfo);
    }

    synchronized boolean credit(String idOrMobile, int coins, int vouchers) {
        JsonObject u = find(idOrMobile);
        if (u != null) {
            u.addProperty("balance", l(u, "balance") + coins);
            grant(u, vouchers, "测试");
        }
        return u != null;
    }

    synchronized boolean setMonthly(String idOrMobile, long expirySeconds) {
        JsonObject u = find(idOrMobile);
        if (u != null) {
            u.addProperty("monthly", expirySeconds);
        }
        return u != null;
    }

    synchronized String userJson(String idOrMobile) {
        JsonObject u = find(idOrMobile);
        return u == null ? null : GSON.toJson(u);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof List) {
                o.add(k, GSON.toJsonTree(v));
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("ok", true);
        return o;
    }

    static JsonObject fail(String code) {
        return obj("ok", false, "code", code);
    }

    /** A page of a list: start (or next) and limit parameters. */
    static JsonArray page(Iterable<? extends JsonElement> list, Req r) {
        int start = Math.max(0, r.num("start", r.num("next", 0)));
        int limit = r.num("limit", 20);
        JsonArray array = new JsonArray();
        int i = 0;
        for (JsonElement e : list) {
            if (i >= start && i < start + limit) {
                array.add(e);
            }
            i++;
        }
        return array;
    }

    static String s(JsonObject o, String key) {
        return ReadingAppHandlers.str(o, key);
    }

    static long l(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static long nowS() {
        return StubServer.now() / 1000;
    }

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static String today() {
        return iso(StubServer.now()).substring(0, 10);
    }
}
