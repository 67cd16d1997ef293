/*
 * A fluent wrapper that fills one Intent with a target class and extras. Each setter returns the
 * builder, so calls can be chained.
 */
package com.sollalix.zhuishushenqi;

import android.content.Context;
import android.content.Intent;

public class IntentBuilder {

    /**
     * Each builder has one Intent, and build hands out this same object, so a put made after build
     * still changes the returned intent.
     */
    private final Intent intent = new Intent();

    public IntentBuilder setClass(Context context, Class<?> cls) {
        intent.setClass(context, cls);
        return this;
    }

    public IntentBuilder put(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, java.io.Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * The putExtra overloads forward to the matching put overload, with the same effect.
     */
    public IntentBuilder putExtra(String key, String value) {
        return put(key, value);
    }

    public IntentBuilder putExtra(String key, int value) {
        return put(key, value);
    }

    public Intent build() {
        return intent;
    }
}
