// Part of the ActiveAndroid stand-in: SELECT * FROM table [WHERE ...].
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    /**
     * Always SELECT * here.
     */
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, From.SELECT);
    }
}
