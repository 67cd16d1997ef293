/*
 * Runs one-off HTTP calls on the shared four-thread executor, and calls back on that worker
 * thread. Each task builds an OkHttp request, executes it synchronously and reads the whole body
 * as text. It then fails with the status and body, or converts the text and reports success. Any
 * exception along the way fails with code 0.
 */
package com.sollalix.zhuishushenqi.httputils;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to a full URL outside the API's method routes (online configuration, error log). The
 * answer is mapped by Gson onto resultType, or handed on as text when resultType is null.
 */
public final class HttpManager {

    private static HttpManager instance;

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null)
            instance = new HttpManager();
        return instance;
    }

    public void request(final HttpRequestMethod method, final String url, final String body,
            final Class<?> resultType, final ResultCallback2 callback) {
        HttpExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    Request.Builder builder = new Request.Builder().url(url);
                    // Only JSON_POST_ERROR sends a body; GET and any other value go out as a GET.
                    // A null body is posted as an empty string.
                    if (method == HttpRequestMethod.JSON_POST_ERROR)
                        builder.post(RequestBody.create(HttpClientProvider.JSON_MEDIA_TYPE, body == null ? "" : body));
                    Response response = HttpClientProvider.getClient().newCall(builder.build()).execute();
                    try {
                        // A missing body counts as empty text.
                        String text = response.body() != null ? response.body().string() : "";
                        if (!response.isSuccessful()) {
                            if (callback != null)
                                callback.onFailure(new HttpResponse2(response.code(), text));
                            return;
                        }
                        // When resultType is null, the raw text is the result. A Gson parse error
                        // falls into the catch below as code 0.
                        result = resultType == null ? text : new Gson().fromJson(text, resultType);
                    } finally {
                        // Runs on every path, including the early return after an error status.
                        response.close();
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onFailure(new HttpResponse2(0, String.valueOf(e.getMessage())));
                    return;
                }
                // Reached only after a success status and a conversion; both failure paths return
                // before this point.
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }
}
