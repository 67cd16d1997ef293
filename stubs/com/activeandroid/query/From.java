// Part of the ActiveAndroid stand-in: the FROM/WHERE part of a Select or Delete; arguments are
// bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No joins, groupBy, having or offset here, unlike ActiveAndroid's From.
 */
public final class From {
    static final int SELECT = 0;
    static final int DELETE = 1;

    private final Class<? extends Model> type;
    private final int kind;
    private String where;
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    public From where(String clause) {
        where = where == null ? clause : where + " AND " + clause;
        return this;
    }

    public From where(String clause, Object... values) {
        where(clause);
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
        return this;
    }

    public From and(String clause, Object... values) {
        return where(clause, values);
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String tail() {
        StringBuilder sb = new StringBuilder();
        if (where != null) {
            sb.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.get(type);
        if (kind == DELETE) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + info.getTableName() + tail(), bindArgs());
            return null;
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT * FROM " + info.getTableName() + tail(),
                TableInfo.toArgs(args.toArray()));
        return info.loadAll((Class<T>) type, cursor);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (kind == DELETE) {
            execute();
            return null;
        }
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean exists() {
        TableInfo info = TableInfo.get(type);
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT EXISTS(SELECT 1 FROM " + info.getTableName()
                + tail() + ")", TableInfo.toArgs(args.toArray()));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    private Object[] bindArgs() {
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = TableInfo.toSql(args.get(i));
        }
        return values;
    }
}
