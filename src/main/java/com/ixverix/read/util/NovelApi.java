/*
 * Client for the novel server: builds GET URLs from AppConfig.novelApiUrl, an endpoint path and a
 * JSON message, fetches the responses and turns them into model lists. requestDecrypted,
 * requestRaw and requestBytes differ in how they unpack the body. requestDecrypted URL-decodes and
 * decrypts a "message" field, requestRaw returns the text as is, and requestBytes decompresses it
 * with ZipUtil. Each public load or search method runs on BackgroundExecutor, sends its message
 * through one helper, parses the result and posts the list to its callback via
 * AppContext.runOnMainThread. A parse failure then yields an empty or partly filled list instead
 * of an error. The static bulkCipher is shared and reassigned on each decrypt call, while
 * shortCipher is built once.
 */
package com.ixverix.read.util;

import android.text.TextUtils;
import android.util.Log;

import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.callback.ObjectListCallback;
import com.quavatra.base.security.cipher.Base64Util;
import com.quavatra.base.security.cipher.ShortCipher;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.quavatra.base.util.text.HtmlFilter;
import com.ixverix.read.AppContext;
import com.ixverix.read.model.BannerModel;
import com.ixverix.read.model.ChapterModel;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.model.SortModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口
 */
public class NovelApi {

    /**
     * Serves as the key in two places: its UTF-8 bytes build the AES cipher in createCipher, and
     * requestDecrypted and loadSorts pass it to decrypt for the short-cipher path.
     */
    public static String secretKey = "ixverix-novel-key";
    private static String tempKey = "";

    /**
     * 最新
     */
    private static String novelsByZipPath = "getNovelsByZip.action?message=";
    /**
     * 章节列表
     */
    private static String chaptersPath = "getChapters.action?message=";
    /**
     * Endpoint for loadChapters, which sends it through requestBytes, so its response is
     * compressed rather than encrypted.
     */
    private static String allChaptersPath = "getAllChapters.action?message=";
    /**
     * Unlike the other paths this has no "?message=" suffix, and loadSorts requests it without
     * appending a signed query.
     */
    private static String sortUrl = "getSorts.action";
    /**
     * 书架批量数据
     */
    private static String batchInfoPath = "getBatchInfo.action?message=";
    /**
     * Endpoint for searchNovels; its body is decompressed by requestBytes like the novel list
     * endpoint.
     */
    private static String searchNovelsPath = "searchNovelsByZip.action?message=";

    /**
     * Built by createCipher from secretKey. It is replaced on every decrypt call, and if
     * construction fails it keeps its previous value, which is null before the first success.
     */
    private static AesCipher bulkCipher;
    /**
     * One instance serves every decrypt call whose Base64 text is shorter than 1024 characters.
     */
    private static ShortCipher shortCipher = new ShortCipher();

