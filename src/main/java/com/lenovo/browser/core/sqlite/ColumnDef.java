/*
 * Describes one table column (name, position, storage type, not-null and primary flags, and the
 * reflected Field it maps to) and maps Java field classes to column types. typeOf picks a
 * ColumnType from a field's class, and each ColumnType carries the SQL type name and the default
 * literal for that column.
 */
package com.lenovo.browser.core.sqlite;

import java.lang.reflect.Field;

public class ColumnDef {
    private static final String NULL_VALUE = null;

    /**
     * LONG and BOOLEAN share INTEGER storage with INTEGER, so the constant, not the SQL name,
     * tells them apart; BYTES has a null default.
     */
    public enum ColumnType {
        TEXT("TEXT", "''"),
        INTEGER("INTEGER", "0"),
        LONG("INTEGER", "0"),
        BOOLEAN("INTEGER", "0"),
        BYTES("BYTES", NULL_VALUE),
        FLOAT("REAL", "0.0");

        public String sqlType;
        public Object defaultValue;

        ColumnType(String sqlType, Object defaultValue) {
            this.sqlType = sqlType;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * 字段名
     */
    String name;
    /**
     * 列index
     */
    int index;
    int tableIndex = -1;
    /**
     * 字段类型，{@link ColumnType}
     */
    ColumnType type;
    boolean notNull;
    Field field;
    boolean primary;
    public ColumnDef(String name, ColumnType type) {
        this(name, type, false);
    }

    /**
     * The flag "none" sets notNull; the public constructors always leave primary false.
     */
    public ColumnDef(String name, ColumnType type, boolean none) {
        this(name, type, none, false);
    }

    ColumnDef(String name, ColumnType type, boolean none, boolean keep) {
        this.name = name;
        this.type = type;
        this.notNull = none;
        this.primary = keep;
    }

    /**
     * Returns null for a null class or any unmapped class. For example, double.class or Date.class
     * yields null, and byte[] is the only array type accepted.
     */
    public static ColumnType typeOf(Class fieldType) {
        if (fieldType == null){
            return null;
        }

        ColumnType type = null;
        if (fieldType.equals(String.class)) {
            type = ColumnType.TEXT;
        } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
            type = ColumnType.BOOLEAN;
        } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
            type = ColumnType.INTEGER;
        } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
            type = ColumnType.LONG;
        } else if (fieldType.equals(byte[].class)) {
            type = ColumnType.BYTES;
        } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)){
            type = ColumnType.FLOAT;
        }
        return type;
    }
}
