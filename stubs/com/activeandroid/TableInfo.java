// Part of the ActiveAndroid stand-in: the table of a model class, created (and widened with new
// columns) on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    final String name;
    final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    String col = column.name().length() > 0 ? column.name() : field.getName();
                    if (!columns.containsKey(col)) {
                        columns.put(col, field);
                    }
                }
            }
        }
    }

    static synchronized void reset() {
        INFOS.clear();
    }

    public static synchronized TableInfo get(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // Creates the table (CREATE TABLE IF NOT EXISTS) on the first get of each class, and
            // again after initialize or dispose clears the map, unlike ActiveAndroid, whose
            // TableInfo only describes the class and leaves creation to its database helper.
            info.create(ActiveAndroid.getDatabase());
            INFOS.put(type, info);
        }
        return info;
    }

    public String getTableName() {
        return name;
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
            if (e.getValue().getAnnotation(Column.class).unique()) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(")").toString());
        Set<String> present = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        // Columns missing from an existing table are added here with ALTER TABLE, without UNIQUE;
        // ActiveAndroid itself changes an existing schema only through migration scripts.
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!present.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + e.getKey() + " " + sqlType(e.getValue().getType()));
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class
                || t == java.sql.Date.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** The value as SQLite stores it: dates in ms, booleans as 0/1. */
    public static Object toSql(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value;
    }

    public static String[] toArgs(Object[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Object v = toSql(values[i]);
            args[i] = v == null ? null : v.toString();
        }
        return args;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Object v = toSql(e.getValue().get(model));
                String key = e.getKey();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Integer || v instanceof Short) {
                    values.put(key, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(key, (Long) v);
                } else if (v instanceof Float) {
                    values.put(key, (Float) v);
                } else if (v instanceof Double) {
                    values.put(key, (Double) v);
                } else if (v instanceof byte[]) {
                    values.put(key, (byte[]) v);
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            int idIndex = cursor.getColumnIndex("Id");
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.setModelId(cursor.getLong(idIndex));
            }
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0) {
                    continue;
                }
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(model, null);
                    }
                    continue;
                }
                Object v;
                if (t == int.class || t == Integer.class) {
                    v = cursor.getInt(i);
                } else if (t == long.class || t == Long.class) {
                    v = cursor.getLong(i);
                } else if (t == short.class || t == Short.class) {
                    v = cursor.getShort(i);
                } else if (t == boolean.class || t == Boolean.class) {
                    v = cursor.getInt(i) != 0;
                } else if (t == float.class || t == Float.class) {
                    v = cursor.getFloat(i);
                } else if (t == double.class || t == Double.class) {
                    v = cursor.getDouble(i);
                } else if (t == Date.class) {
                    v = new Date(cursor.getLong(i));
                } else if (t == byte[].class) {
                    v = cursor.getBlob(i);
                } else if (t.isEnum()) {
                    v = Enum.valueOf((Class) t, cursor.getString(i));
                } else if (Model.class.isAssignableFrom(t)) {
                    v = Model.load((Class) t, cursor.getLong(i));
                } else {
                    v = cursor.getString(i);
                }
                f.set(model, v);
            }
            return model;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public <T extends Model> List<T> loadAll(Class<T> type, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
