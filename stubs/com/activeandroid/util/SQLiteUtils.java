// Part of the ActiveAndroid stand-in: plain SQL on the ActiveAndroid database.
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    public static void execSql(String sql) {
        ActiveAndroid.getDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object[] bindArgs) {
        Object[] values = new Object[bindArgs == null ? 0 : bindArgs.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = TableInfo.toSql(bindArgs[i]);
        }
        ActiveAndroid.getDatabase().execSQL(sql, values);
    }
}
