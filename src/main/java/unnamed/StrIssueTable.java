/*
 * Schema callback for the str_issue table: text key, main, expand and other fields with access and
 * creation times, and a non-unique index on key.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StrIssueTable extends SchemaCallback {
    private Context context;

    public StrIssueTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS str_issue (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "key TEXT NOT NULL DEFAULT '',"
                + "main TEXT NOT NULL DEFAULT '',"
                + "expand TEXT NOT NULL DEFAULT '',"
                + "other TEXT NOT NULL DEFAULT '',"
                + "access_time INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0);");
        db.execSQL("CREATE INDEX IF NOT EXISTS ui_idx_key ON str_issue (key);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Any old version of 1 or below is treated as 1, and the table is created; IF NOT EXISTS keeps
     * this harmless when the table already exists. Example: upgrading from 0 or 1 creates the
     * table, while upgrading from 2 or higher does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            oldVersion = 1;
        }
        if (oldVersion == 1) {
            createTable(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
