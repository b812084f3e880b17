/*
 * Creates a flat bookmarks table and fills it from the default title and url array resources, on a
 * fresh database or on upgrade from version 1 only. Unlike the bookmark table, urls are stored as
 * given without normalization. Rows carry a bookmark flag of 1 instead of a tree position.
 */
package com.lenovo.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LeBrowserBookmarksTable extends LeSQLiteTable {
    private Context context;

    public LeBrowserBookmarksTable(Context context) {
        this.context = context;
    }

    private void createTables(SQLiteDatabase db) {
        createBookmarksTable(db);
        insertDefaultBookmarks(db);
    }

    private void createBookmarksTable(SQLiteDatabase db) {
        // The three BLOB columns default to NULL, and every other column defaults to empty text or
        // 0, so the seed rows set only five of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title TEXT NOT NULL DEFAULT '',url TEXT NOT NULL DEFAULT '',visits INTEGER NOT NULL DEFAULT 0,date INTEGER NOT NULL DEFAULT 0,created INTEGER NOT NULL DEFAULT 0,description TEXT NOT NULL DEFAULT '',bookmark INTEGER NOT NULL DEFAULT 0,favicon BLOB DEFAULT NULL,thumbnail BLOB DEFAULT NULL,touch_icon BLOB DEFAULT NULL,user_entered INTEGER NOT NULL DEFAULT 0);");
    }

    /**
     * Titles and urls are paired by index, so the text array must be at least as long as the title
     * array. The shared ContentValues is safe to reuse because each pass rewrites the same five
     * keys. date and created drop by i milliseconds per entry; for example, the second row gets
     * now minus 1.
     */
    private void insertDefaultBookmarks(SQLiteDatabase db) {
        LeBookmarkData bookmarkData = LeSQLiteManger.getInstance().getBridger().getBookmarkData();
        if (bookmarkData == null) {
            // built-in title and url array resources
            bookmarkData = new LeBookmarkData();
            bookmarkData.setStringArrayId(2131230720);
            bookmarkData.setTextArrayId(2131230721);
        }
        String[] stringArray = this.context.getResources().getStringArray(bookmarkData.getStringArrayId());
        CharSequence[] textArray = this.context.getResources().getTextArray(bookmarkData.getTextArrayId());
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        int length = stringArray.length;
        for (int i = 0; i < length; i++) {
            contentValues.put("bookmark", Integer.valueOf(1));
            contentValues.put("title", stringArray[i].toString());
            contentValues.put("url", textArray[i].toString());
            contentValues.put("date", Long.valueOf(currentTimeMillis - ((long) i)));
            contentValues.put("created", Long.valueOf(currentTimeMillis - ((long) i)));
            db.insert("bookmarks", null, contentValues);
        }
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at exactly version 1 gets the table and its seed rows here; any other
        // older version is left untouched by this class.
        if (oldVersion == 1) {
            createTables(db);
        }
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
