/*
 * A front for the single ApiService. The static getters return it after making sure the API root
 * has been read. The instance methods forward calls, some under other names or with arguments
 * filled in. Asynchronous calls report to a ResultCallback; synchronous ones return the model or
 * throw IOException. Both the instance and the service are created when the class loads.
 */
package com.sollalix.zhuishushenqi.api;

/**
 * Hands out the one ApiService; BaseActivity keeps the instance as apiProvider.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Shared by every getter. ApiService keeps its roots in static fields, so this object carries
     * no per-call state.
     */
    private static final ApiService SERVICE = new ApiService();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** Reads the API root (preference root_url_key) if it is not known yet. */
    public static void init() {
        // Only a null baseUrl triggers a read. Once it is set, this method never reads the
        // preference again.
        if (ApiService.baseUrl == null) {
            ApiService.refreshRootUrl();
        }
    }

    public static ApiService getApi() {
        // init runs on every call, so the first API use resolves the root even if nobody called
        // init first.
        init();
        return SERVICE;
    }

    public static ApiService getApiService() {
        return getApi();
    }

    public static ApiService getService() {
        return getApi();
    }

    public void fetchChapterKeys(String bookId, com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().fetchChapterKeys(bookId, callback);
    }

    public void fetchTocSources(String tocId, com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().fetchTocSources(tocId, callback);
    }

    /** Saves the chapter as SD_ABS_PATH/ZSSDKBOOK/Chapter/Epub/bookId/tocId/urlEncode(link).epub. */
    public void downloadChapter(String bookId, String tocId, String link,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        // For bookId b1 and tocId t1 this gives SD_ABS_PATH/ZSSDKBOOK/Chapter/Epub/b1/t1/, then
        // urlEncode(link) followed by .epub. File appends the child, with its leading slash, to
        // SD_ABS_PATH.
        java.io.File file = new java.io.File(com.sollalix.zhuishushenqi.AppConstants.SD_ABS_PATH,
                "/ZSSDKBOOK/Chapter/Epub/" + bookId + "/" + tocId + "/"
                        + com.sollalix.zhuishushenqi.util.AppUtil.urlEncode(link) + ".epub");
        // ApiService writes a .part file first and renames it to this name only when the body is
        // complete, so the callback's file is whole.
        getApi().downloadChapter(bookId, tocId, link, file, callback);
    }

    public void fetchBatchPayInfo(String token, String bookId, String tocId, String chapterId, String count,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().fetchBatchPayInfo(token, bookId, tocId, chapterId, count, callback);
    }

    public void fetchChapterList(String token, String bookId, boolean vip,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().fetchChapterList(token, bookId, vip, callback);
    }

    public void reportChapter(android.content.Context context, String bookId, String source, String chapter,
            String type, String kind) {
        // The callback is null, so neither the success nor the failure of the report reaches
        // anyone.
        getApi().reportChapter(bookId, source, chapter, type, kind, null);
    }

    public void queryBalance(String token, com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        // Goes through the asynchronous getPayBalance, which always sends fresh as true.
        getApi().getPayBalance(token, callback);
    }

    public void getBatchPrice(String token, String bookId,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().getBatchPrice(token, bookId, callback);
    }

    public void batchPay(String token, String bookId, String start, String end, String payMethod,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        // ApiService turns start and end into a count on this thread, so a non-numeric value
        // throws NumberFormatException here, before any request is queued.
        getApi().batchPay(token, bookId, start, end, payMethod, callback);
    }

    public com.sollalix.zhuishushenqi.model.PayBalance getPayBalance(String token, boolean fresh)
            throws java.io.IOException {
        return getApi().getPayBalance(token, fresh);
    }

    public com.sollalix.zhuishushenqi.model.PayChargeRecord getChargeRecords(String token, int start, int limit)
            throws java.io.IOException {
        return getApi().getChargeRecords(token, start, limit);
    }

    public void requestVerifyCode(String token, String mobile,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().requestVerifyCode(token, mobile, callback);
    }

    public void bindPhone(String mobile, String type, String code, String token,
            com.sollalix.zhuishushenqi.interfaceutil.ResultCallback callback) {
        getApi().bindPhone(mobile, type, code, token, callback);
    }

    public com.sollalix.zhuishushenqi.model.SearchResultRoot searchBooksByAuthor(String author)
            throws java.io.IOException {
        return getApi().searchBooksByAuthor(author);
    }
}
