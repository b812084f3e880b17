/*
 * Schema callback for RSS item tables, one table per key, named rss_item_ followed by the key.
 * onCreate creates only the table for key "1". createRssItemTable is public and static, so it can
 * create a table for any key, each with its own pk and issue_time indexes. Upgrades and downgrades
 * do nothing.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class RssItemTable extends SchemaCallback {
    private Context context;
    public RssItemTable(Context context) {
        this.context = context;
    }

    /**
     * Example: key "1" gives rss_item_1. The key is put into SQL as it is, so it must form a valid
     * table name.
     */
    public static String tableNameFor(String key) {
        return "rss_item_" + key;
    }

    public static void createRssItemTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "pk TEXT NOT NULL DEFAULT '',"
                + "title TEXT NOT NULL DEFAULT '',"
                + "url TEXT NOT NULL DEFAULT '',"
                + "next_url TEXT NOT NULL DEFAULT '',"
                + "issue_time TEXT NOT NULL DEFAULT '',"
                + "category TEXT NOT NULL DEFAULT '',"
                + "author TEXT NOT NULL DEFAULT '',"
                + "pic TEXT NOT NULL DEFAULT '',"
                + "flags INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0,"
                + "access_time INTEGER NOT NULL DEFAULT 0"
                + ");");
        // Index names include the table name, so every keyed table gets its own indexes, for
        // example idx_rss_item_1_pk. IF NOT EXISTS makes a repeated call harmless.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + table + "_pk ON " + table + " (pk);");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + table + "_issue_time ON " + table + " (issue_time);");
    }

    private void createDefaultTable(SQLiteDatabase db) {
        String table = tableNameFor("1");
        createRssItemTable(db, table);
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createDefaultTable(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
