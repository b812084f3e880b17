package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's event database at DaoMaster's schema version. A new database gets all tables; an
 * older one is rebuilt, as the events it holds were written in another schema.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int SCHEMA_VERSION = 14;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EventDao.dropTable(db, true);
        SessionDao.dropTable(db, true);
        AnalysisDao.dropTable(db, true);
        onCreate(db);
    }
}
