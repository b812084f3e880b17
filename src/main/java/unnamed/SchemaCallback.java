/*
 * Base for tables that supply their own create, upgrade and downgrade steps, each run on the given
 * database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.database.LeSQLiteTable;

public abstract class SchemaCallback extends LeSQLiteTable {

    protected abstract void onCreate(SQLiteDatabase database);

    protected abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    protected abstract void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion);

}
