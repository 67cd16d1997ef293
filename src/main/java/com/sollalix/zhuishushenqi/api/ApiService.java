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
import com.sollalix.zhuishushenqi.model.BookRecordNew;
import com.sollalix.zhuishushenqi.model.BookUpdate;
import com.sollalix.zhuishushenqi.model.ChangeGenderRoot;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.NewUserRewardStatus;
import com.sollalix.zhuishushenqi.model.NewUserSendVourBean;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.RemoteBookShelf;
import com.sollalix.zhuishushenqi.model.SyncUploadResult;
import com.sollalix.zhuishushenqi.model.UserAdminRoot;
import com.sollalix.zhuishushenqi.model.UserAttribute;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.model.UserVipInfo;

import java.io.IOException;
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

    public static String baseUrl;
    public static String IMAGE_BASE_URL;
    public static String IMAGE_HOST;
    public static String IMG_BASE_URL;

    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    public static synchronized void refreshRootUrl() {
        baseUrl = RootUrlManager.resolveRootUrl();
        IMAGE_BASE_URL = baseUrl;
        IMAGE_HOST = baseUrl;
        IMG_BASE_URL = baseUrl;
    }

    /** Chapter hosts are used by the reader only. */
    public static void refreshChapterUrl() {
    }

    /** A path from the server made absolute on the image host; full URLs stay as they are. */
    public static String getFullImageUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (IMAGE_BASE_URL == null) {
            refreshRootUrl();
        }
        return IMAGE_BASE_URL + (path.startsWith("/") ? path : "/" + path);
    }

    private static String url(String method) {
        if (baseUrl == null) {
            refreshRootUrl();
        }
        return baseUrl + "/" + method;
    }

    private static <T> T get(String method, Type type, String... params) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url(method));
        if (parsed == null) {
            throw new IOException("bad API root: " + baseUrl);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.addQueryParameter(params[i], params[i + 1]);
            }
        }
        return execute(new Request.Builder().url(builder.build()).get().build(), type);
    }

    private static <T> T post(String method, Type type, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        return execute(new Request.Builder().url(url(method)).post(form.build()).build(), type);
    }

    private static <T> T execute(Request request, Type type) throws IOException {
        Response response = HttpClientProvider.getClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                if (RootUrlManager.isUsableUrl(String.valueOf(response.code()), request.url().host())) {
                    RootUrlManager.switchRootUrl();
                }
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            String body = response.body() != null ? response.body().string() : "";
            try {
                return GSON.fromJson(body, type);
            } catch (JsonParseException e) {
                throw new IOException(e);
            }
        } finally {
            response.close();
        }
    }

    private static void async(final String method, final Type type, final boolean post, final ResultCallback callback,
            final String... params) {
        HttpExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = post ? post(method, type, params) : get(method, type, params);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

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

    // ---- account and balance

    public PayBalance getPayBalance(String token, boolean fresh) throws IOException {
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
        post("logout", HashMap.class, "token", token);
    }

    /** The user-action log, {"dataInfos":[...]}. */
    public void uploadUserAction(String json) throws IOException {
        post("uploadUserAction", HashMap.class, "data", json);
    }

    // ---- login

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
        async("sendVerifyCode", HashMap.class, true, callback, "mobile", mobile, "type", type, "token", token);
    }

    public void bindThirdPartyAccount(String bindType, String platformToken, String platformUserId, String token,
            ResultCallback callback) {
        async("bindThirdPartyAccount", HashMap.class, true, callback, "bindType", bindType, "platformToken",
                platformToken, "platformUserId", platformUserId, "token", token);
    }

    // ---- shelf

    public BookGenderRecommend getGenderRecommend(String gender) throws IOException {
        return get("getGenderRecommend", BookGenderRecommend.class, "gender", gender);
    }

    /** The updates in the order of the ids. */
    public List<BookUpdate> getBookUpdates(List<String> bookIds) throws IOException {
        return get("getBookUpdates", new TypeToken<List<BookUpdate>>() {
        }.getType(), "ids", join(bookIds));
    }

    public BookRecordNew getBookRecords(String token) throws IOException {
        return get("getBookRecords", BookRecordNew.class, "token", token);
    }

    public RemoteBookShelf getShelfBooks(String token, List<String> bookIds) throws IOException {
        return get("getShelfBooks", RemoteBookShelf.class, "token", token, "ids", join(bookIds));
    }

    public SyncUploadResult syncShelfAdd(String token, String bookIds) throws IOException {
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

    // ---- book city and settings

    public BookCityPageBean getBookCityPages() throws IOException {
        return get("getBookCityPages", BookCityPageBean.class);
    }

    public HashMap<String, Object> getOnlineParams() throws IOException {
        return get("getOnlineParams", new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    // ---- chapter purchases (token, bookId, tocId, start order, count)

    public BatchPayResponse batchBalancePay(String token, String bookId, String tocId, String start, String count)
            throws IOException {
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

    /** ISO-8601 in UTC (e.g. 2024-01-31T08:00:00.000Z); epoch milliseconds are read too. */
    static final class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
        private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isNumber()) {
                return new Date(p.getAsLong());
            }
            String s = p.getAsString();
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(s);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
            throw new JsonParseException("bad date: " + s);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            SimpleDateFormat format = new SimpleDateFormat(PATTERNS[0], Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new JsonPrimitive(format.format(src));
        }
    }
}
