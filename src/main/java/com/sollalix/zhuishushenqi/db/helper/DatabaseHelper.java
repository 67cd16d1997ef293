/*
 * Lazily built singleton that passes raw SQLite calls to the database ActiveAndroid's Cache opens.
 * The constructor looks up BookCityInfo's table info through Cache once, before any query is run
 * here. Every method fetches the database again through db() and forwards its arguments unchanged,
 * so the cursors, row ids and counts it returns are SQLiteDatabase's own.
 */
package com.sollalix.zhuishushenqi.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;

/**
 * Plain SQL on the SDK's database, the one ActiveAndroid opened; the tables that are read here
 * by name are made sure of first.
 */
public final class DatabaseHelper
{
  private static DatabaseHelper instance;

  private DatabaseHelper()
  {
    Cache.getTableInfo(BookCityInfo.class);
  }

  /**
   * Synchronized so that two threads calling at once can't both see null and build two instances.
   */
  public static synchronized DatabaseHelper getInstance()
  {
    if (instance == null)
      instance = new DatabaseHelper();
    return instance;
  }

  /**
   * Calls Cache.openDatabase() each time rather than keeping a reference in a field.
   */
  private SQLiteDatabase db()
  {
    return Cache.openDatabase();
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
      String having, String orderBy, String limit)
  {
    return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  public long insert(String table, String nullColumnHack, ContentValues values)
  {
    return db().insert(table, nullColumnHack, values);
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    return db().update(table, values, whereClause, whereArgs);
  }

  public int delete(String table, String whereClause, String[] whereArgs)
  {
    return db().delete(table, whereClause, whereArgs);
  }

  public void execSql(String sql)
  {
    db().execSQL(sql);
  }
}
