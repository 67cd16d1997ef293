// Part of the ActiveAndroid stand-in: DELETE FROM table [WHERE ...].
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.DELETE);
    }
}
