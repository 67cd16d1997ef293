package com.sollalix.zhuishushenqi.api;

/**
 * Hands out the one ApiService; BaseActivity keeps the instance as apiProvider.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();
    private static final ApiService SERVICE = new ApiService();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** Reads the API root (preference root_url_key) if it is not known yet. */
    public static void init() {
        if (ApiService.baseUrl == null) {
            ApiService.refreshRootUrl();
        }
    }

    public static ApiService getApi() {
        init();
        return SERVICE;
    }

    public static ApiService getApiService() {
        return getApi();
    }

    public static ApiService getService() {
        return getApi();
    }
}
