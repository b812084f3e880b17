package com.lenovo.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Open helper of one database file whose schema is kept by its tables: each create, upgrade and
 * downgrade event is handed to every table that getTables lists, in the list's order.
 */
public abstract class LeSQLiteOpenHelper extends SQLiteOpenHelper {

    private Context mContext;

    public LeSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract List getTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Object table : getTables()) {
            ((LeSQLiteTable) table).onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Object table : getTables()) {
            ((LeSQLiteTable) table).onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Object table : getTables()) {
            ((LeSQLiteTable) table).onDowngrade(db, oldVersion, newVersion);
        }
    }
}
