/*
 * Both the success result and the failure error are untyped Objects, so receivers must cast them.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

/**
 * The result of an asynchronous API call, delivered on a background thread.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Object error);
}
