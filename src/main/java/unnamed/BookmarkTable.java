/*
 * Defines the computer_bookmark table and its three indexes, and builds them from both the create
 * and upgrade callbacks. Each statement uses IF NOT EXISTS, so running createTable on a database
 * that already has them keeps existing rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BookmarkTable extends SchemaCallback {
    private Context context;

    public BookmarkTable(Context context) {
        this.context = context;
    }

    /**
     * Creates the table before the indexes, because each CREATE INDEX needs computer_bookmark to
     * exist.
     */
    private void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS computer_bookmark"
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
                + ",type INTEGER NOT NULL"
                + ",title TEXT NOT NULL DEFAULT ''"
                + ",url TEXT NOT NULL DEFAULT ''"
                + ",src TEXT NOT NULL DEFAULT ''"
                + ",local_src TEXT NOT NULL DEFAULT ''"
                + ",color INTEGER NOT NULL DEFAULT 0"
                + ",visits INTEGER NOT NULL DEFAULT 0"
                + ",parent INTEGER NOT NULL DEFAULT 0"
                + ",position INTEGER NOT NULL DEFAULT 0"
                + ",create_time INTEGER NOT NULL DEFAULT 0"
                + ",access_date INTEGER NOT NULL DEFAULT 0"
                + ",deleted INTEGER NOT NULL DEFAULT 0"
                + ",updated INTEGER NOT NULL DEFAULT 0);";
        db.execSQL(sql);

        // All three indexes start with parent, so a query filtering on parent can use them; the
        // trailing columns also narrow by deleted and position, type and title, or type and url.
        sql = "CREATE INDEX IF NOT EXISTS bk_idx_parent_deleted_position ON computer_bookmark"
                + " (parent,deleted,position);";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS bk_idx_parent_type_title ON computer_bookmark"
                + " (parent,type,title);";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS bk_idx_parent_type_url ON computer_bookmark"
                + " (parent,type,url);";
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases at version 36 or earlier get the table here: an upgrade from 30 creates
        // it, one from 37 skips this step.
        if (oldVersion <= 36) {
            createTable(db);
        }
    }
}