    /**
     * Base64-decodes the text and picks the cipher by the length of the encoded string, not the
     * decoded bytes. For example, a 1023-character text goes to shortCipher.transform with the
     * UTF-8 bytes of secretKeys and offset 0, and a 1024-character one goes to bulkCipher. The
     * bulk path does not use secretKeys; its key comes from secretKey. Cipher and encoding
     * exceptions propagate to the caller.
     */
    public static String decrypt(String cipherText, String secretKeys) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        // Rebuilding here means a new value assigned to the public secretKey applies from the next
        // decrypt onward.
        bulkCipher = createCipher();
        // A null key or text skips decryption entirely and yields an empty string.
        if (secretKeys != null && cipherText != null) {
            // short payloads use the key-based cipher, long ones the bulk cipher
            return cipherText.length() < 1024 ? (new String(shortCipher.transform(secretKeys.getBytes("UTF-8"), Base64Util.decode(cipherText), 0), "UTF-8")) : (new String(bulkCipher.decryptBytes(Base64Util.decode(cipherText)), "UTF-8"));
        } else {
            return "";
        }
    }

    /**
     * Synchronized on the class. On any exception it prints the trace and returns whatever
     * bulkCipher already held.
     */
    private static synchronized AesCipher createCipher() {
        try {
            bulkCipher = new AesCipher(secretKey.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bulkCipher;
    }

    /**
     * Returns the decrypted plaintext of the response's "message" field. Callers pass retry as 0.
     * Each failure, whether an empty body, timeout, missing response, or JSON or decrypt error,
     * increments it and recurses, so 0 to 1 to 2 to 3 means at most three attempts before "" is
     * returned. A non-200 status is not retried and also returns "".
     */
    public static String requestDecrypted(String urlPath, String params, int retry) {
        String jsonString = "";
        // Most paths end in "?message=", so the string from buildSignedQuery is appended directly
        // after that suffix.
        String url = AppConfig.novelApiUrl + urlPath + ServerTimeClient.getInstance().buildSignedQuery(params);

        DefaultHttpClient client = new DefaultHttpClient();

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("User-Agent", AppConfig.userAgent);
            // Connect and read timeouts are both 6000 ms, so a stalled attempt is abandoned after
            // about six seconds before the next retry.
            client.getParams().setParameter("http.connection.timeout", 6000);
            client.getParams().setParameter("http.socket.timeout", 6000);
            // Zero retries turns off HttpClient's own retrying, so the recursive retry count is
            // the only limit on attempts.
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                jsonString = EntityUtils.toString(response.getEntity(), "utf-8");
                // An empty 200 body counts as a failed attempt and uses the same three-attempt
                // limit.
                if (TextUtils.isEmpty(jsonString)) {
                    if (++retry == 3) {
                        return "";
                    }
                    return requestDecrypted(urlPath, params, retry);
                }

                // The body must be a JSON object whose "message" is URL-encoded Base64 ciphertext.
                // A missing field throws and is retried by the generic catch below.
                JSONObject json = new JSONObject(jsonString);
                jsonString = json.getString("message");
                jsonString = decrypt(URLDecoder.decode(jsonString, "utf-8"), secretKey);
            }

            client.getConnectionManager().shutdown();
        } catch (NoHttpResponseException | SocketTimeoutException e) {
            e.printStackTrace();
            if (++retry == 3) {
                return "";
            }
            return requestDecrypted(urlPath, params, retry);
        } catch (Exception e) {
            e.printStackTrace();
            if (++retry == 3) {
                return "";
            }
            return requestDecrypted(urlPath, params, retry);
        } finally {
            // The finally block runs after a nested retry returns. This means a failed attempt's
            // client is shut down only once the attempts under it have finished.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }

        }

        return jsonString;
    }

    /**
     * Returns the response body text without decoding. An exception triggers the same
     * three-attempt recursion as requestDecrypted, and a non-200 status returns "" at once.
     */
    public static String requestRaw(String urlPath, String params, int retry) {
        String jsonString = "";
        String url = AppConfig.novelApiUrl + urlPath + ServerTimeClient.getInstance().buildSignedQuery(params);

        try {

            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("User-Agent", AppConfig.userAgent);
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", 6000);
            client.getParams().setParameter("http.socket.timeout", 6000);
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
            HttpResponse response = client.execute(httpGet);

            if (response.getStatusLine().getStatusCode() == 200) {
                jsonString = EntityUtils.toString(response.getEntity(), "utf-8");
            }

            client.getConnectionManager().shutdown();


        } catch (Exception e) {
            e.printStackTrace();
            if (++retry == 3) {
                return "";
            }
            return requestRaw(urlPath, params, retry);
        }

        // A body of exactly "sign invalid!" is requested again while the incremented count stays
        // below 3. For example, starting at 0, the third such reply makes ++retry equal 3, and
        // that text itself is returned rather than "".
        if (jsonString.equals("sign invalid!") && ++retry < 3) {
            return requestRaw(urlPath, params, retry);
        }

        return jsonString;
    }

    /**
     * response解压zip
     * @param urlPath
     * @param params
     * @param retry
     * @return
     */
    private static String requestBytes(String urlPath, String params, int retry) {
        // Any IOException, which includes timeouts, ends the call with an empty string and no
        // retry. Other exceptions recurse until the third attempt. Because jsonString is set only
        // after decompression succeeds, failures leave it empty.
        String jsonString = "";

        String url = AppConfig.novelApiUrl + urlPath + ServerTimeClient.getInstance().buildSignedQuery(params);
        try {

            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("User-Agent", AppConfig.userAgent);
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", 6000);
            client.getParams().setParameter("http.socket.timeout", 6000);
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
            HttpResponse response = client.execute(httpGet);

            if (response.getStatusLine().getStatusCode() == 200) {
                // ZipUtil.decompress unpacks the raw entity bytes. new String without a charset
                // uses the platform default, which is UTF-8 on Android.
                byte[] bytes = ZipUtil.decompress(EntityUtils.toByteArray(response.getEntity()));
                jsonString = new String(bytes);
            }
            client.getConnectionManager().shutdown();
        } catch (IOException e ) {
            e.printStackTrace();
            Log.e("AllchapterIOException","/");
            return jsonString;
        } catch (Exception e) {
            e.printStackTrace();
            if (++retry == 3) {
                return "";
            }
            return requestBytes(urlPath, params, retry);
        }

        return jsonString;
    }

    /**
     * 书架批量数据
     * @param novLibs
     * @param callback
     */
    public static void loadNovelsByIds(final List<NovLibModel> novLibs, final ObjectListCallback callback){
        // Sends one JSON object per shelf entry as the message and reads back, for each novel,
        // only articleid and lastupdateChapter. If requestDecrypted returns "", parsing the empty
        // string throws, and the callback gets an empty list. A null callback is ignored.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Object> list = new ArrayList<Object>();
                try {
                    JSONArray array = new JSONArray();
                    for (int i =0; i < novLibs.size(); i++){
                        JSONObject jo = new JSONObject();
                        // An entry with an empty id still adds an empty object, so the request
                        // array has one element per shelf entry. For example, two entries where
                        // the second has no id give [{"articleid":"12"},{}].
                        if (!TextUtils.isEmpty(novLibs.get(i).articleId))
                        jo.put("articleid", novLibs.get(i).articleId);
                        array.put(jo);
                    }

                    String json = requestDecrypted(batchInfoPath,array.toString(), 0);
                    array = new JSONArray(json);

                    for (int i = 0; i < array.length(); i++) {
                        NovelModel model = new NovelModel();
                        JSONObject jo = array.getJSONObject(i);
                        model.articleid = jo.getString("articleid");
                        model.lastupdateChapter = jo.getString("lastupdateChapter");

                        list.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * 分类
     * @param callback
     */
    public static void loadSorts(final ObjectListCallback callback){
        // Unlike the other loaders, this one uses a plain client with default timeouts and no
        // retry, and sends no message or signed query. The response is unpacked the same way
        // requestDecrypted does it.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Object> list = new ArrayList<Object>();
                String jsonString = "";
                String url = AppConfig.novelApiUrl + sortUrl;
                HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader("User-Agent", AppConfig.userAgent);
                org.apache.http.impl.client.DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpResponse response = client.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        jsonString = EntityUtils.toString(response.getEntity(), "utf-8");
                        // If a later step throws, jsonString keeps the value from the last stage
                        // that succeeded, and the parse below then runs on that text.
                        JSONObject json = new JSONObject(jsonString);
                        jsonString = URLDecoder.decode(json.getString("message"),"utf-8");
                        jsonString = decrypt(jsonString, secretKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // This runs after both success and a caught exception, so the client is released
                // either way before parsing.
                client.getConnectionManager().shutdown();

                try {

                         // Each item must have sortCount, sortName, sortid and superSortName. The
                         // lowercase sortid key fills sortId, and the first missing field ends the
                         // loop, keeping the items already added.
                         JSONArray array = new JSONArray(jsonString);
                         for (int i = 0; i < array.length(); i++) {
                             SortModel model = new SortModel();
                             JSONObject jo = array.getJSONObject(i);
                             model.sortCount = jo.getString("sortCount");
                             model.sortName = jo.getString("sortName");
                             model.sortId = jo.getString("sortid");
                             model.superSortName = jo.getString("superSortName");

                               list.add(model);
                         }
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
     * 最新
     * @param category
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void loadNovelsByCategory(final String category, final int pageNum, final int pageSize, final String sortid,final String keyword, final ModelListCallback callback) {
        // Fetches one page of novels from the compressed list endpoint. The reply is an object
        // whose "message" holds the array, which is read as text and parsed again. Any
        // JSONException is swallowed without a trace, and the list built so far, possibly empty,
        // is delivered.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final List<NovelModel> list = new ArrayList<NovelModel>();
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("category", category);
                    jo.put("sortid", sortid);
                    // With org.json, putting a null value removes the key, so a null sortid or
                    // keyword is simply left out of the message.
                    jo.put("keyword", keyword);
                    jo.put("pageNum", pageNum);
                    jo.put("pageSize", pageSize);
                    jo.put("packagename", AppConfig.packageName);

                    String json = requestBytes(novelsByZipPath, jo.toString(), 0);
                    JSONObject jbook = new JSONObject(json);

                    json = jbook.getString("message");
                        JSONArray array = new JSONArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            NovelModel model = new NovelModel();
                            jo = array.getJSONObject(i);
                            model.articleid = jo.getString("articleid");
                            model.articlename = jo.getString("articlename");
                            model.cover = jo.getString("cover");
                            model.info = jo.getString("info");
                            // The description is passed through HtmlFilter.clean before it is
                            // stored, so the model keeps only the filtered text.
                            model.info = HtmlFilter.clean(model.info);
                            model.lastupdateChapter = jo.getString("lastupdateChapter");
                            model.author = jo.getString("author");
                            model.wordCount = jo.getInt("wordCount");
                            // The formatter receives the integer as a decimal string. For example,
                            // a wordCount of 123456 is passed as "123456".
                            model.wordCountStr = WordCountFormatter.format(model.wordCount + "");
                            model.Sortid = jo.getString("sortid");
                            model.isvip = jo.getString("isvip");
                            model.fullflag = jo.getString("fullflag");
                            model.freeChapterCount = jo.getInt("freeChapterCount");
                            model.retained = jo.getString("retained");
                            model.fullScore = jo.getInt("fullScore");
                            model.scorerCount = jo.getInt("scorerCount");
                            // optString makes keywords optional and gives "" when it is absent.
                            // Every other field uses a get method, so a missing one throws and
                            // stops the loop.
                            model.keywords = jo.optString("keywords");
                            list.add(model);
                        }

                } catch (JSONException e) {

                }
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onModels(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * 相似
     * @param category
     * @param like
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void loadNovelsByLike(final String like,final String category, final int pageNum, final int pageSize, final String sortid,final String keyword, final ModelListCallback callback) {
        // Same request and parsing as loadNovelsByCategory on the same endpoint, plus a "like" key
        // in the message.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final List<NovelModel> list = new ArrayList<NovelModel>();
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("category", category);
                    jo.put("sortid", sortid);
                    jo.put("keyword", keyword);
                    jo.put("pageNum", pageNum);
                    jo.put("pageSize", pageSize);
                    // This is the only key that differs from the category request. A null value
                    // drops it, turning the call into a plain category query.
                    jo.put("like", like);
                    jo.put("packagename", AppConfig.packageName);

                    String json = requestBytes(novelsByZipPath, jo.toString(), 0);
                    JSONObject jbook = new JSONObject(json);

                    json = jbook.getString("message");
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        NovelModel model = new NovelModel();
                        jo = array.getJSONObject(i);
                        model.articleid = jo.getString("articleid");
                        model.articlename = jo.getString("articlename");
                        model.cover = jo.getString("cover");
                        model.info = jo.getString("info");
                        model.info = HtmlFilter.clean(model.info);
                        model.lastupdateChapter = jo.getString("lastupdateChapter");
                        model.author = jo.getString("author");
                        model.wordCount = jo.getInt("wordCount");
                        model.wordCountStr = WordCountFormatter.format(model.wordCount + "");
                        model.Sortid = jo.getString("sortid");
                        model.isvip = jo.getString("isvip");
                        model.fullflag = jo.getString("fullflag");
                        model.freeChapterCount = jo.getInt("freeChapterCount");
                        model.retained = jo.getString("retained");
                        model.fullScore = jo.getInt("fullScore");
                        model.scorerCount = jo.getInt("scorerCount");
                        model.keywords = jo.optString("keywords");
                        list.add(model);
                    }

                } catch (JSONException e) {

                }
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onModels(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * 推荐
     * @param callback
     */
    public static void loadBanners(final ObjectListCallback callback) {
        // Requests the first ten novels of the "topline" category and returns n+2 banners for n
        // items. For example, items A, B, C give C, A, B, C, A.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Object> list = new ArrayList<Object>();
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("category", "topline");
                    jo.put("pageNum", 1);
                    jo.put("pageSize", 10);
                    jo.put("packagename", AppConfig.packageName);
                    String json = requestBytes(novelsByZipPath, jo.toString(), 0);
                    JSONObject jbook = new JSONObject(json);
                    json = jbook.getString("message");
                    BannerModel model = new BannerModel();
                    JSONArray array = new JSONArray(json);
                    // An empty array adds nothing, so the callback gets an empty list instead of
                    // two wrapping copies.
                    if (array.length() > 0) {
                        // last item first and first item last, for a wrapping carousel
                        JSONObject item = array.getJSONObject(array.length() - 1);
                        model.novelId = item.getString("articleid");
                        model.imgUrl = item.getString("cover");
                        model.desc = item.getString("info");
                        list.add(model);
                        for (int i = 0; i < array.length(); i++) {
                            BannerModel pageModel = new BannerModel();
                            JSONObject pageItem = array.getJSONObject(i);
                            pageModel.novelId = pageItem.getString("articleid");
                            pageModel.imgUrl = pageItem.getString("cover");
                            pageModel.desc = pageItem.getString("info");
                            list.add(pageModel);
                        }

                        item = array.getJSONObject(0);
                        // A fresh BannerModel is created, so the trailing copy of the first item
                        // is a separate object from the one added in the loop.
                        model = new BannerModel();
                        model.novelId = item.getString("articleid");
                        model.imgUrl = item.getString("cover");
                        model.desc = item.getString("info");
                        list.add(model);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * 搜索
     * @param pageNum
     * @param pageSize
     * @param callback
     * @param params
     */
    public static void searchNovels(final int pageNum, final int pageSize, final ModelListCallback callback, final String... params) {
        // The params are positional: [0] sortid, [1] fullflag, [3] gender, [4] keyword. At least
        // five values must be passed, because a shorter array throws an exception that the catch
        // does not handle, and the callback is then never called. Null or empty values are left
        // out of the message.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<NovelModel> list = new ArrayList<NovelModel>();
                try {
                    JSONObject jo= new JSONObject();
                    if (!TextUtils.isEmpty(params[0])) {
                        jo.put("sortid", params[0]);
                    }
                    if(!TextUtils.isEmpty(params[1])) {
                        jo.put("fullflag", params[1]);
                    }
                    if(!TextUtils.isEmpty(params[2])) {

                    }
                    if(!TextUtils.isEmpty(params[3])) {
                        jo.put("gender", params[3]);
                    }
                    if(!TextUtils.isEmpty(params[4])) {
                        jo.put("keyword", params[4]);
                    }
                    jo.put("pageNum", pageNum);
                    jo.put("pageSize", pageSize);
                    jo.put("packagename", AppConfig.packageName);

                    // The search endpoint replies in the same compressed format as the list
                    // endpoint, so it is parsed with the same field rules.
                    String json = requestBytes(searchNovelsPath, jo.toString(), 0);
                    JSONObject jbook = new JSONObject(json);
                    json = jbook.getString("message");
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        NovelModel model = new NovelModel();
                        jo = array.getJSONObject(i);
                        model.articleid = jo.getString("articleid");
                        model.articlename = jo.getString("articlename");
                        model.cover = jo.getString("cover");
                        model.info = jo.getString("info");
                        model.info = HtmlFilter.clean(model.info);
                        model.lastupdateChapter = jo.getString("lastupdateChapter");
                        model.author = jo.getString("author");
                        model.wordCount = jo.getInt("wordCount");
                        model.wordCountStr = WordCountFormatter.format(model.wordCount + "");
                        model.Sortid = jo.getString("sortid");
                        model.isvip = jo.getString("isvip");
                        model.fullflag = jo.getString("fullflag");
                        model.freeChapterCount = jo.getInt("freeChapterCount");
                        model.retained = jo.getString("retained");
                        model.fullScore = jo.getInt("fullScore");
                        model.scorerCount = jo.getInt("scorerCount");
                        model.keywords = jo.optString("keywords");
                        list.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onModels(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * 章节
     * @param articleId
     * @param chapterNum
     * @param pageSize
     * @param callback
     */
    public static void loadChapters(final String articleId, final int chapterNum, final int pageSize, final ModelListCallback callback) {
        // Fetches a page of chapters starting at chapterNum. The decompressed reply's "message" is
        // itself a JSON object text holding publicurl, articleid and the chapters as an array
        // text. Each entry becomes a ChapterModel with the book-level articleid.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<ChapterModel> list = new ArrayList<ChapterModel>();
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("articleId", articleId);
                    jo.put("chapterNum", chapterNum);
                    jo.put("pageSize", pageSize);
                    String json = requestBytes(allChaptersPath, jo.toString(), 0);

                    JSONObject jbook = new JSONObject(json);

                    json = jbook.getString("message");
                    jbook= new JSONObject(json);
                    // The base URL is shared by every chapter in the reply, so only the
                    // per-chapter file name varies.
                    String publicurl = jbook.getString("publicurl");
                    String jsonarticleid = jbook.getString("articleid");
                    // chapters is read as a string and parsed again, which works whether the
                    // server sends it as text or as a nested array.
                    JSONArray array = new JSONArray(jbook.getString("chapters"));
                    for (int i = 0; i < array.length(); i++) {
                        ChapterModel model = new ChapterModel();
                        jo = array.getJSONObject(i);
                        model.articleid = jsonarticleid;
                        model.chapterId = jo.getString("cId");
                        model.chapterName = jo.getString("cName");
                        model.chapterNum = jo.getInt("cNum");
                        // cNum fills both chapterNum and chapterorder, so the two fields hold the
                        // same value.
                        model.chapterorder = jo.getInt("cNum");
                        model.saleprice = jo.getString("sprice");
                        // The file name is appended to publicurl with no separator added, so
                        // publicurl must already end where the file name starts.
                        model.contentUrl = publicurl + jo.getString("file");
                        list.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onModels(list);
                        }
                    }
                });
            }
        });
    }
}
