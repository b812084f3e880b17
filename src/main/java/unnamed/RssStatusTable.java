/*
 * Schema callback that creates the rss_status table, with a composite index on pk and channel_pk,
 * when the database is first created; upgrades and downgrades leave it unchanged. Unlike the item
 * tables, flags is stored as text and issue_time as an integer.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RssStatusTable extends SchemaCallback {
    private Context context;
    public RssStatusTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS rss_status ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "channel_pk TEXT NOT NULL DEFAULT '',"
                + "pk TEXT NOT NULL DEFAULT '',"
                + "flags TEXT NOT NULL DEFAULT '',"
                + "issue_time INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0,"
                + "access_time INTEGER NOT NULL DEFAULT 0"
                + ");");
        // Because pk comes first in the index, lookups by pk alone can use it, but lookups by
        // channel_pk alone cannot.
        db.execSQL("CREATE INDEX IF NOT EXISTS rs_idx_pk_channel_pk ON rss_status (pk,channel_pk);");
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
