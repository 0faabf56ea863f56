// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: Selector, a one-condition query.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private Class<?> entityType;
	private String where;
	private String[] whereArgs;

	public static Selector from(Class<?> entityType) {
		Selector selector = new Selector();
		selector.entityType = entityType;
		return selector;
	}

	public Selector where(String columnName, String op, Object value) {
		where = columnName + " " + op + " ?";
		whereArgs = new String[] { String.valueOf(value) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
