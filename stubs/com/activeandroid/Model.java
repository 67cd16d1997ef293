// Stand-in for ActiveAndroid's Model: an active record over the table of its @Table class.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setModelId(long id) {
        mId = id;
    }

    public final Long save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert(info.name, null, info.toValues(this));
        } else {
            db.update(info.name, info.toValues(this), "Id=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.get(getClass());
        ActiveAndroid.getDatabase().delete(info.name, "Id=?", new String[]{String.valueOf(mId)});
    }

    /**
     * Each call builds a new object from the row, while ActiveAndroid hands back the instance in
     * its entity cache when it has one.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = TableInfo.get(type);
        List<T> list = info.loadAll(type, ActiveAndroid.getDatabase().rawQuery(
                "SELECT * FROM " + info.name + " WHERE Id=?", new String[]{String.valueOf(id)}));
        return list.isEmpty() ? null : list.get(0);
    }

    public static void delete(Class<? extends Model> type, long id) {
        TableInfo info = TableInfo.get(type);
        ActiveAndroid.getDatabase().delete(info.name, "Id=?", new String[]{String.valueOf(id)});
    }
}
