/*
 * A single-method listener that is notified with no arguments on login.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

public interface LoginListener {
    void onLogin();
}
