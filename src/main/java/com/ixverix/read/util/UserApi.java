/*
 * Wraps named server actions in fire-and-forget calls. request turns key/value pairs into one JSON
 * string, sends it through NovelApi.requestRaw on BackgroundExecutor, parses the reply into
 * MissUser when asked to, and posts the result to the callback through AppContext.runOnMainThread.
 * Nothing is returned to the caller, and failures never reach it as exceptions; they arrive as
 * null or as the raw text. loadHotWords takes the same path but reads a JSON array of strings into
 * an ObjectListCallback.
 */
package com.ixverix.read.util;

import com.alibaba.fastjson.JSON;
import com.quavatra.base.callback.ObjectCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.ixverix.read.AppContext;
import com.ixverix.read.model.MissUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signed requests on the novel API root, like NovelApi's;
 * callbacks run on the main thread.
 */
public class UserApi {

    /**
     * Sends an SMS code; the result is the server's text, 4 characters when the code was sent.
     */
    public static void sendSmsCode(String phone, ObjectCallback callback) {
        // The reply is passed on unparsed; checking its length is left to the callback.
        request("sendSmsCode.action?message=", false, callback, "phone", phone);
    }

    /**
     * Checks the SMS code; the result is "success!" when the code matches.
     */
    public static void verifySmsCode(String phone, String code, String appKey, ObjectCallback callback) {
        request("verifySmsCode.action?message=", false, callback, "phone", phone, "code", code, "appKey", appKey);
    }

    /**
     * Signs in; the result is the MissUser, or null when the server refused.
     */
    public static void login(String phone, String appKey, String loginType, ObjectCallback callback) {
        // true makes request parse the body into MissUser.
        request("login.action?message=", true, callback, "phone", phone, "appKey", appKey, "loginType", loginType);
    }

    public static void updateProfile(String like, String userName, String nickName, int sex, String birthday, String city, ObjectCallback callback) {
        // sex is the only value that is not a string; JSONObject stores it as a number.
        request("updateProfile.action?message=", false, callback, "like", like, "userName", userName, "nickName", nickName,
                "sex", sex, "birthday", birthday, "city", city);
    }

    /**
     * Fetches the user; the result is the MissUser, or null when the server refused.
     */
    public static void fetchUserInfo(String phone, String channel, String loginType, ObjectCallback callback) {
        request("fetchUserInfo.action?message=", true, callback, "phone", phone, "channel", channel, "loginType", loginType);
    }

    /**
     * Hot words; an empty list on failure.
     */
    public static void loadHotWords(final ObjectListCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Created before the try, so a failed parse still yields a list: empty, or holding
                // the words read before the error.
                final List<Object> list = new ArrayList<Object>();
                try {
                    JSONArray array = new JSONArray(NovelApi.requestRaw("getHotWords.action?message=", params("packagename", AppConfig.packageName), 0));
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback's null check runs on the main thread here, while request skips the
                // post entirely when there is no callback.
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onObjects(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves a search record (no result).
     */
    public static void saveSearchHistory(String articleName, String keyword) {
        // A null callback makes request skip the main-thread post; the request is still sent.
        request("saveSearchHistory.action?message=", false, null, "articlename", articleName, "keyword", keyword);
    }

    private static void request(final String path, final boolean userResult, final ObjectCallback callback, final Object... keyValues) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body = NovelApi.requestRaw(path, params(keyValues), 0);
                Object result = body;
                if (userResult) {
                    try {
                        // Any exception while parsing becomes null, the same value the callers
                        // document for a refusal.
                        result = JSON.parseObject(body, MissUser.class);
                    } catch (Exception e) {
                        result = null;
                    }
                }
                final Object value = result;
                if (callback != null) {
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(value);
                        }
                    });
                }
            }
        });
    }

    /**
     * Even positions are keys and the odd positions after them are their values: ("phone", "1",
     * "code", null) gives {"phone":"1","code":""}. Null values become empty strings, so the key is
     * still sent.
     */
    private static String params(Object... keyValues) {
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                jo.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
