/*
 * Defines the legacy bookmarks table, which holds one row per entry with title, url, visit count,
 * dates, a description and optional favicon, thumbnail and touch icon blobs. Creation and upgrade
 * both go through createSchema.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LegacyBookmarksDbHelper extends SchemaCallback {
    
    private Context context;
    
    public LegacyBookmarksDbHelper(Context context) {
        this.context = context;
    }
    
    private void createSchema(SQLiteDatabase db) {
        createBookmarksTable(db);
    }
    
    private void createBookmarksTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "title TEXT NOT NULL DEFAULT '',"
                + "url TEXT NOT NULL DEFAULT '',"
                + "visits INTEGER NOT NULL DEFAULT 0,"
                + "date INTEGER NOT NULL DEFAULT 0,"
                + "created INTEGER NOT NULL DEFAULT 0,"
                + "description TEXT NOT NULL DEFAULT '',"
                + "bookmark INTEGER NOT NULL DEFAULT 0,"
                + "favicon BLOB DEFAULT NULL,"
                + "thumbnail BLOB DEFAULT NULL,"
                + "touch_icon BLOB DEFAULT NULL,"
                + "user_entered INTEGER NOT NULL DEFAULT 0"
                + ");");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that starts at version 1 runs createSchema. Because the statement uses
        // IF NOT EXISTS, an existing bookmarks table is left unchanged and only a missing one is
        // created.
        if (oldVersion == 1) {
            createSchema(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
