// Stand-in for an obfuscated Alipay-internal type that no served artifact holds (libraries.md B5):
// a JSON value deserializer; a(Class) says whether it handles the type, a(Object, Type) converts a
// value back.
package com.alipay.a.a;

import java.lang.reflect.Type;

public interface e {
    Object a(Object value, Type type);

    boolean a(Class<?> type);
}
