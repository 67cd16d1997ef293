// Part of the ActiveAndroid stand-in: the open database and the table of a model class.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public final class Cache {
    private Cache() {
    }

    public static SQLiteDatabase openDatabase() {
        return ActiveAndroid.getDatabase();
    }

    /** The table of the class, created if it does not exist yet. */
    public static TableInfo getTableInfo(Class<? extends Model> type) {
        return TableInfo.get(type);
    }

    public static String getTableName(Class<? extends Model> type) {
        return TableInfo.get(type).getTableName();
    }
}
