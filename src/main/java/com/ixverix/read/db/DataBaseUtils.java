package com.ixverix.read.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库表结构升级
 */
public class DataBaseUtils {

	public enum OPERATION_TYPE {
		ADD
	}

	/**
	 * ADD: every field of the model whose column the table lacks is added with ALTER TABLE, so
	 * rows already stored are kept. Id columns are never added; the table must already exist.
	 */
	public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz, OPERATION_TYPE type) {
		try {
			DatabaseType databaseType = connectionSource.getDatabaseType();
			String tableName = DatabaseTableConfig.extractTableName(clazz);
			Set<String> columns = new HashSet<String>();
			// The table name is escaped by the database type, the same way ORMLite names the
			// table.
			StringBuilder pragma = new StringBuilder("PRAGMA table_info(");
			databaseType.appendEscapedEntityName(pragma, tableName);
			pragma.append(")");
			Cursor cursor = db.rawQuery(pragma.toString(), null);
			try {
				int nameIndex = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					// Names are lowercased on both sides because SQLite column names ignore case:
					// a stored "ArticleId" matches a field column "articleid".
					columns.add(cursor.getString(nameIndex).toLowerCase());
				}
			} finally {
				cursor.close();
			}

			FieldType[] fieldTypes = DatabaseTableConfig.fromClass(connectionSource, clazz).getFieldTypes(databaseType);
			for (FieldType fieldType : fieldTypes) {
				if (type != OPERATION_TYPE.ADD || fieldType.isId() || fieldType.isGeneratedId()
						|| columns.contains(fieldType.getColumnName().toLowerCase())) {
					continue;
				}
				StringBuilder sql = new StringBuilder("ALTER TABLE ");
				databaseType.appendEscapedEntityName(sql, tableName);
				sql.append(" ADD COLUMN ");
				List<String> unused = new ArrayList<String>();
				// Uses ORMLite's own column definition, so the type and constraints match those of
				// a newly created table; the extra statement lists it collects are discarded.
				databaseType.appendColumnArg(tableName, sql, fieldType, unused, unused, unused, unused);
				db.execSQL(sql.toString());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
