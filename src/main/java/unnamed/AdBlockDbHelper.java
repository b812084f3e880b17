/*
 * Supplies the "adblock" table schema as a SchemaCallback: onCreate builds it, and onUpgrade
 * builds it for databases older than version 21. Downgrades change nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.lenovo.browser.core.Logger;

public class AdBlockDbHelper extends SchemaCallback {

    private Context context;

    public AdBlockDbHelper(Context context) {
        this.context = context;
    }

    private void createTables(SQLiteDatabase db) {
        createAdBlockTable(db);
    }

    private void createAdBlockTable(SQLiteDatabase db) {
        Logger.log("tmk createAdBlocks");
        // IF NOT EXISTS makes a second call harmless. Host and code default to an empty string,
        // while template may hold null.
        db.execSQL("CREATE TABLE IF NOT EXISTS adblock ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "host TEXT NOT NULL DEFAULT '',"
                + "template TEXT,"
                + "code TEXT NOT NULL DEFAULT '');");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: upgrading from version 20 creates the table; from 21 or later it is left as it
        // is.
        if (oldVersion < 21) {
            createTables(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
