// Stand-in for an obfuscated Alipay-internal type that no served artifact holds (libraries.md B5):
// a JSON value serializer; a(Class) says whether it handles the type, a(Object) converts a value.
package com.alipay.a.a;

public interface d {
    Object a(Object value);

    boolean a(Class<?> type);
}
