/*
 * Turns each back-end call into an OkHttp request and maps the JSON reply with one shared Gson.
 * Every route goes through url, which puts the method name after the API root, read lazily. get
 * and post take alternating name/value strings, drop pairs whose value is null, and hand the
 * request to execute. execute runs it synchronously, tells the host managers about failures
 * through switchHost, and decodes the body. The callback variants wrap the same steps in a task on
 * HttpExecutor's executor, while chapter text goes to a second host, chapterUrl, and file
 * downloads bypass execute.
 */
package com.sollalix.zhuishushenqi.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.sollalix.zhuishushenqi.httputils.HttpClientProvider;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.model.BookCityPageBean;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookRecordNew;
import com.sollalix.zhuishushenqi.model.BookTagRoot;
import com.sollalix.zhuishushenqi.model.BookUpdate;
import com.sollalix.zhuishushenqi.model.ChangeGenderRoot;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.model.NewUserRewardStatus;
import com.sollalix.zhuishushenqi.model.NewUserSendVourBean;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.model.RemoteBookShelf;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.model.SearchPromRoot;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.model.SuggestCompleteRoot;
import com.sollalix.zhuishushenqi.model.SyncUploadResult;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.UserAdminRoot;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.model.UserVipInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's back-end calls. Each call goes to the API root that RootUrlManager picked (preference
 * root_url_key) plus "/" and the method's name: reads are GET with query parameters, changes are
 * POST with form fields. Replies are JSON, mapped by Gson; dates are ISO-8601 (or epoch ms).
 */
public class ApiService {

    /**
     * Null until the first refreshRootUrl. url and getFullImageUrl call refreshRootUrl whenever
     * they find it null, so the first request resolves it.
     */
    public static String baseUrl;
    /**
     * IMAGE_BASE_URL, IMAGE_HOST and IMG_BASE_URL are set to the same value as baseUrl in
     * refreshRootUrl.
     */
    public static String IMAGE_BASE_URL;
    public static String IMAGE_HOST;
    public static String IMG_BASE_URL;
    /** The image root that epub covers are named against (root + cover id + "-coverxxl"). */
    public static String BASE_URL;

    /**
     * One Gson serves every reply, including those decoded on executor threads. The DateAdapter
     * handles every Date field of every model.
     */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    /**
     * Synchronized on the class, so two refreshes never interleave their writes to the five
     * fields. The chapter host is re-read at the end because it may fall back to the API root.
     */
    public static synchronized void refreshRootUrl() {
        baseUrl = RootUrlManager.resolveRootUrl();
        IMAGE_BASE_URL = baseUrl;
        IMAGE_HOST = baseUrl;
        IMG_BASE_URL = baseUrl;
        BASE_URL = baseUrl;
        refreshChapterUrl();
    }

    /** The chapter host (ChapterUrlManager: preference chapter_url_key, else the API root). */
    public static String chapterUrl;

    /** Chapter hosts are used by the reader only. */
    public static void refreshChapterUrl() {
        // Not synchronized, unlike refreshRootUrl. chapter calls it lazily when chapterUrl is
        // still null.
        chapterUrl = com.sollalix.zhuishushenqi.api.host.ChapterUrlManager.resolveChapterUrl();
    }

