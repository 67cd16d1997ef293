/*
 * A single-method callback that is run after a successful login.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

/**
 * What to continue with once the user has logged in.
 */
public interface LoginCallback {
    void onLoginSuccess();
}
