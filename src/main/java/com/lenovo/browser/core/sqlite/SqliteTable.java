package com.lenovo.browser.core.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of entities of one class: its columns, the mapper between rows and entities, and its
 * listener. It belongs to the EntityDatabase it was added to; each row also has SQLite's rowid, which
 * the entity keeps to be updated by.
 */
public class SqliteTable {

	Class tableClass;
	EntityDatabase database;
	final String name;
	final List<ColumnDef> columns;
	EntityMapper mapper;
	final TableListener listener;

	public SqliteTable(Class tableClass, String name, List<ColumnDef> columns, EntityMapper mapper,
			TableListener listener) {
		this.tableClass = tableClass;
		this.name = name;
		this.columns = columns != null ? columns : new ArrayList<ColumnDef>();
		this.mapper = mapper;
		this.listener = listener;
		for (int i = 0; i < this.columns.size(); i++) {
			ColumnDef column = this.columns.get(i);
			column.index = i;
			if (column.tableIndex < 0) {
				column.tableIndex = i;
			}
		}
	}

	public String getName() {
		return name;
	}

	public List<ColumnDef> getColumns() {
		return columns;
	}

	String createSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			ColumnDef c = columns.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(c.name).append(' ').append(c.type.sqlType);
			if (c.primary) {
				sb.append(" UNIQUE");
			}
			if (c.notNull) {
				sb.append(" NOT NULL");
			}
			if (c.type.defaultValue != null) {
				sb.append(" DEFAULT ").append(c.type.defaultValue);
			}
		}
		return sb.append(')').toString();
	}

	private SQLiteDatabase db() {
		if (database == null || database.helper == null) {
			throw new SqliteException("table " + name + " is not in an open database");
		}
		return database.helper.getWritableDatabase();
	}

	ContentValues toValues(SqliteEntity entity) {
		ContentValues values = new ContentValues();
		for (ColumnDef c : columns) {
			Object v = mapper.getValue(c, entity);
			if (v == null) {
				values.putNull(c.name);
			} else if (v instanceof Boolean) {
				values.put(c.name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Integer) {
				values.put(c.name, (Integer) v);
			} else if (v instanceof Long) {
				values.put(c.name, (Long) v);
			} else if (v instanceof Float) {
				values.put(c.name, (Float) v);
			} else if (v instanceof byte[]) {
				values.put(c.name, (byte[]) v);
			} else {
				values.put(c.name, v.toString());
			}
		}
		return values;
	}

	private SqliteEntity fromCursor(Cursor cursor) {
		Map<ColumnDef, Object> values = new HashMap<ColumnDef, Object>();
		for (ColumnDef c : columns) {
			int i = cursor.getColumnIndex(c.name);
			if (i < 0 || cursor.isNull(i)) {
				values.put(c, null);
				continue;
			}
			switch (c.type) {
				case INTEGER:
					values.put(c, cursor.getInt(i));
					break;
				case LONG:
					values.put(c, cursor.getLong(i));
					break;
				case BOOLEAN:
					values.put(c, cursor.getInt(i) != 0);
					break;
				case FLOAT:
					values.put(c, cursor.getFloat(i));
					break;
				case BYTES:
					values.put(c, cursor.getBlob(i));
					break;
				default:
					values.put(c, cursor.getString(i));
					break;
			}
		}
		SqliteEntity entity = mapper.createEntity(tableClass, values);
		if (entity != null) {
			entity.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("rowid"));
		}
		return entity;
	}

	List query(String selection, ColumnDef orderBy, boolean asc, int limit) {
		List result = new ArrayList();
		String order = orderBy == null ? null : orderBy.name + (asc ? " ASC" : " DESC");
		String[] projection = new String[columns.size() + 1];
		projection[0] = "rowid";
		for (int i = 0; i < columns.size(); i++) {
			projection[i + 1] = columns.get(i).name;
		}
		Cursor cursor = db().query(name, projection, selection, null, null, null, order,
				limit > 0 ? String.valueOf(limit) : null);
		try {
			while (cursor.moveToNext()) {
				SqliteEntity entity = fromCursor(cursor);
				if (entity != null) {
					result.add(entity);
				}
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/** Adds the entity as a new row; its rowid, or -1. */
	public long insert(SqliteEntity entity) {
		long rowId = db().insert(name, null, toValues(entity));
		entity.rowId = rowId;
		return rowId;
	}

	int insertAll(List<? extends SqliteEntity> entities) {
		SQLiteDatabase db = db();
		int added = 0;
		db.beginTransaction();
		try {
			for (SqliteEntity entity : entities) {
				if (insert(entity) >= 0) {
					added++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return added;
	}

	/** Writes the entity over its row (found by rowid); the rows changed. */
	public int update(SqliteEntity entity) {
		if (entity.rowId < 0) {
			return 0;
		}
		return db().update(name, toValues(entity), "rowid=" + entity.rowId, null);
	}

	/** Updates the entity's row, or adds it when it has none; the entity. */
	public SqliteEntity save(SqliteEntity entity) {
		if (update(entity) == 0) {
			insert(entity);
		}
		return entity;
	}

	int delete(String selection) {
		return db().delete(name, selection, null);
	}
}
