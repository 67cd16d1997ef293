package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (obfuscated name b_2; not the QQ SDK):
 * a(Object) = onComplete, a(d) = onError, a() = onCancel.
 */
public interface b_2 {

    void a(Object response);

    void a(d error);

    void a();
}
