// Stand-in for ActiveAndroid's com.activeandroid.Model (ORM library not served): a row of the table named by @Table,
// with an "Id" key and one column per @Column field (found by reflection); saves, deletes and loads itself.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
	private Long mId;

	public final Long getId() {
		return mId;
	}

	/** Inserts the row the first time, updates it afterwards; returns its id. */
	public final Long save() {
		TableInfo info = info(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> column : info.columns.entrySet()) {
				put(values, column.getKey(), column.getValue().get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (mId == null) {
			mId = ActiveAndroid.getDatabase().insert(info.name, null, values);
		} else {
			ActiveAndroid.getDatabase().update(info.name, values, "Id = ?", new String[] { mId.toString() });
		}
		// Unlike ActiveAndroid, save and delete here notify no content-provider change, so
		// observers of a model's URI hear nothing.
		return mId;
	}

	public final void delete() {
		if (mId == null) return;
		ActiveAndroid.getDatabase().delete(info(getClass()).name, "Id = ?", new String[] { mId.toString() });
		mId = null;
	}

	/**
	 * Any other value, including another Model, is stored as its toString text, whereas
	 * ActiveAndroid stores a related model as its id.
	 */
	private static void put(ContentValues values, String column, Object value) {
		if (value == null) values.putNull(column);
		else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
		else if (value instanceof Date) values.put(column, ((Date) value).getTime());
		else if (value instanceof Double || value instanceof Float) values.put(column, ((Number) value).doubleValue());
		else if (value instanceof Number) values.put(column, ((Number) value).longValue());
		else if (value instanceof byte[]) values.put(column, (byte[]) value);
		else values.put(column, value.toString());
	}

	/** The table of a model class (used by the query classes). */
	public static String tableName(Class<? extends Model> type) {
		return info(type).name;
	}

	/** Reads every row of the cursor into a new instance of type, then closes it (used by the query classes). */
	public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		TableInfo info = info(type);
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				// Each row gives a fresh object, whereas ActiveAndroid's entity cache returns the
				// same instance for an id it has already loaded.
				T model = constructor.newInstance();
				((Model) model).mId = cursor.getLong(cursor.getColumnIndex("Id"));
				for (Map.Entry<String, Field> column : info.columns.entrySet()) {
					int index = cursor.getColumnIndex(column.getKey());
					if (index >= 0) column.getValue().set(model, read(cursor, index, column.getValue().getType()));
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (c.isNull(i)) return t == boolean.class ? (Object) false : t.isPrimitive() ? (Object) (byte) 0 : null; // a byte 0 widens to any number
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == short.class || t == Short.class) return c.getShort(i);
		if (t == double.class || t == Double.class) return c.getDouble(i);
		if (t == float.class || t == Float.class) return c.getFloat(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == Date.class) return new Date(c.getLong(i));
		if (t == byte[].class) return c.getBlob(i);
		return c.getString(i);
	}

	private static final Map<Class<?>, TableInfo> sInfos = new HashMap<Class<?>, TableInfo>();

	static synchronized TableInfo info(Class<?> type) {
		TableInfo info = sInfos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sInfos.put(type, info);
		}
		return info;
	}

	static class TableInfo {
		final String name;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();

		TableInfo(Class<?> type) {
			Table table = type.getAnnotation(Table.class);
			name = table != null ? table.name() : type.getSimpleName();
			for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column == null) continue;
					field.setAccessible(true);
					columns.put(column.name().length() > 0 ? column.name() : field.getName(), field);
				}
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				Class<?> t = column.getValue().getType();
				String type = t == String.class ? "TEXT" : t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL"
						: t == byte[].class ? "BLOB" : t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class ? "INTEGER" : "TEXT";
				sql.append(", ").append(column.getKey()).append(' ').append(type);
			}
			return sql.append(')').toString();
		}
	}
}
