/*
 * A static helper that deletes a shelf TXT file by calling the BookFile's own delete.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.db.BookFile;

/**
 * Local TXT files on the shelf.
 */
public final class TxtFileObject {

    private TxtFileObject() {
    }

    public static void delete(BookFile file) {
        // A null file throws a NullPointerException here.
        file.delete();
    }
}
