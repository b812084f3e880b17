/*
 * Supplies the "blacklist" table of unique URLs, with an index on url, as a SchemaCallback. It is
 * built on create and on upgrade from version 35 or lower.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class BlacklistDbHelper extends SchemaCallback {

    private void createTables(SQLiteDatabase db) {
        // ON CONFLICT IGNORE makes an insert of a URL already present skip quietly instead of
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "url TEXT NOT NULL UNIQUE ON CONFLICT IGNORE" + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_on_url ON blacklist (url);");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Inclusive bound: a database at version 35 also gets the table.
        if(oldVersion <= 35) {
            createTables(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
