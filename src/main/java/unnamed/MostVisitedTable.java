/*
 * Schema callback that creates and migrates the most_visited table. onCreate builds the table in
 * its newest form, create_time included. onUpgrade creates the table for databases older than
 * version 22 and adds create_time when going from exactly 22 to 23. The UNIQUE constraint allows
 * at most one row per origin_url.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MostVisitedTable extends SchemaCallback {
    private Context context;

    public MostVisitedTable(Context context) {
        this.context = context;
    }

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so this may run only when the
     * column is known to be missing.
     */
    private void addColumn(SQLiteDatabase db, String table, String column,
                           String type) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " "
                + type);
    }

    private void createMostVisitedTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "most_visited ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "origin_url TEXT NOT NULL UNIQUE DEFAULT '',"
                + "url TEXT,"
                + "icon_url TEXT,"
                + "icon_name TEXT,"
                + "visited INTEGER NOT NULL DEFAULT 0,"
                + "from_loc INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0"
                + ");");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createMostVisitedTable(db);
    }

    /**
     * Example: 21 to 23 creates the full table, which already has create_time, and skips the
     * ALTER. 22 to 23 adds the column, and 21 to 22 only creates the table. 22 to 24 changes
     * nothing, since only newVersion 23 is handled.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 22) {
            createMostVisitedTable(db);
        }
        switch (newVersion) {
            case 23:
                // version 23 adds the create_time column
                if (oldVersion == 22) {
                    addColumn(db, "most_visited", "create_time",
                            "INTEGER NOT NULL DEFAULT 0");
                }

                break;
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
