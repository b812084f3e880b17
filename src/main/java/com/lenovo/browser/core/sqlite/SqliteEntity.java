package com.lenovo.browser.core.sqlite;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.SafeRunnable;

import java.util.List;

/**
 * A row of a table, as an object. The static methods work on the table registered for the
 * entity's class (EntityDatabase.addTable): queries by selection, order and limit, inserts, updates by
 * the row's rowid, and deletes. Selections are SQL WHERE clauses; equalSelection and
 * likeSelection build them with the values quoted.
 */
public abstract class SqliteEntity {

	/** SQLite's rowid of the entity's row; -1 while it has none. */
	long rowId = -1;

	/** The table registered for the class; SqliteException when there is none. */
	protected static SqliteTable getTable(Class entityClass) {
		SqliteTable table = DatabaseManager.getTable(entityClass);
		if (table == null) {
			throw new SqliteException("no table is registered for " + entityClass.getName());
		}
		return table;
	}

	public static List query(Class entityClass, String selection) {
		return query(entityClass, selection, null, true, -1);
	}

	public static List query(Class entityClass, String selection, int limit) {
		return query(entityClass, selection, null, true, limit);
	}

	public static List query(Class entityClass, String selection, ColumnDef orderBy, boolean asc) {
		return query(entityClass, selection, orderBy, asc, -1);
	}

	/** The rows that match (all for a null selection), ordered, at most limit of them (all when limit is not positive). */
	public static List query(Class entityClass, String selection, ColumnDef orderBy, boolean asc, int limit) {
		return getTable(entityClass).query(selection, orderBy, asc, limit);
	}

	/** query off the UI thread; the callback gets the rows on the UI thread. */
	public static void queryAsync(final Class entityClass, final String selection, final ColumnDef orderBy,
			final boolean asc, final int limit, final QueryCallback callback) {
		final Handler ui = new Handler(Looper.getMainLooper());
		LeThreadCore.getInstance().post(new SafeRunnable() {
			@Override
			public void runSafely() {
				final List result = query(entityClass, selection, orderBy, asc, limit);
				ui.post(new SafeRunnable() {
					@Override
					public void runSafely() {
						if (callback != null) {
							callback.onQueryResult(result);
						}
					}
				});
			}
		});
	}

	/** Adds the entity as a row and keeps its rowid in it; the rowid, or -1. */
	public static long insertFetch(SqliteEntity entity) {
		return getTable(entity.getClass()).insert(entity);
	}

	/** Adds the entities as rows, in one transaction; how many were added. */
	public static int insertList(List<? extends SqliteEntity> entities) {
		if (entities == null || entities.isEmpty()) {
			return 0;
		}
		return getTable(entities.get(0).getClass()).insertAll(entities);
	}

	/** Adds the entity unless a row already has the value in the column; whether it was added. */
	public static boolean insertUnique(SqliteEntity entity, ColumnDef column, Object value) {
		if (!query(entity.getClass(), equalSelection(column, value), 1).isEmpty()) {
			return false;
		}
		return insertFetch(entity) >= 0;
	}

	/** Writes the entity over its row; the rows changed (0 for an entity that has no row). */
	public static int update(SqliteEntity entity) {
		return getTable(entity.getClass()).update(entity);
	}

	/** Deletes the matching rows (all for a null selection); how many. */
	public static int delete(Class entityClass, String selection) {
		return getTable(entityClass).delete(selection);
	}

	/** "column = value", a text value quoted. */
	public static String equalSelection(ColumnDef column, Object value) {
		if (value == null) {
			return column.name + " IS NULL";
		}
		if (value instanceof Number) {
			return column.name + "=" + value;
		}
		if (value instanceof Boolean) {
			return column.name + "=" + (((Boolean) value) ? 1 : 0);
		}
		return column.name + "=" + quote(value.toString());
	}

	/** "column LIKE value", with % before and/or after the value. */
	public static String likeSelection(ColumnDef column, String value, boolean anyBefore, boolean anyAfter) {
		String pattern = (anyBefore ? "%" : "") + (value == null ? "" : value) + (anyAfter ? "%" : "");
		return column.name + " LIKE " + quote(pattern);
	}

	private static String quote(String text) {
		return "'" + text.replace("'", "''") + "'";
	}
}
