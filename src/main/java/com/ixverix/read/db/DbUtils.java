package com.ixverix.read.db;

import com.j256.ormlite.dao.f;
import com.j256.ormlite.stmt.i;
import com.quavatra.base.db.BaseOrmModel;
import com.ixverix.read.AppContext;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DbUtils {
	/**
	 * Upsert keyed by filter. When rows match, the first match's _id is copied into model before
	 * dao.b. Otherwise dao.a is called. Returns 0 after an SQLException. Being synchronized, two
	 * saveOrUpdate calls cannot interleave their lookup and write.
	 */
	public synchronized static int saveOrUpdate(BaseOrmModel model,Map<String,Object> filter)
	{
		int retval = 0;
		try {
			f<BaseOrmModel, Integer> dao = getDao(model);
			
			List<BaseOrmModel> list = dao.a(filter);
			if(list!=null&&list.size()>0)
			{
				BaseOrmModel model2 = list.get(0);
				model._id = model2._id;
				retval = dao.b(model);
			}
			else
			{
				retval = dao.a(model);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * Returns null on SQLException, so callers must check for null as well as an empty list.
	 */
	public static <T> List<T> queryAll(Class<T> tClass)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		f<T, Integer> dao = helper.a(tClass);
		try {
			return dao.b();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> List<T> queryByFilter(Map<String,Object> filter,Class<T> cls)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		f<T, Integer> dao = helper.a(cls);
		try {
			// A NullPointerException here is also turned into a null result.
			return dao.a(filter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteModel(BaseOrmModel model)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		f dao = helper.a(model.getClass());
		try {
			dao.d(model);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static <T> f<BaseOrmModel, Integer> getDao(
			BaseOrmModel model) {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		// The unchecked cast lets any model subclass be handled through the BaseOrmModel type.
		f<BaseOrmModel, Integer> dao = helper.a((Class<BaseOrmModel>) model.getClass());
		return dao;
	}	
	
	public static <T> i queryBuilderFor(Class<T> tClass)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		f<T, Integer> dao = helper.a(tClass);
		return dao.c();
	}

	public static void clearTable(Class tClass)
	{
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getContext());
		f dao = helper.a(tClass);
		try {
			// Any exception is printed and swallowed, so callers get no sign of failure.
			dao.a(dao.b());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
