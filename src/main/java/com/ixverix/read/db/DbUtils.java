/*
 * Static shortcuts over the shared DatabaseHelper. Each method fetches the helper with the
 * application context, takes the cached DAO for the entity class, and runs one query, upsert,
 * delete or builder call. Errors are printed and turned into 0 or null results instead of being
 * thrown, so callers must check what they get back.
 */
package com.ixverix.read.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.quavatra.base.db.BaseOrmModel;
import com.ixverix.read.AppContext;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DbUtils {
	/**
	 * Upsert keyed by filter. When rows match, the first match's _id is copied into model before
	 * dao.update. Otherwise dao.create is called. Returns 0 after an SQLException. Being synchronized, two
	 * saveOrUpdate calls cannot interleave their lookup and write.
	 */
	public synchronized static int saveOrUpdate(BaseOrmModel model,Map<String,Object> filter)
	{
		int retval = 0;
		try {
			Dao<BaseOrmModel, Integer> dao = getDao(model);
			
			// Only the first matching row is used, and any further rows that match the filter are
			// left untouched.
			List<BaseOrmModel> list = dao.queryForFieldValues(filter);
			if(list!=null&&list.size()>0)
			{
				BaseOrmModel model2 = list.get(0);
				// Copying _id points dao.update at the existing row; for example, a hit with _id 7
				// overwrites row 7 with every field of model.
				model._id = model2._id;
				retval = dao.update(model);
			}
			else
			{
				retval = dao.create(model);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retval;
	}

	public static <T> List<T> queryAll(Class<T> tClass)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		Dao<T, Integer> dao = helper.getDao(tClass);
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null, rather than an empty list, is what a caller sees after an SQL failure.
		return null;
	}

	public static <T> List<T> queryByFilter(Map<String,Object> filter,Class<T> cls)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		Dao<T, Integer> dao = helper.getDao(cls);
		try {
			return dao.queryForFieldValues(filter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		// A NullPointerException raised inside the query is swallowed as well and reported the
		// same way, as null.
		return null;
	}

	public static void deleteModel(BaseOrmModel model)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		Dao dao = helper.getDao(model.getClass());
		try {
			dao.delete(model);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static <T> Dao<BaseOrmModel, Integer> getDao(
			BaseOrmModel model) {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		// The cast lets every BaseOrmModel subclass share one DAO type, while the runtime class
		// still selects the real table.
		Dao<BaseOrmModel, Integer> dao = helper.getDao((Class<BaseOrmModel>) model.getClass());
		return dao;
	}	
	
	public static <T> QueryBuilder<T, Integer> queryBuilderFor(Class<T> tClass)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		Dao<T, Integer> dao = helper.getDao(tClass);
		// The builder is only created here; the caller adds clauses, runs it and handles its
		// SQLException.
		return dao.queryBuilder();
	}

	public static void clearTable(Class tClass)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		Dao dao = helper.getDao(tClass);
		try {
			// Every row is loaded and then deleted as one collection; if the load or the delete
			// throws, the table may keep its rows.
			dao.delete(dao.queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
