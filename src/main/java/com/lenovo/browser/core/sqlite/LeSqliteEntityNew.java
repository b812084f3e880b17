/*
 * Base for entities whose registered table is a SqliteTableNew, looking up columns by table index
 * through that table.
 */
package com.lenovo.browser.core.sqlite;

import com.lenovo.browser.core.INoProGuard;

public abstract class LeSqliteEntityNew extends SqliteEntity implements INoProGuard {
    
    public static ColumnDef getColumn(Class tableClass, int tableIndex){
        SqliteTableNew tableNew = getTableNew(tableClass);
        return tableNew.getColumn(tableIndex);
    }
    
    /**
     * Throws SqliteException when the class's table is another SqliteTable type, and also when
     * none is registered, since null fails instanceof.
     */
    private static SqliteTableNew getTableNew(Class tableClass) {
        SqliteTable table = getTable(tableClass);
        if(table instanceof SqliteTableNew){
            return (SqliteTableNew) table;
        } else {
            throw new SqliteException("LeSqliteEntityNew should use LeSqliteTableNew!");
        }
    }

}
