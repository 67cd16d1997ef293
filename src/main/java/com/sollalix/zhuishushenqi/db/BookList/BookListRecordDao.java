/*
 * Keeps user-to-book-list links in the BookListRecord table through DatabaseHelper. add inserts a
 * pair and delete removes by book list id, while the two queries read pairs back by user or check
 * whether a book list id is present.
 */
package com.sollalix.zhuishushenqi.db.BookList;

import android.content.ContentValues;
import android.database.Cursor;

import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;

import java.util.ArrayList;

public class BookListRecordDao
{

    private BookListRecordDao()
    {
    }

    /**
     * Lazily creates the single instance. Unlike BookCityDao, the methods here are instance
     * methods, so callers reach them through this.
     */
    public static synchronized BookListRecordDao getInstance()
    {
        if (dao == null)
            dao = new BookListRecordDao();
        return dao;
    }

    /**
     * The first argument is stored as the user id and the second as the book list id.
     */
    public void add(String s, String s1)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("userId", s);
        contentvalues.put("booklistId", s1);
        DatabaseHelper.getInstance().insert("BookListRecord", null, contentvalues);
    }

    /**
     * Removes every row with that book list id, whichever user it belongs to.
     */
    public void delete(String s)
    {
        DatabaseHelper.getInstance().delete("BookListRecord", "booklistId = ?", new String[] {
            s
        });
    }

    /**
     * Matches on userId and returns every record for that user in query order, or an empty list
     * when there is none.
     */
    public ArrayList<BookListRecord> findBooklistById(String s)
    {
        Cursor cursor = DatabaseHelper.getInstance().query("BookListRecord", null, "userId = ?", new String[] {
            s
        }, null, null, null, null);
        ArrayList<BookListRecord> list = new ArrayList<>();
        while (cursor.moveToNext())
        {
            BookListRecord record = new BookListRecord();
            record.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            record.setBooklistId(cursor.getString(cursor.getColumnIndex("booklistId")));
            list.add(record);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true as soon as a row with this book list id has a non-null userId. Rows whose
     * userId is null are skipped, so if those are the only matches the result is false.
     */
    public boolean hasBooklistId(String s)
    {
        Cursor cursor = DatabaseHelper.getInstance().query("BookListRecord", null, "booklistId = ?", new String[] {
            s
        }, null, null, null, null);
        while (cursor.moveToNext())
        {
            if (cursor.getString(cursor.getColumnIndex("userId")) != null)
            {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    private static BookListRecordDao dao = null;

}
