/*
 * Owns the search_record table of unique search strings with date, URL, visit count and creation
 * fields, indexed by (visits, date) and by search. Creation makes the table and indexes if they
 * are absent. An upgrade from version 1 drops and recreates the table, discarding its rows, while
 * any other upgrade leaves it alone.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

public class SearchRecordMigration extends SchemaCallback {

    private Context context = null;

    public SearchRecordMigration(Context context) {
        this.context = context;
    }

    private void recreateTable(SQLiteDatabase db) {
        dropSearchRecordTable(db);
        createSearchRecordTable(db);
    }

    /**
     * A failed drop is only logged, so createSearchRecordTable still runs, and because of IF NOT
     * EXISTS the old table then stays as it was.
     */
    private void dropSearchRecordTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS search_record;");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void createSearchRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_record ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "search TEXT NOT NULL UNIQUE DEFAULT ''," + "date INTEGER NOT NULL DEFAULT 0,"
                + "url TEXT NOT NULL DEFAULT ''," + "visits INTEGER NOT NULL DEFAULT 0,"
                + "created INTEGER NOT NULL DEFAULT 0" + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_sr_visits_date ON search_record (visits,date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_sr_search ON search_record (search);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSearchRecordTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            recreateTable(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
