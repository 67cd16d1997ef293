/*
 * Reads and updates rows of the BookCityInfo table through the shared DatabaseHelper, and turns
 * each cursor row into a BookCityInfo with all seven columns copied over. Each lookup, whether by
 * id, by state or of every row, opens a cursor, walks it and closes it before returning, so
 * callers get plain objects and never hold a cursor. updateState writes only the state column, so
 * a later findById, findByState or isActive call reads the new value.
 */
package com.sollalix.zhuishushenqi.db.BookCity;

import android.content.ContentValues;
import android.database.Cursor;

import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;

import java.util.ArrayList;

public final class BookCityDao
{

    private BookCityDao()
    {
    }

    /**
     * Returns the first row whose BookCity_Id equals the given id, or null when none matches. If
     * several rows share the id, only the first one the query yields is used.
     */
    public static BookCityInfo findById(String s)
    {
        Cursor cursor = DatabaseHelper.getInstance().query("BookCityInfo", null, "BookCity_Id=?", new String[] {
            s
        }, null, null, null, null);
        // On a fresh cursor, moveToNext moves to the first row and returns false when the result
        // is empty, which leads to the null return below.
        if (cursor.moveToNext())
        {
            BookCityInfo bookcityinfo = new BookCityInfo();
            bookcityinfo.setBookCity_Id(cursor.getString(cursor.getColumnIndex("BookCity_Id")));
            bookcityinfo.setBookCity_Title(cursor.getString(cursor.getColumnIndex("BookCity_Title")));
            bookcityinfo.setBookCity_Order(cursor.getInt(cursor.getColumnIndex("BookCity_Order")));
            bookcityinfo.setBookCity_Gender(cursor.getString(cursor.getColumnIndex("BookCity_Gender")));
            bookcityinfo.setBookCity_Url(cursor.getString(cursor.getColumnIndex("BookCity_Url")));
            bookcityinfo.setBookCity_State(cursor.getInt(cursor.getColumnIndex("BookCity_State")));
            bookcityinfo.setCan_Edit(cursor.getInt(cursor.getColumnIndex("Can_Edit")));
            cursor.close();
            return bookcityinfo;
        }
        cursor.close();
        return null;
    }

    /**
     * Lazily creates one shared instance, and is synchronized so that two threads calling at once
     * cannot each create one. The lookups themselves are static and are called without it.
     */
    public static synchronized BookCityDao getInstance()
    {
        if (instance == null)
            instance = new BookCityDao();
        return instance;
    }

    // The second parameter is not used; only entries with Can_Edit = 1 are returned.
    public static ArrayList<BookCityInfo> findByState(int i, int j)
    {
        // The state goes in as text because query selection arguments are strings. Rows come back
        // sorted by BookCity_Order ascending, so an entry with order 1 precedes one with order 3.
        Cursor cursor = DatabaseHelper.getInstance().query("BookCityInfo", null, "BookCity_State=? and Can_Edit=?", new String[] {
            String.valueOf(i), "1"
        }, null, null, "BookCity_Order asc", null);
        ArrayList<BookCityInfo> list = new ArrayList<>();
        while (cursor.moveToNext())
        {
            BookCityInfo bookcityinfo = new BookCityInfo();
            bookcityinfo.setBookCity_Id(cursor.getString(cursor.getColumnIndex("BookCity_Id")));
            bookcityinfo.setBookCity_Title(cursor.getString(cursor.getColumnIndex("BookCity_Title")));
            bookcityinfo.setBookCity_Order(cursor.getInt(cursor.getColumnIndex("BookCity_Order")));
            bookcityinfo.setBookCity_Gender(cursor.getString(cursor.getColumnIndex("BookCity_Gender")));
            bookcityinfo.setBookCity_Url(cursor.getString(cursor.getColumnIndex("BookCity_Url")));
            bookcityinfo.setBookCity_State(cursor.getInt(cursor.getColumnIndex("BookCity_State")));
            bookcityinfo.setCan_Edit(cursor.getInt(cursor.getColumnIndex("Can_Edit")));
            list.add(bookcityinfo);
        }
        cursor.close();
        return list;
    }

    /**
     * Sets BookCity_State on every row whose BookCity_Id matches. An id with no row changes
     * nothing and raises no error.
     */
    public static void updateState(String s, int i)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("BookCity_State", Integer.valueOf(i));
        DatabaseHelper.getInstance().update("BookCityInfo", contentvalues, "BookCity_Id=?", new String[] {
            s
        });
    }

    public static ArrayList<BookCityInfo> findAll()
    {
        // There is no selection, so every row is returned whatever its state or Can_Edit value, in
        // ascending BookCity_Order.
        Cursor cursor = DatabaseHelper.getInstance().query("BookCityInfo", null, null, null, null, null, "BookCity_Order asc", null);
        ArrayList<BookCityInfo> list = new ArrayList<>();
        while (cursor.moveToNext())
        {
            BookCityInfo bookcityinfo = new BookCityInfo();
            bookcityinfo.setBookCity_Id(cursor.getString(cursor.getColumnIndex("BookCity_Id")));
            bookcityinfo.setBookCity_Title(cursor.getString(cursor.getColumnIndex("BookCity_Title")));
            bookcityinfo.setBookCity_Order(cursor.getInt(cursor.getColumnIndex("BookCity_Order")));
            bookcityinfo.setBookCity_Gender(cursor.getString(cursor.getColumnIndex("BookCity_Gender")));
            bookcityinfo.setBookCity_Url(cursor.getString(cursor.getColumnIndex("BookCity_Url")));
            bookcityinfo.setBookCity_State(cursor.getInt(cursor.getColumnIndex("BookCity_State")));
            bookcityinfo.setCan_Edit(cursor.getInt(cursor.getColumnIndex("Can_Edit")));
            list.add(bookcityinfo);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true only if some row with this id has BookCity_State equal to 1. Any other value,
     * such as 0 or 2, or no matching row at all, gives false.
     */
    public static boolean isActive(String s)
    {
        Cursor cursor = DatabaseHelper.getInstance().query("BookCityInfo", null, "BookCity_Id=?", new String[] {
            s
        }, null, null, null, null);
        while (cursor.moveToNext())
        {
            if (cursor.getInt(cursor.getColumnIndex("BookCity_State")) == 1)
            {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    private static BookCityDao instance;
}
