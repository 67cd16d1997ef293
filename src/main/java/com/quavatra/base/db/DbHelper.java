/*
 * Keeps one ORMLite open helper for the base.db file and hands out Daos whose tables are made on
 * demand. getInstance builds or reuses the helper. save and query both go through getModelDao,
 * which creates the model's table before returning its Dao. That is why onCreate and onUpgrade
 * have nothing to do.
 */
package com.quavatra.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The base library's own database. A model's table is created the first time it is saved or
 * queried, so any BaseOrmModel (ReadRecord, VoteRecord ...) can be stored without listing it here.
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "base.db";
	/**
	 * Version stays 1: onUpgrade is empty, and new tables arrive through createTableIfNotExists
	 * instead.
	 */
	private static final int DB_VERSION = 1;

	private static DbHelper instance;

	private final Context appContext;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	/**
	 * One helper per Application.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A helper built for a different context object is replaced rather than reused.
		if (instance == null || instance.appContext != app) {
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * The model's Dao; its table is created when missing.
	 */
	public synchronized <T> Dao<T, Integer> getModelDao(Class<T> cls) throws SQLException {
		// Runs on every lookup, not only the first; the method's lock keeps lookups one at a time.
		TableUtils.createTableIfNotExists(getConnectionSource(), cls);
		return getDao(cls);
	}

	/**
	 * Inserts the model, or updates the row with its _id. Returns the rows changed, 0 on error.
	 */
	@SuppressWarnings("unchecked")
	public int save(Object model) {
		try {
			Dao<Object, Integer> dao = getModelDao((Class<Object>) model.getClass());
			// createOrUpdate inserts or updates according to _id, and the number of rows it
			// changed is returned.
			return dao.createOrUpdate(model).getNumLinesChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Errors are only printed, so callers get 0 rather than an exception.
		return 0;
	}

	public <T> QueryBuilder<T, Integer> query(Class<T> cls) throws SQLException {
		return getModelDao(cls).queryBuilder();
	}
}