    /** A path from the server made absolute on the image host; full URLs stay as they are. */
    public static String getFullImageUrl(String path) {
        // With root R, "covers/1.jpg" and "/covers/1.jpg" both give R + "/covers/1.jpg", while
        // null and http or https URLs come back unchanged. startsWith is case-sensitive, so only a
        // lower-case scheme counts as absolute.
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Refreshing here also sets baseUrl and the other roots, since IMAGE_BASE_URL is copied
        // from baseUrl.
        if (IMAGE_BASE_URL == null) {
            refreshRootUrl();
        }
        return IMAGE_BASE_URL + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * The method getBookInfo gives baseUrl + "/getBookInfo". The null check makes the first call
     * in the process read the root.
     */
    private static String url(String method) {
        if (baseUrl == null) {
            refreshRootUrl();
        }
        return baseUrl + "/" + method;
    }

    /**
     * params is read as name, value, name, value. The test i + 1 < length stops at the last full
     * pair, so a trailing name without a value is ignored. For example, ("token", "t", "next",
     * null) yields only ?token=t, which is how optional arguments are left out.
     */
    private static <T> T get(String method, Type type, String... params) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url(method));
        // HttpUrl.parse returns null for text that is not an http or https URL, such as a root
        // without a scheme; that case becomes an IOException here.
        if (parsed == null) {
            throw new IOException("bad API root: " + baseUrl);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // addQueryParameter percent-encodes both name and value, so keywords with spaces,
                // ampersands or non-ASCII text arrive as one parameter.
                builder.addQueryParameter(params[i], params[i + 1]);
            }
        }
        return execute(new Request.Builder().url(builder.build()).get().build(), type);
    }

    /**
     * Pairs are read as in get, and null values are dropped. The URL string goes straight to
     * Request.Builder, which throws IllegalArgumentException for a root it cannot parse, where get
     * raises IOException.
     */
    private static <T> T post(String method, Type type, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // FormBody.Builder form-encodes both strings, and the body is sent as
                // application/x-www-form-urlencoded.
                form.add(params[i], params[i + 1]);
            }
        }
        return execute(new Request.Builder().url(url(method)).post(form.build()).build(), type);
    }

    /**
     * Shared by get, post and chapter. It makes one blocking OkHttp call, so the synchronous
     * methods of this class must run off Android's main thread.
     */
    private static <T> T execute(Request request, Type type) throws IOException {
        Response response;
        try {
            response = HttpClientProvider.getClient().newCall(request).execute();
        } catch (IOException e) {
            // no reply at all (refused, unknown host, timed out) fails the host as an error status does
            switchHost("0", request.url().host());
            // The same exception is rethrown after the host switch, so callers still see the
            // network error itself.
            throw e;
        }
        try {
            // Any status outside 200–299 counts as a failure. The host manager hears the code, for
            // example "503", and the caller gets an IOException that names the code and the URL.
            if (!response.isSuccessful()) {
                switchHost(String.valueOf(response.code()), request.url().host());
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // A reply without a body is read as an empty string. Gson returns null for empty
            // input, so synchronous callers can receive null rather than an exception.
            String body = response.body() != null ? response.body().string() : "";
            try {
                return GSON.fromJson(body, type);
            } catch (JsonParseException e) {
                // Malformed JSON, such as JsonSyntaxException, is wrapped so that it reaches
                // callers as an IOException, like a network error.
                throw new IOException(e);
            }
        } finally {
            // Closed in finally, so the connection is released on every path, including a status
            // error and a parse failure.
            response.close();
        }
    }

    /** A failing API root or chapter host of the managers' lists is left for the next one of its list. */
    private static void switchHost(String statusCode, String host) {
        // The API root's manager is asked first, so a host that both managers would accept moves
        // only the root. If neither accepts the status and host, no host changes.
        if (RootUrlManager.isUsableUrl(statusCode, host)) {
            RootUrlManager.switchRootUrl();
        } else if (com.sollalix.zhuishushenqi.api.host.ChapterUrlManager.isUsableUrl(statusCode, host)) {
            com.sollalix.zhuishushenqi.api.host.ChapterUrlManager.switchChapterUrl();
        }
    }

    /**
     * Runs get or post on HttpExecutor's executor and calls the callback on that worker thread,
     * not the main thread, so UI work in a callback has to be posted back. A null callback makes
     * the call fire-and-forget. The result reaches onSuccess as an Object, so the callback casts
     * it to the type passed here.
     */
    private static void async(final String method, final Type type, final boolean post, final ResultCallback callback,
            final String... params) {
        HttpExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = post ? post(method, type, params) : get(method, type, params);
                } catch (Exception e) {
                    // Any Exception is caught here, so a root that post cannot parse, which raises
                    // IllegalArgumentException, also arrives as onFailure.
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                // onSuccess runs outside the try, so an exception it throws is not turned into
                // onFailure.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * ["a","b","c"] gives "a,b,c", and an empty list gives a parameter with no ids. A comma is
     * added before every id except the first.
     */
    private static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    public PayBalance getPayBalance(String token, boolean fresh) throws IOException {
        // fresh is sent as the string true or false.
        return get("getPayBalance", PayBalance.class, "token", token, "fresh", String.valueOf(fresh));
    }

    public UserInfo getUserInfo(String token) throws IOException {
        return get("getUserInfo", UserInfo.class, "token", token);
    }

    public UserAttribute getUserAttribute(String token) throws IOException {
        return get("getUserAttribute", UserAttribute.class, "token", token);
    }

    public UserAdminRoot getUserAdmin(String token) throws IOException {
        return get("getUserAdmin", UserAdminRoot.class, "token", token);
    }

    public UserVipInfo getUserVipInfo(String token) throws IOException {
        return get("getUserVipInfo", UserVipInfo.class, "token", token);
    }

    public NewUserRewardStatus getNewUserRewardStatus(String token) throws IOException {
        return get("getNewUserRewardStatus", NewUserRewardStatus.class, "token", token);
    }

    public NewUserSendVourBean sendNewUserVoucher(String token, String type) throws IOException {
        return post("sendNewUserVoucher", NewUserSendVourBean.class, "token", token, "type", type);
    }

    /** null when the request fails. */
    public ConvertTicketDate convertTicket(String token, String sn, String flag, String platform) {
        // Returns null both when the request fails with IOException and when the reply body is
        // empty. Other exceptions are not caught and still propagate.
        try {
            return post("convertTicket", ConvertTicketDate.class, "token", token, "sn", sn, "flag", flag,
                    "platform", platform);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ChangeGenderRoot changeGender(String token, String gender) throws IOException {
        return post("changeGender", ChangeGenderRoot.class, "token", token, "gender", gender);
    }

    /** Ends the token's session on the server. */
    public void logout(String token) throws IOException {
        // HashMap.class only gives Gson a target: the reply is decoded and dropped. A reply that
        // is neither empty nor a JSON object still makes the call throw IOException.
        post("logout", HashMap.class, "token", token);
    }

    /** The user-action log, {"dataInfos":[...]}. */
    public void uploadUserAction(String json) throws IOException {
        // The JSON is sent as the form field data, not as the request body.
        post("uploadUserAction", HashMap.class, "data", json);
    }

    public Account phoneLogin(String mobile, String code) throws IOException {
        return post("phoneLogin", Account.class, "mobile", mobile, "code", code);
    }

    public Account thirdPartyLogin(String platform, String platformUserId, String platformToken) throws IOException {
        return post("thirdPartyLogin", Account.class, "platform", platform, "platformUserId", platformUserId,
                "platformToken", platformToken);
    }

    public void sendVerifyCode(String mobile, ResultCallback callback) {
        async("sendVerifyCode", HashMap.class, true, callback, "mobile", mobile);
    }

    public void sendTypedVerifyCode(String mobile, String type, String token, ResultCallback callback) {
        // Uses the same route as sendVerifyCode. With type and token both null, get drops them and
        // the request equals the plain one.
        async("sendVerifyCode", HashMap.class, true, callback, "mobile", mobile, "type", type, "token", token);
    }

    public void bindThirdPartyAccount(String bindType, String platformToken, String platformUserId, String token,
            ResultCallback callback) {
        // Each of the four values that is null is left out of the form rather than sent empty.
        async("bindThirdPartyAccount", HashMap.class, true, callback, "bindType", bindType, "platformToken",
                platformToken, "platformUserId", platformUserId, "token", token);
    }

    public BookGenderRecommend getGenderRecommend(String gender) throws IOException {
        return get("getGenderRecommend", BookGenderRecommend.class, "gender", gender);
    }

    /** The updates in the order of the ids. */
    public List<BookUpdate> getBookUpdates(List<String> bookIds) throws IOException {
        // An anonymous TypeToken subclass keeps the element type BookUpdate, which List.class
        // alone would lose to erasure.
        return get("getBookUpdates", new TypeToken<List<BookUpdate>>() {
        }.getType(), "ids", join(bookIds));
    }

    public BookRecordNew getBookRecords(String token) throws IOException {
        return get("getBookRecords", BookRecordNew.class, "token", token);
    }

    public RemoteBookShelf getShelfBooks(String token, List<String> bookIds) throws IOException {
        // Here the ids come as a list and are joined below, while the sync routes that follow take
        // them already joined.
        return get("getShelfBooks", RemoteBookShelf.class, "token", token, "ids", join(bookIds));
    }

    public SyncUploadResult syncShelfAdd(String token, String bookIds) throws IOException {
        // ids is sent exactly as the caller gives it, so any comma joining is the caller's job.
        // The add and remove routes for shelf and feed all share this form.
        return post("syncShelfAdd", SyncUploadResult.class, "token", token, "ids", bookIds);
    }

    public SyncUploadResult syncShelfRemove(String token, String bookIds) throws IOException {
        return post("syncShelfRemove", SyncUploadResult.class, "token", token, "ids", bookIds);
    }

    public SyncUploadResult syncFeedAdd(String token, String bookIds) throws IOException {
        return post("syncFeedAdd", SyncUploadResult.class, "token", token, "ids", bookIds);
    }

    public SyncUploadResult syncFeedRemove(String token, String bookIds) throws IOException {
        return post("syncFeedRemove", SyncUploadResult.class, "token", token, "ids", bookIds);
    }

    public BookCityPageBean getBookCityPages() throws IOException {
        return get("getBookCityPages", BookCityPageBean.class);
    }

    public HashMap<String, Object> getOnlineParams() throws IOException {
        // Untyped values follow Gson's defaults: JSON numbers become Double, objects become
        // LinkedTreeMap and arrays become ArrayList.
        return get("getOnlineParams", new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    public BatchPayResponse batchBalancePay(String token, String bookId, String tocId, String start, String count)
            throws IOException {
        // start and count are passed on as the caller's strings. The balance, chapter and new-user
        // routes here all send the same five fields and differ only in route name.
        return post("batchBalancePay", BatchPayResponse.class, "token", token, "bookId", bookId, "tocId", tocId,
                "start", start, "count", count);
    }

    public BatchPayResponse batchChapterPay(String token, String bookId, String tocId, String start, String count)
            throws IOException {
        return post("batchChapterPay", BatchPayResponse.class, "token", token, "bookId", bookId, "tocId", tocId,
                "start", start, "count", count);
    }

    public BatchPayResponse batchNewUserChapterKeys(String token, String bookId, String tocId, String start,
            String count) throws IOException {
        return post("batchNewUserChapterKeys", BatchPayResponse.class, "token", token, "bookId", bookId, "tocId",
                tocId, "start", start, "count", count);
    }

    public BatchResponse getBatchLevels() throws IOException {
        return get("getBatchLevels", BatchResponse.class);
    }

    /** The same purchase as batchChapterPay, so it uses that route. */
    public BatchPayResponse batchPay(String token, String bookId, String tocId, String start, String count)
            throws IOException {
        return batchChapterPay(token, bookId, tocId, start, count);
    }

    /** The new-user period's free purchase, the same as batchNewUserChapterKeys, so it uses that route. */
    public BatchPayResponse newUserBatchPay(String token, String bookId, String tocId, String start, String count)
            throws IOException {
        return batchNewUserChapterKeys(token, bookId, tocId, start, count);
    }

    public com.sollalix.zhuishushenqi.model.BatchPayPriceResponse getBatchPayPrice(String token, String bookId,
            String tocId, String start, String count) throws IOException {
        // Gives the synchronous price of count chapters from start. The callback form further down
        // also accepts an orders list.
        return get("getBatchPayPrice", com.sollalix.zhuishushenqi.model.BatchPayPriceResponse.class, "token", token,
                "bookId", bookId, "tocId", tocId, "start", start, "count", count);
    }

    public com.sollalix.zhuishushenqi.model.BookPriceInfo getBookPriceInfo(String bookId) throws IOException {
        return get("getBookPriceInfo", com.sollalix.zhuishushenqi.model.BookPriceInfo.class, "bookId", bookId);
    }

    public com.sollalix.zhuishushenqi.model.ChargeTypes getChargeTypes(String token) throws IOException {
        return get("getChargeTypes", com.sollalix.zhuishushenqi.model.ChargeTypes.class, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.MonthChargeTypes getMonthChargeTypes(String token) throws IOException {
        return get("getMonthChargeTypes", com.sollalix.zhuishushenqi.model.MonthChargeTypes.class, "token", token);
    }

    /** Creates an unpaid order for a plan (productType "normal" or "monthly"). */
    public com.sollalix.zhuishushenqi.model.PayOrder createPayOrder(String token, String productId,
            String productType, String payType, String promoterId, String channel) throws IOException {
        // The channel argument is sent under the field name payChannel. A null promoterId, like
        // any null value, is left out.
        return post("createPayOrder", com.sollalix.zhuishushenqi.model.PayOrder.class, "token", token, "productId",
                productId, "productType", productType, "payType", payType, "promoterId", promoterId, "payChannel",
                channel);
    }

    public com.sollalix.zhuishushenqi.model.DeleteResult deletePayOrder(String payId, String token)
            throws IOException {
        // payId comes before token here and in cancelPay, the reverse of most calls in this class.
        return post("deletePayOrder", com.sollalix.zhuishushenqi.model.DeleteResult.class, "payId", payId, "token",
                token);
    }

    public com.sollalix.zhuishushenqi.model.DeleteResult cancelPay(String payId, String token) throws IOException {
        return post("cancelPay", com.sollalix.zhuishushenqi.model.DeleteResult.class, "payId", payId, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.PayChargeRecord getChargeRecords(String token, int start, int limit)
            throws IOException {
        // start and limit go as decimal strings, for example 0 and 20.
        return get("getChargeRecords", com.sollalix.zhuishushenqi.model.PayChargeRecord.class, "token", token,
                "start", String.valueOf(start), "limit", String.valueOf(limit));
    }

    public com.sollalix.zhuishushenqi.model.PayConsumeRecord getConsumeRecords(String token, int start, int limit)
            throws IOException {
        return get("getConsumeRecords", com.sollalix.zhuishushenqi.model.PayConsumeRecord.class, "token", token,
                "start", String.valueOf(start), "limit", String.valueOf(limit));
    }

    /** type 0 usable, 1 used up, 2 expired. */
    public com.sollalix.zhuishushenqi.model.PayVoucherRecord getVouchers(String token, int type, int start,
            int limit) throws IOException {
        // type goes as its decimal string, for example "2" for the expired list.
        return get("getVouchers", com.sollalix.zhuishushenqi.model.PayVoucherRecord.class, "token", token, "type",
                String.valueOf(type), "start", String.valueOf(start), "limit", String.valueOf(limit));
    }

    /** Whether the phone may be bound to the account: BindPhoneResultEntrty (ok, or a conflict code). */
    public void requestVerifyCode(String token, String mobile, ResultCallback callback) {
        // This is a GET, with token and mobile as query parameters, while sendVerifyCode and
        // bindPhone are form POSTs.
        async("requestVerifyCode", com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty.class, false, callback,
                "token", token, "mobile", mobile);
    }

    /** Binds the phone with the code sent to it: BindPhoneResultEntrty. */
    public void bindPhone(String mobile, String type, String code, String token, ResultCallback callback) {
        // A form POST. The reply is decoded as BindPhoneResultEntrty and handed to onSuccess as an
        // Object.
        async("bindPhone", com.sollalix.zhuishushenqi.model.BindPhoneResultEntrty.class, true, callback, "mobile",
                mobile, "type", type, "code", code, "token", token);
    }

    /** The sign-in methods bound to the account: BindLoginEntry. */
    public void getBindInfo(String token, ResultCallback callback) {
        async("getBindInfo", com.sollalix.zhuishushenqi.model.BindLoginEntry.class, false, callback, "token", token);
    }

    /** The same call as searchProm. */
    public com.sollalix.zhuishushenqi.model.SearchPromRoot getSearchPromotion(String keyword) throws IOException {
        return searchProm(keyword);
    }

    public com.sollalix.zhuishushenqi.model.AutoCompleteRoot getAutoComplete(String keyword) throws IOException {
        return get("getAutoComplete", com.sollalix.zhuishushenqi.model.AutoCompleteRoot.class, "keyword", keyword);
    }

    public com.sollalix.zhuishushenqi.model.UGCBookListRoot getUserUGCBookLists(String token) throws IOException {
        return get("getUserUGCBookLists", com.sollalix.zhuishushenqi.model.UGCBookListRoot.class, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.UGCBookListRoot getUserUGCDrafts(String token) throws IOException {
        return get("getUserUGCDrafts", com.sollalix.zhuishushenqi.model.UGCBookListRoot.class, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.UGCBookListRoot getCollectedUGCBookLists(String token) throws IOException {
        return get("getCollectedUGCBookLists", com.sollalix.zhuishushenqi.model.UGCBookListRoot.class, "token", token);
    }

    public com.sollalix.zhuishushenqi.model.UGCBookDetail getUGCBookDetail(String bookListId) throws IOException {
        // The list id is sent under the field name id.
        return get("getUGCBookDetail", com.sollalix.zhuishushenqi.model.UGCBookDetail.class, "id", bookListId);
    }

    public com.sollalix.zhuishushenqi.model.ResultStatus collectUGCBookList(String token, String bookListId)
            throws IOException {
        return post("collectUGCBookList", com.sollalix.zhuishushenqi.model.ResultStatus.class, "token", token, "id",
                bookListId);
    }

    public com.sollalix.zhuishushenqi.model.ResultStatus reportPost(String token, String postId, String reason)
            throws IOException {
        return post("reportPost", com.sollalix.zhuishushenqi.model.ResultStatus.class, "token", token, "postId",
                postId, "reason", reason);
    }

    /** Forgets this account's device on the server (developer screen). */
    public com.sollalix.zhuishushenqi.model.ClearResult clearDeviceInfo(String token) throws IOException {
        return post("clearDeviceInfo", com.sollalix.zhuishushenqi.model.ClearResult.class, "token", token);
    }

    /** The events an H5 page reports (JSON as the page gives it). */
    public void uploadH5AppEvent(String json) throws IOException {
        // Like uploadUserAction, the page's JSON is passed through unparsed, as the form field
        // data.
        post("uploadH5AppEvent", HashMap.class, "data", json);
    }

    /** Reports that a page (e.g. the theme week's book list) was shared: ThemeWeekShareModel (mounts). */
    public void shareThemeWeek(String token, String bookListId, ResultCallback callback) {
        async("shareThemeWeek", com.sollalix.zhuishushenqi.model.ThemeWeekShareModel.class, true, callback, "token",
                token, "bookListId", bookListId);
    }

    /** The keys of the book's free chapters. */
    public void fetchChapterKeys(String bookId, ResultCallback callback) {
        // A GET run on the executor; the callback receives an EpubChapterKey.
        async("fetchChapterKeys", com.sollalix.zhuishushenqi.model.EpubChapterKey.class, false, callback, "bookId", bookId);
    }

    /** The table of contents of a toc (source) id. */
    public void fetchTocSources(String tocId, ResultCallback callback) {
        async("fetchTocSources", com.sollalix.zhuishushenqi.model.Toc.class, false, callback, "tocId", tocId);
    }

    /** The chapters the account holds keys for, with their keys. */
    public void fetchChapterList(String token, String bookId, boolean vip, ResultCallback callback) {
        // vip goes as true or false. The reply type is the same BatchPayResponse that the batch
        // purchases return.
        async("fetchChapterList", BatchPayResponse.class, false, callback, "token", token, "bookId", bookId, "vip",
                String.valueOf(vip));
    }

    /** Buys count chapters from the chapter with this id on. */
    public void fetchBatchPayInfo(String token, String bookId, String tocId, String chapterId, String count,
            ResultCallback callback) {
        async("fetchBatchPayInfo", BatchPayResponse.class, true, callback, "token", token, "bookId", bookId, "tocId",
                tocId, "chapterId", chapterId, "count", count);
    }

    public void reportChapter(String bookId, String source, String chapter, String type, String kind,
            ResultCallback callback) {
        // ApiClient.reportChapter calls this with a null callback, so the outcome of those reports
        // goes unobserved.
        async("reportChapter", HashMap.class, true, callback, "bookId", bookId, "source", source, "chapter", chapter,
                "type", type, "kind", kind);
    }

    public void getPayBalance(String token, ResultCallback callback) {
        // Unlike the synchronous getPayBalance, this form always sends fresh as true.
        async("getPayBalance", PayBalance.class, false, callback, "token", token, "fresh", "true");
    }

    /** The price of the book's chapters that the account has not bought (getBatchPayPrice without a range). */
    public void getBatchPrice(String token, String bookId, ResultCallback callback) {
        async("getBatchPayPrice", com.sollalix.zhuishushenqi.model.BatchPayPriceResponse.class, false, callback,
                "token", token, "bookId", bookId);
    }

    /** Buys the chapters start..end (orders; batchChapterPay); payMethod as the pay page gives it. */
    public void batchPay(String token, String bookId, String start, String end, String payMethod,
            ResultCallback callback) {
        // The count is inclusive: start 11 and end 20 give 10. The parse runs on the caller's
        // thread before anything is queued, so a non-numeric value throws NumberFormatException
        // there. An end below start yields a count of zero or less, which is sent as is.
        String count = String.valueOf(Integer.parseInt(end) - Integer.parseInt(start) + 1);
        // This form sends no tocId and adds payMethod to the batchChapterPay fields.
        async("batchChapterPay", BatchPayResponse.class, true, callback, "token", token, "bookId", bookId, "start",
                start, "count", count, "payMethod", payMethod);
    }

    /** Buys one chapter (auto-buy, monthly members); the reply carries its key. */
    public void purchaseChapter(String bookId, String order, String token, String payFlag, ResultCallback callback) {
        // Uses the same route as the synchronous purchaseChapter further down, which takes token
        // first and sends no payFlag.
        async("purchaseChapter", com.sollalix.zhuishushenqi.model.PurchaseChapterResult.class, true, callback, "bookId",
                bookId, "order", order, "token", token, "payFlag", payFlag);
    }

    /** The keys of the comic chapters the account holds (monthly: the member keys as well). */
    public void fetchPurchasedKeys(String bookId, String token, boolean monthly, ResultCallback callback) {
        // monthly is sent as the string true or false.
        async("fetchPurchasedKeys", com.sollalix.zhuishushenqi.model.ComicChapterKeysRoot.class, false, callback,
                "bookId", bookId, "token", token, "monthly", String.valueOf(monthly));
    }

    /** A comic chapter's image list (encrypted for a VIP chapter). */
    public void loadChapter(String link, ResultCallback callback) {
        async("loadChapter", com.sollalix.zhuishushenqi.model.cartoon.CartoonImages.class, false, callback, "link",
                link);
    }

    /** The price of count chapters from start, or of the orders ("[5,6]") when start is null. */
    public void getBatchPayPrice(String token, String bookId, String tocId, String start, String count, String orders,
            ResultCallback callback) {
        async("getBatchPayPrice", com.sollalix.zhuishushenqi.model.BatchPayPriceResponse.class, false, callback,
                "token", token, "bookId", bookId, "tocId", tocId, "start", start, "count", count, "orders", orders);
    }

    /** Buys count chapters from start, or the orders ("[5,6]") when start is null. */
    public void batchChapterPay(String token, String bookId, String tocId, String start, String count, String orders,
            ResultCallback callback) {
        // Null start and count are dropped from the form like any other null value, so the caller
        // picks the mode just by which arguments it fills.
        async("batchChapterPay", BatchPayResponse.class, true, callback, "token", token, "bookId", bookId, "tocId",
                tocId, "start", start, "count", count, "orders", orders);
    }

    /** The new-user period's chapters (count from start) with their keys. */
    public void batchNewUserChapterKeys(String token, String bookId, String tocId, String start, String count,
            ResultCallback callback) {
        async("batchNewUserChapterKeys", BatchPayResponse.class, true, callback, "token", token, "bookId", bookId,
                "tocId", tocId, "start", start, "count", count);
    }

    /** The reading position, records = [{book,tocName,tocId,order,wordIndex,title}]. */
    public com.sollalix.zhuishushenqi.model.UpReadRecord uploadReadRecord(String token, String records)
            throws IOException {
        // records must already be a JSON array string; it is sent as a form field, and this class
        // neither builds nor checks it.
        return post("uploadReadRecord", com.sollalix.zhuishushenqi.model.UpReadRecord.class, "token", token, "records",
                records);
    }

    /** Whether a reading reward is due (token, book, toc, minutes read, date). */
    public com.sollalix.zhuishushenqi.model.ReadingPacketBean getReadingPacket(String token, String bookId,
            String tocId, String minutes, String date) throws IOException {
        // minutes and date are sent exactly as the caller formats them.
        return post("getReadingPacket", com.sollalix.zhuishushenqi.model.ReadingPacketBean.class, "token", token,
                "bookId", bookId, "tocId", tocId, "minutes", minutes, "date", date);
    }

    /** The chapter file (GET downloadChapter?bookId&tocId&link), saved as target. */
    public void downloadChapter(String bookId, String tocId, String link, File target, ResultCallback callback) {
        // The URL is built from the API root, not the chapter host.
        HttpUrl parsed = HttpUrl.parse(url("downloadChapter"));
        if (parsed == null) {
            // This failure is reported on the caller's thread before any task is queued. callback
            // must not be null here, because it is called without a check.
            callback.onFailure(new IOException("bad API root: " + baseUrl));
            return;
        }
        // HttpUrl.Builder encodes link, so a full URL carrying its own query survives as one
        // parameter.
        downloadFile(parsed.newBuilder().addQueryParameter("bookId", bookId).addQueryParameter("tocId", tocId)
                .addQueryParameter("link", link).build().toString(), target, callback);
    }

    /** Saves what the URL serves as target (written whole or not at all); the callback gets the file. */
    public void downloadFile(final String url, final File target, final ResultCallback callback) {
        // Bypasses execute, so a failed download never switches hosts and the body is never
        // decoded as JSON.
        HttpExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = HttpClientProvider.getClient()
                            .newCall(new Request.Builder().url(url).get().build()).execute();
                    try {
                        // A missing body counts as a failure here, whereas execute treats it as an
                        // empty string.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("HTTP " + response.code() + " " + url);
                        }
                        // For example, target …/t1/x.epub is written as …/t1/x.epub.part and
                        // renamed only once fully written, so the final name never holds a partial
                        // file.
                        File part = new File(target.getPath() + ".part");
                        // Creates the book and toc directories of a chapter path on first
                        // download. Its result is not checked, so a directory that cannot be made
                        // shows up as the FileOutputStream error.
                        target.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            // bytes() reads the whole body into memory before anything is written.
                            out.write(response.body().bytes());
                        } finally {
                            out.close();
                        }
                        // renameTo reports failure only by returning false, so that result is
                        // turned into an IOException here.
                        if (!part.renameTo(target)) {
                            throw new IOException("cannot save " + target);
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // Every exception ends in onFailure, including the NullPointerException from a
                    // target that has no parent directory.
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    // The File itself is the success result, not its content.
                    callback.onSuccess(target);
                }
            }
        });
    }

    public SearchResultRoot searchBooks(String keyword) throws IOException {
        return get("searchBooks", SearchResultRoot.class, "keyword", keyword);
    }

    /** Only books a monthly VIP reads free. */
    public SearchResultRoot searchMonthBooks(String keyword) throws IOException {
        // The three keyword searches differ only in route name and all decode into
        // SearchResultRoot.
        return get("searchMonthBooks", SearchResultRoot.class, "keyword", keyword);
    }

    /** Every book that matches, whatever its source. */
    public SearchResultRoot searchAllBooks(String keyword) throws IOException {
        return get("searchAllBooks", SearchResultRoot.class, "keyword", keyword);
    }

    public SearchResultRoot searchBooksByAuthor(String author) throws IOException {
        // The author is sent in the field author, not keyword.
        return get("searchBooksByAuthor", SearchResultRoot.class, "author", author);
    }

    /** The book promoted for a keyword. */
    public SearchPromRoot searchProm(String keyword) throws IOException {
        return get("searchProm", SearchPromRoot.class, "keyword", keyword);
    }

    public SuggestCompleteRoot getSuggestComplete(String keyword) throws IOException {
        return get("getSuggestComplete", SuggestCompleteRoot.class, "keyword", keyword);
    }

    public SuggestCompleteRoot suggestComplete(String keyword) throws IOException {
        // Sends the same request as getSuggestComplete.
        return getSuggestComplete(keyword);
    }

    public void searchBookLists(String keyword, ResultCallback callback) {
        async("searchBookLists", SearchListModel.class, false, callback, "keyword", keyword);
    }

    /** Book-help questions for a keyword; type names the caller (e.g. "search"). */
    public NewBookHelpQuestonBean getBookHelp(String type, String keyword, String token) throws IOException {
        return get("getBookHelp", NewBookHelpQuestonBean.class, "type", type, "keyword", keyword, "token", token);
    }

    public SearchHotWords getHotWords() throws IOException {
        return get("getHotWords", SearchHotWords.class);
    }

    /** A user's report of a book the search did not find. */
    public void feedbackSearchResult(String keyword, String bookTitle, String author, String opinion, String token,
            ResultCallback callback) {
        // The book title is sent under the field name title.
        async("feedbackSearchResult", ResultStatus.class, true, callback, "keyword", keyword, "title", bookTitle,
                "author", author, "opinion", opinion, "token", token);
    }

    public BookTagRoot getBookTagList(String tag, int start, int limit) throws IOException {
        return get("getBookTagList", BookTagRoot.class, "tag", tag, "start", String.valueOf(start), "limit",
                String.valueOf(limit));
    }

    public BookInfo getBookInfo(String bookId) throws IOException {
        return get("getBookInfo", BookInfo.class, "bookId", bookId);
    }

    public RelateBookRoot getRelatedBooks(String bookId) throws IOException {
        return get("getRelatedBooks", RelateBookRoot.class, "bookId", bookId);
    }

    /** The sources (tables of contents) of a book. */
    public TocSourceRoot getTocSourceRoot(String bookId) throws IOException {
        return get("getTocSourceRoot", TocSourceRoot.class, "bookId", bookId);
    }

    /** Counts a book's opening for the day (day as yyyyMMdd). */
    public ResultStatus postBookClick(String day, String deviceId, String bookId) throws IOException {
        return post("postBookClick", ResultStatus.class, "day", day, "deviceId", deviceId, "bookId", bookId);
    }

    /** A page of questions of a tab (hot, all, waiting, or the user's own / followed); next null = first. */
    public NewBookHelpQuestonBean getBookHelpQuestions(String token, String tab, String next, int limit)
            throws IOException {
        // A null next drops the parameter, which asks for the first page; limit 20 is sent as
        // "20".
        return get("getBookHelpQuestions", NewBookHelpQuestonBean.class, "token", token, "tab", tab, "next", next,
                "limit", String.valueOf(limit));
    }

    /** getBookHelp with paging: questions whose title or tags match keyword (type "search"). */
    public NewBookHelpQuestonBean searchQuestions(String type, String keyword, String token, String next, int limit)
            throws IOException {
        // Uses the same route as getBookHelp, with next and limit added, so both methods reach the
        // server as getBookHelp.
        return get("getBookHelp", NewBookHelpQuestonBean.class, "type", type, "keyword", keyword, "token", token,
                "next", next, "limit", String.valueOf(limit));
    }

    /** Questions whose titles are like the typed text. */
    public com.sollalix.zhuishushenqi.model.SuggestAddQuestion suggestQuestions(String text) throws IOException {
        return get("suggestQuestions", com.sollalix.zhuishushenqi.model.SuggestAddQuestion.class, "text", text);
    }

    public com.sollalix.zhuishushenqi.model.SuggestAddQuestion getSuggestQuestions(String text) throws IOException {
        return suggestQuestions(text);
    }

    public com.sollalix.zhuishushenqi.model.QuestionDetailBean fetchQuestionDetail(String questionId, String token) throws IOException {
        return get("fetchQuestionDetail", com.sollalix.zhuishushenqi.model.QuestionDetailBean.class, "questionId", questionId, "token", token);
    }

    /** A page of a question's answers, sort "trend" or "newest"; next null or empty = first. */
    public com.sollalix.zhuishushenqi.model.NewBookHelpAnswers fetchAnswers(String questionId, String token, String sort, String next, int limit)
            throws IOException {
        // Only a null next is dropped; an empty next is still sent, as an empty parameter.
        return get("fetchAnswers", com.sollalix.zhuishushenqi.model.NewBookHelpAnswers.class, "questionId", questionId, "token", token, "sort", sort,
                "next", next, "limit", String.valueOf(limit));
    }

    public com.sollalix.zhuishushenqi.model.NewbookHelpAnswerDetail fetchAnswerDetail(String answerId, String token) throws IOException {
        return get("fetchAnswerDetail", com.sollalix.zhuishushenqi.model.NewbookHelpAnswerDetail.class, "answerId", answerId, "token", token);
    }

    /** A page of an answer's comments; next null = first. */
    public com.sollalix.zhuishushenqi.model.AnswerCommentList fetchAnswerComments(String answerId, String next, int limit) throws IOException {
        return get("fetchAnswerComments", com.sollalix.zhuishushenqi.model.AnswerCommentList.class, "answerId", answerId, "next", next, "limit",
                String.valueOf(limit));
    }

    public com.sollalix.zhuishushenqi.model.AttentionResult followQuestion(String token, String questionId) throws IOException {
        return post("followQuestion", com.sollalix.zhuishushenqi.model.AttentionResult.class, "token", token, "questionId", questionId);
    }

    public com.sollalix.zhuishushenqi.model.AttentionResult unfollowQuestion(String token, String questionId) throws IOException {
        return post("unfollowQuestion", com.sollalix.zhuishushenqi.model.AttentionResult.class, "token", token, "questionId", questionId);
    }

    /** The same call as followQuestion. */
    public com.sollalix.zhuishushenqi.model.AttentionResult attention(String token, String questionId) throws IOException {
        return followQuestion(token, questionId);
    }

    /** The same call as unfollowQuestion. */
    public com.sollalix.zhuishushenqi.model.AttentionResult cancelAttention(String token, String questionId) throws IOException {
        return unfollowQuestion(token, questionId);
    }

    public com.sollalix.zhuishushenqi.model.PriseAnswerResult upvoteAnswer(String token, String answerId) throws IOException {
        return post("upvoteAnswer", com.sollalix.zhuishushenqi.model.PriseAnswerResult.class, "token", token, "answerId", answerId);
    }

    /** The same call as upvoteAnswer. */
    public com.sollalix.zhuishushenqi.model.PriseAnswerResult praiseAnswer(String token, String answerId) throws IOException {
        return upvoteAnswer(token, answerId);
    }

    /** The author deletes a question. */
    public com.sollalix.zhuishushenqi.model.DeleteResult deleteQuestion(String token, String questionId) throws IOException {
        return post("deleteQuestion", com.sollalix.zhuishushenqi.model.DeleteResult.class, "token", token, "questionId", questionId);
    }

    /** A book-help admin (a blockManager entry containing "help") deletes a question. */
    public com.sollalix.zhuishushenqi.model.DeleteResult adminDeleteQuestion(String token, String questionId) throws IOException {
        return post("adminDeleteQuestion", com.sollalix.zhuishushenqi.model.DeleteResult.class, "token", token, "questionId", questionId);
    }

    public com.sollalix.zhuishushenqi.model.QuestionTag getQuestionTags() throws IOException {
        return get("getQuestionTags", com.sollalix.zhuishushenqi.model.QuestionTag.class);
    }

    /** tags: the tag names joined with ","; code tells why a post is refused. */
    public com.sollalix.zhuishushenqi.model.PostQuestionResult postQuestion(String title, String desc, String tags, String token) throws IOException {
        // tags is sent as one string, for example "a,b", so the caller joins the names.
        return post("postQuestion", com.sollalix.zhuishushenqi.model.PostQuestionResult.class, "title", title, "desc", desc, "tags", tags, "token",
                token);
    }

    /** A new answer, or with answerId an edit of that answer; content holds {{type:book,...}} blocks. */
    public com.sollalix.zhuishushenqi.model.PostQuestionResult postBookAnswer(String questionId, String content, String token, String answerId)
            throws IOException {
        // A null answerId is left out of the form, which is what makes the request a new answer
        // rather than an edit.
        return post("postBookAnswer", com.sollalix.zhuishushenqi.model.PostQuestionResult.class, "questionId", questionId, "content", content,
                "token", token, "answerId", answerId);
    }

    /** The same call as searchMonthBooks. */
    public SearchResultRoot searchMonthlyBooks(String keyword) throws IOException {
        return searchMonthBooks(keyword);
    }

    /** The same call as searchBooks. */
    public SearchResultRoot searchBooksByKeyword(String keyword) throws IOException {
        return searchBooks(keyword);
    }

    /** The same call as searchProm. */
    public SearchPromRoot getSearchProm(String keyword) throws IOException {
        return searchProm(keyword);
    }

    /** The same call as getHotWords. */
    public SearchHotWords getSearchHotWords() throws IOException {
        return getHotWords();
    }

    /** Hot words that each name a book (bookName, bookId). */
    public com.sollalix.zhuishushenqi.model.HotKeywordResult getHotKeywords() throws IOException {
        return get("getHotKeywords", com.sollalix.zhuishushenqi.model.HotKeywordResult.class);
    }

    /** A source's table of contents (read modes 0, 9 and 10); updated is the shelf's last update in ms. */
    public com.sollalix.zhuishushenqi.model.Toc getToc(String tocId, boolean le, boolean ss, long updated)
            throws IOException {
        // le and ss go as true or false, and updated as decimal milliseconds, for example "1500".
        return get("getToc", com.sollalix.zhuishushenqi.model.Toc.class, "tocId", tocId, "le", String.valueOf(le),
                "ss", String.valueOf(ss), "updated", String.valueOf(updated));
    }

    /** The book's mixed table of contents (read mode 5). */
    public com.sollalix.zhuishushenqi.model.MixTocRoot getMixToc(String bookId, boolean le, boolean ss)
            throws IOException {
        return get("getMixToc", com.sollalix.zhuishushenqi.model.MixTocRoot.class, "bookId", bookId, "le",
                String.valueOf(le), "ss", String.valueOf(ss));
    }

    /** The sources of a book: [{_id, host, updated, lastChapter}]. */
    public List<com.sollalix.zhuishushenqi.model.TocSummary> getTocSummaries(String bookId, boolean le, boolean ss)
            throws IOException {
        // Returns a typed List through a TypeToken. An empty reply yields null, not an empty list.
        return get("getTocSummaries", new TypeToken<List<com.sollalix.zhuishushenqi.model.TocSummary>>() {
        }.getType(), "bookId", bookId, "le", String.valueOf(le), "ss", String.valueOf(ss));
    }

    public com.sollalix.zhuishushenqi.model.mixtoc.EsTocRoot getEasouToc(String sourceUrl) throws IOException {
        // The source's own URL is sent as the parameter url and encoded by HttpUrl; getSogouToc
        // and getLeidianToc take it the same way.
        return get("getEasouToc", com.sollalix.zhuishushenqi.model.mixtoc.EsTocRoot.class, "url", sourceUrl);
    }

    public com.sollalix.zhuishushenqi.model.mixtoc.SgTocRoot getSogouToc(String sourceUrl) throws IOException {
        return get("getSogouToc", com.sollalix.zhuishushenqi.model.mixtoc.SgTocRoot.class, "url", sourceUrl);
    }

    public com.sollalix.zhuishushenqi.model.mixtoc.LdTocRoot getLeidianToc(String sourceUrl) throws IOException {
        return get("getLeidianToc", com.sollalix.zhuishushenqi.model.mixtoc.LdTocRoot.class, "url", sourceUrl);
    }

    /** The Leidian source page as text (it carries the chapter token, tk:'...'). */
    public String getLeidianPage(String sourceUrl) throws IOException {
        // As in get, a root that cannot be parsed fails with IOException. The reply, however,
        // comes back as raw text without Gson, and its failures never reach switchHost.
        HttpUrl parsed = HttpUrl.parse(url("getLeidianPage"));
        if (parsed == null) {
            throw new IOException("bad API root: " + baseUrl);
        }
        Response response = HttpClientProvider.getClient().newCall(new Request.Builder()
                .url(parsed.newBuilder().addQueryParameter("url", sourceUrl).build()).get().build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + parsed);
            }
            // string() reads the whole body, and the close in finally then releases the
            // connection.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /** The number of chapters of a paged source (read mode 6). */
    public int getChapterCount(String sourceUrl) throws IOException {
        // An empty reply decodes to null, which is returned as 0 chapters.
        Integer count = get("getChapterCount", Integer.class, "url", sourceUrl);
        return count != null ? count : 0;
    }

    /** One page (1-based) of 200 chapters of a paged source. */
    public com.sollalix.zhuishushenqi.model.ChapterLink[] getChapterPage(String sourceUrl, int page) throws IOException {
        // page goes as its decimal string; with 200 chapters a page, page 3 holds chapters 401 to
        // 600.
        return get("getChapterPage", com.sollalix.zhuishushenqi.model.ChapterLink[].class, "url", sourceUrl, "page",
                String.valueOf(page));
    }

    /** A chapter on the chapter host; a VIP chapter comes with its content encrypted (cpContent). */
    public com.sollalix.zhuishushenqi.model.ChapterRoot getChapter(String link) throws IOException {
        return chapter("getChapter", link);
    }

    /** As getChapter, with every chapter's content encrypted (online param force_encrypt_chapter). */
    public com.sollalix.zhuishushenqi.model.ChapterRoot getEncryptedChapter(String link) throws IOException {
        return chapter("getEncryptedChapter", link);
    }

    /**
     * Both chapter routes end here. The request goes to chapterUrl instead of the API root, and
     * through execute, so a failing chapter host is reported to switchHost under its own host
     * name.
     */
    private static com.sollalix.zhuishushenqi.model.ChapterRoot chapter(String method, String link) throws IOException {
        if (chapterUrl == null) {
            // The first use resolves the chapter host, which refreshRootUrl also does.
            refreshChapterUrl();
        }
        HttpUrl parsed = HttpUrl.parse(chapterUrl + "/" + method);
        if (parsed == null) {
            throw new IOException("bad chapter host: " + chapterUrl);
        }
        return execute(new Request.Builder().url(parsed.newBuilder().addQueryParameter("link", link).build()).get()
                .build(), com.sollalix.zhuishushenqi.model.ChapterRoot.class);
    }

    public com.sollalix.zhuishushenqi.model.ChapterRoot getEasouChapter(String gid, String nid, int sort, String title,
            String link) throws IOException {
        // sort is sent as a decimal string, and title and link go along as query parameters.
        return get("getEasouChapter", com.sollalix.zhuishushenqi.model.ChapterRoot.class, "gid", gid, "nid", nid,
                "sort", String.valueOf(sort), "title", title, "link", link);
    }

    public com.sollalix.zhuishushenqi.model.ChapterRoot getIndexedChapter(String sourceUrl, int index)
            throws IOException {
        return get("getIndexedChapter", com.sollalix.zhuishushenqi.model.ChapterRoot.class, "url", sourceUrl, "index",
                String.valueOf(index));
    }

    public com.sollalix.zhuishushenqi.model.ChapterRoot getSogouChapter(String link, String md) throws IOException {
        return get("getSogouChapter", com.sollalix.zhuishushenqi.model.ChapterRoot.class, "link", link, "md", md);
    }

    public com.sollalix.zhuishushenqi.model.ChapterRoot getLeidianChapter(String sourceUrl, int index, String tk)
            throws IOException {
        // tk is the token carried in getLeidianPage's text. When it is null, the parameter is left
        // out.
        return get("getLeidianChapter", com.sollalix.zhuishushenqi.model.ChapterRoot.class, "url", sourceUrl, "index",
                String.valueOf(index), "tk", tk);
    }

    /** Buys one chapter by its order (the purchaseChapter route); the reply carries its key. */
    public com.sollalix.zhuishushenqi.model.PurchaseChapterResult purchaseChapter(String token, String bookId,
            String order) throws IOException {
        // The arguments run token, bookId, order here, while the callback form takes bookId,
        // order, token and adds payFlag.
        return post("purchaseChapter", com.sollalix.zhuishushenqi.model.PurchaseChapterResult.class, "bookId", bookId,
                "order", order, "token", token);
    }

    /** The keys of the book's chapters the account bought (the fetchChapterList route). */
    public BatchPayResponse getChapterKeys(String token, String bookId) throws IOException {
        // vip is always sent as false, unlike the callback form of this route.
        return get("fetchChapterList", BatchPayResponse.class, "token", token, "bookId", bookId, "vip", "false");
    }

    /** ISO-8601 in UTC (e.g. 2024-01-31T08:00:00.000Z); epoch milliseconds are read too. */
    static final class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        /**
         * Tried in this order, and the first pattern that parses wins. parse(String) may stop
         * before the end of the text, so the date-only pattern must stay last: placed first, it
         * would accept a full timestamp and drop the time.
         */
        private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A JSON object or array is not a primitive, and getAsJsonPrimitive throws
            // IllegalStateException for it.
            JsonPrimitive p = json.getAsJsonPrimitive();
            // A JSON number is read as epoch milliseconds: 1000 gives one second past the epoch.
            if (p.isNumber()) {
                return new Date(p.getAsLong());
            }
            String s = p.getAsString();
            for (String pattern : PATTERNS) {
                // A new formatter is made for each attempt, because SimpleDateFormat keeps parse
                // state and replies are decoded on executor threads. The 'Z' in the patterns is a
                // literal letter, so the zone comes only from setTimeZone.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(s);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
            // When no pattern fits, this throws JsonParseException, which execute turns into an
            // IOException.
            throw new JsonParseException("bad date: " + s);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Always writes the first pattern, with milliseconds and in UTC, so a written date
            // reads back through that same first pattern.
            SimpleDateFormat format = new SimpleDateFormat(PATTERNS[0], Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new JsonPrimitive(format.format(src));
        }
    }
}
