/*
 * Opens the SQLite file novel.db at schema version 6 through OrmLite, hands out one shared helper,
 * and caches one DAO per entity class. When the database is first created, it creates the three
 * entity tables. On any version change it repeats those creates and then runs
 * DataBaseUtils.upgradeTable for NovLibModel with ADD. Callers get DAOs by calling getInstance and
 * then getDao.
 */
package com.ixverix.read.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.OrderModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static DatabaseHelper instance;

    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    private DatabaseHelper(Context context) {
        // Raising this version number above 6 is what makes onUpgrade run on devices that still
        // hold an older file.
        super(context, "novel.db", null, 6);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Only the application context is kept, so the shared helper never holds on to an Activity
        // that was passed in.
        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(applicationContext);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized <D extends Dao<T, ?>, T> D getDao(Class<T> c)  {
        Dao dao = null;
        // The cache is keyed by simple class name, so two entity classes with the same simple name
        // would share one entry.
        String className = c.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        // A null entry, such as one stored after super.getDao threw, also lands here, so the
        // lookup is retried on the next call.
        if (dao == null) {
            try {
				dao = super.getDao(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
            daoCache.put(className, dao);
        }
        return (D) dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
        	// One try covers all three creates, so an SQLException on the first leaves the later
        	// tables uncreated and is only printed.
        	TableUtils.createTableIfNotExists(connectionSource, NovLibModel.class);
        	TableUtils.createTableIfNotExists(connectionSource, MissUser.class);
        	TableUtils.createTableIfNotExists(connectionSource, OrderModel.class);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    	// Existing tables are left as they are, so the upgrade only adds missing tables and then
    	// lets upgradeTable handle NovLibModel.
    	onCreate(sqliteDatabase, connectionSource);
    	DataBaseUtils.upgradeTable(sqliteDatabase, connectionSource, NovLibModel.class, DataBaseUtils.OPERATION_TYPE.ADD);
    	
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

}
