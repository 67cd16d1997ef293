// Part of the ActiveAndroid stand-in: the SET/WHERE part of an Update.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private String where;
    private final List<Object> args = new ArrayList<Object>();

    Set(Class<? extends Model> type, String set, Object[] values) {
        this.type = type;
        this.set = set;
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
    }

    /**
     * Here a second where is joined to the first with AND, and its values come after the earlier
     * ones; ActiveAndroid's Set replaces the clause and its arguments instead.
     */
    public Set where(String clause, Object... values) {
        where = where == null ? clause : where + " AND " + clause;
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
        return this;
    }

    public void execute() {
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = TableInfo.toSql(args.get(i));
        }
        ActiveAndroid.getDatabase().execSQL("UPDATE " + TableInfo.get(type).getTableName() + " SET " + set
                + (where != null ? " WHERE " + where : ""), values);
    }
}
