// Stand-in for the ActiveAndroid ORM (not served by a registry): one SQLite database under
// Android's own SQLiteOpenHelper; each @Table class gets its table on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (helper != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = com.activeandroid.util.ReflectionUtils.getMetaData(app, "AA_DB_NAME");
        Integer version = com.activeandroid.util.ReflectionUtils.getMetaData(app, "AA_DB_VERSION");
        helper = new SQLiteOpenHelper(app, name != null ? name : "Application.db", null,
                version != null && version > 0 ? version : 1) {
            // Empty here, unlike ActiveAndroid, which creates all model tables on create and runs
            // migration scripts on upgrade; TableInfo.get makes each table lazily instead.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        TableInfo.reset();
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        TableInfo.reset();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return helper.getWritableDatabase();
    }
}
