/*
 * Schema callback that creates the url_issue table, made of text key, link and value fields with
 * access and creation times plus a non-unique index on key, when the database is first created;
 * upgrades and downgrades leave it as is.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UrlIssueTable extends SchemaCallback {
    private Context context;

    public UrlIssueTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS url_issue ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "key TEXT NOT NULL DEFAULT '',"
                + "link TEXT NOT NULL DEFAULT '',"
                + "value TEXT NOT NULL DEFAULT '',"
                + "access_time INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0);");
        // The index lets lookups by key avoid a full table scan; since it is not unique, several
        // rows may share a key.
        db.execSQL("CREATE INDEX IF NOT EXISTS ui_idx_key ON url_issue (key);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
