/*
 * Creates the history table along with indexes on (visits, date), on date alone and on url.
 * onUpgrade and onDowngrade change nothing, so the schema stays as first created across version
 * changes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class HistoryDbHelper extends SchemaCallback {

    private Context context;

    public HistoryDbHelper(Context context) {
        this.context = context;
    }

    private void createHistoryTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS history ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "url TEXT NOT NULL DEFAULT '',"
                + "visits INTEGER NOT NULL DEFAULT 0,"
                + "date INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0"
                + ");");

        // IF NOT EXISTS on the table and on each index lets this run against a database that
        // already has them without raising an error.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "ht_idx_visits_date" + " ON history (visits,date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "ht_idx_date" + " ON history (date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + "ht_idx_url" + " ON history (url);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHistoryTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

}
