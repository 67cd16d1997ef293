/*
 * Static shortcuts to the DbHelper of the running Application, so callers need no Context; save
 * and query are passed through unchanged.
 */
package com.quavatra.base.db;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quavatra.base.BaseApplication;

import java.sql.SQLException;

/**
 * Static access to the base library's database (DbHelper).
 */
public class DatabaseHelper {

	public static int save(Object model) {
		return DbHelper.getInstance(BaseApplication.getApplication()).save(model);
	}

	public static <T> QueryBuilder<T, Integer> query(Class<T> cls) throws SQLException {
		return DbHelper.getInstance(BaseApplication.getApplication()).query(cls);
	}
}
