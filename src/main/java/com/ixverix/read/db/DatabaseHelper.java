package com.ixverix.read.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.c.c;
import com.j256.ormlite.d.e;
import com.j256.ormlite.dao.f;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.OrderModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends com.j256.ormlite.android.apptools.b_2 {

	private static DatabaseHelper instance;

    private Map<String, f> daoCache = new HashMap<String, f>();

    private DatabaseHelper(Context context) {
        super(context, "novel.db", null, 6);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // singleton.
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
    public synchronized com.j256.ormlite.dao.f a(Class c)  {
        f dao = null;
        String className = c.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            try {
				dao = super.a(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void a(SQLiteDatabase sqLiteDatabase, c connectionSource) {
        try {
        	e.b(connectionSource, NovLibModel.class);
        	e.b(connectionSource, MissUser.class);
        	e.b(connectionSource, OrderModel.class);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void a(SQLiteDatabase sqliteDatabase, c connectionSource, int oldVersion, int newVersion) {
    	// An upgrade first repeats the three-class setup. It then runs upgradeTable with ADD for
    	// NovLibModel only. MissUser and OrderModel get no column changes here.
    	a(sqliteDatabase, connectionSource);
    	DataBaseUtils.upgradeTable(sqliteDatabase, connectionSource, NovLibModel.class, DataBaseUtils.OPERATION_TYPE.ADD);
    	
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            f dao = daoCache.get(key);
        }
    }

}
