/*
 * Raw SQL access through DatabaseHelper to a two-column table, where each row pairs a bookId with
 * a JSON string describing its queued comic download. getAll turns every row into a DownStateInfo,
 * and deleteByBookId removes a book's rows.
 */
package com.sollalix.zhuishushenqi.db.cartoonDownState;

import android.database.Cursor;

import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The DownStateInfo table (bookId, jsonModel): the comics download queue that survives a restart.
 */
public final class CartoonDownStateDao {

    private CartoonDownStateDao() {
    }

    /** Makes sure the table exists. */
    public static void init() {
        DatabaseHelper.getInstance().execSql("CREATE TABLE IF NOT EXISTS DownStateInfo (bookId TEXT, jsonModel TEXT)");
    }

    public static void deleteByBookId(String bookId) {
        DatabaseHelper.getInstance().delete("DownStateInfo", "bookId=?", new String[] { bookId });
    }

    public static List<DownStateInfo> getAll() {
        // Creating the table first lets the query below succeed even on a fresh database.
        init();
        List<DownStateInfo> rows = new ArrayList<DownStateInfo>();
        Cursor cursor = DatabaseHelper.getInstance().query("DownStateInfo", null, null, null, null, null, null, null);
        try {
            // An empty table yields an empty list rather than null.
            while (cursor.moveToNext()) {
                DownStateInfo info = new DownStateInfo();
                info.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                info.setJsonModel(cursor.getString(cursor.getColumnIndex("jsonModel")));
                rows.add(info);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
