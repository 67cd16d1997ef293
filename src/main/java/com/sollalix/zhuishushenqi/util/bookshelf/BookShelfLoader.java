/*
 * Exposes ShelfLoader.loadShelves under two names. Both build a fresh list from the stored records
 * on every call, so callers always see current data.
 */
package com.sollalix.zhuishushenqi.util.bookshelf;

import android.content.Context;

import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.List;

/**
 * The shelf as ShelfLoader builds it, for the host and the answer editor.
 */
public class BookShelfLoader extends ShelfLoader {

    public BookShelfLoader(Context context) {
        super(context);
    }

    public List<BookShelf> load() {
        return loadShelves();
    }

    public List<BookShelf> getBookShelves() {
        return loadShelves();
    }
}
