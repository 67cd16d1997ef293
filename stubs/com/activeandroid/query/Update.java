// Part of the ActiveAndroid stand-in: UPDATE table SET ... [WHERE ...].
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        this.type = table;
    }

    public Set set(String set, Object... values) {
        return new Set(type, set, values);
    }
}
