/*
 * Success stays an untyped Object, while a failure always arrives as an HttpResponse2 with a code
 * and a message.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

import com.sollalix.zhuishushenqi.httputils.HttpResponse2;

/**
 * The result of an HttpManager request, delivered on a background thread.
 */
public interface ResultCallback2 {
    void onSuccess(Object result);

    void onFailure(HttpResponse2 response);
}
