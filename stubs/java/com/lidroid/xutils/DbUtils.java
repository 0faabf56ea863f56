// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: DbUtils, beans stored in SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** One table per bean class; its long field "id" is the AUTOINCREMENT key, other instance fields are columns. */
public class DbUtils {
	private static SQLiteDatabase shared;
	private static String dbPath;
	private final SQLiteDatabase db = shared;

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xUtils.db").getPath();
		if (shared == null || !path.equals(dbPath)) {
			shared = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
			dbPath = path;
		}
		return new DbUtils();
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private String table(Class<?> type) {
		String table = type.getName().replace('.', '_').replace('$', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(type)) {
			if (f.getName().equals("id"))
				continue;
			Class<?> t = f.getType();
			sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
					: t == double.class || t == float.class || t == Double.class || t == Float.class ? " REAL"
							: " INTEGER");
		}
		db.execSQL(sql.append(")").toString());
		return table;
	}

	private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			Object v = f.get(entity);
			String name = f.getName();
			if (name.equals("id") && !withId)
				continue;
			if (v == null)
				values.putNull(name);
			else if (v instanceof Boolean)
				values.put(name, (Boolean) v ? 1 : 0);
			else
				values.put(name, v.toString());
		}
		return values;
	}

	private static long getId(Object entity) throws Exception {
		// getField sees only a public field named id, so a bean whose id is not public fails here
		// with a DbException; xUtils itself also finds a non-public id field.
		return ((Number) entity.getClass().getField("id").get(entity)).longValue();
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			if (getId(entity) != 0)
				db.replaceOrThrow(table(entity.getClass()), null, values(entity, true));
			else
				saveBindingId(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public boolean saveBindingId(Object entity) throws DbException {
		try {
			long id = db.insertOrThrow(table(entity.getClass()), null, values(entity, false));
			Field f = entity.getClass().getField("id");
			f.set(entity, f.getType() == int.class ? (Object) (int) id : (Object) id);
			return true;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : (T) list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector, "");
	}

	private List<Object> query(Selector selector, String limit) throws DbException {
		Class<?> type = selector.getEntityType();
		List<Object> list = new ArrayList<Object>();
		try {
			String sql = "SELECT * FROM " + table(type)
					+ (selector.getWhere() == null ? "" : " WHERE " + selector.getWhere()) + " ORDER BY id" + limit;
			Cursor c = db.rawQuery(sql, selector.getWhereArgs());
			try {
				while (c.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field f : fields(type)) {
						int i = c.getColumnIndex(f.getName());
						if (i < 0 || c.isNull(i))
							continue;
						Class<?> t = f.getType();
						if (t == long.class || t == Long.class)
							f.set(entity, c.getLong(i));
						else if (t == int.class || t == Integer.class)
							f.set(entity, c.getInt(i));
						else if (t == boolean.class || t == Boolean.class)
							f.set(entity, c.getInt(i) != 0);
						else if (t == double.class || t == Double.class)
							f.set(entity, c.getDouble(i));
						else if (t == float.class || t == Float.class)
							f.set(entity, c.getFloat(i));
						else
							f.set(entity, c.getString(i));
					}
					list.add(entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			db.delete(table(entityType), "id = ?", new String[] { String.valueOf(idValue) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
