package com.lenovo.browser.core.sqlite;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A table whose columns are the entity class's own fields: every field of a type ColumnDef knows,
 * except static, transient and @Ignored ones; @PrimaryKey marks the key and @ColumnIndex gives a
 * column its index (getColumn). Without a mapper, rows and entities map field by field.
 */
public class SqliteTableNew extends SqliteTable {

	public SqliteTableNew(Class entityClass, String name, TableListener listener) {
		super(entityClass, name, columnsOf(entityClass), null, listener);
		mapper = new FieldMapper();
	}

	public SqliteTableNew(Class entityClass, String name, EntityMapper mapper) {
		super(entityClass, name, columnsOf(entityClass), mapper != null ? mapper : null, null);
		if (this.mapper == null) {
			this.mapper = new FieldMapper();
		}
	}

	/** The column with the given @ColumnIndex (or position); SqliteException when there is none. */
	public ColumnDef getColumn(int tableIndex) {
		for (ColumnDef column : columns) {
			if (column.tableIndex == tableIndex) {
				return column;
			}
		}
		throw new SqliteException("no column " + tableIndex + " in " + name);
	}

	private static List<ColumnDef> columnsOf(Class entityClass) {
		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		for (Class c = entityClass; c != null && c != Object.class && c != SqliteEntity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				ColumnDef.ColumnType type = ColumnDef.typeOf(field.getType());
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || type == null
						|| field.isAnnotationPresent(Ignored.class) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				ColumnDef column = new ColumnDef(field.getName(), type, false, field.isAnnotationPresent(PrimaryKey.class));
				column.field = field;
				ColumnIndex index = field.getAnnotation(ColumnIndex.class);
				if (index != null) {
					column.tableIndex = index.index();
				}
				columns.add(column);
			}
		}
		Collections.sort(columns, new Comparator<ColumnDef>() {
			@Override
			public int compare(ColumnDef a, ColumnDef b) {
				return a.name.compareTo(b.name);
			}
		});
		return columns;
	}

	/** Maps rows and entities through the entity's fields. */
	private static final class FieldMapper implements EntityMapper {
		@Override
		public SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> values) {
			try {
				SqliteEntity entity = (SqliteEntity) entityClass.getDeclaredConstructor().newInstance();
				for (Map.Entry<ColumnDef, Object> e : values.entrySet()) {
					Field field = e.getKey().field;
					Object v = e.getValue();
					if (field != null && (v != null || !field.getType().isPrimitive())) {
						field.set(entity, v);
					}
				}
				return entity;
			} catch (ReflectiveOperationException e) {
				throw new SqliteException("cannot make " + entityClass.getName() + ": " + e);
			}
		}

		@Override
		public Object getValue(ColumnDef column, SqliteEntity entity) {
			try {
				return column.field == null ? null : column.field.get(entity);
			} catch (IllegalAccessException e) {
				throw new SqliteException("cannot read " + column.name + ": " + e);
			}
		}
	}
}
