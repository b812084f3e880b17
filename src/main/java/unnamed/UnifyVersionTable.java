/*
 * Schema callback that creates the unify_version table and, on first creation only, seeds it with
 * a single row keyed unify_version. key is UNIQUE, so each key has at most one row, and both
 * version columns store text. Upgrades and downgrades do nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UnifyVersionTable extends SchemaCallback{
    private Context context;
    public UnifyVersionTable(Context context) {
        this.context = context;
    }

    private void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS unify_version ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "key TEXT NOT NULL UNIQUE DEFAULT '',"
                + "old_version TEXT NOT NULL DEFAULT '0',"
                + "new_version TEXT NOT NULL DEFAULT '0',"
                + "access_time INTEGER NOT NULL DEFAULT 0,"
                + "create_time INTEGER NOT NULL DEFAULT 0"
                + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS uv_idx_key ON unify_version (key);");
    }

    /**
     * new_version is stored as the text NULL, not as an SQL null. create_time and access_time get
     * the same millisecond timestamp.
     */
    private void insertDefaultVersion(SQLiteDatabase db){
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("key", "unify_version");
        values.put("old_version", "0");
        values.put("new_version", "NULL");
        values.put("create_time", now);
        values.put("access_time", now);
        db.insert("unify_version", null, values);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before the seed insert. If the seed row is already there, the
        // UNIQUE key makes the insert fail, and db.insert reports this by returning -1 rather than
        // throwing.
        this.createTable(db);
        this.insertDefaultVersion(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
