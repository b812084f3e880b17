/*
 * Creates and maintains the SQLite schema behind account storage, in accounts.db at schema version
 * 115. onCreate builds six tables: accounts, per-account authtokens, name-keyed authtokens_sso,
 * extras, meta key-value pairs and history. It also adds one delete trigger. onUpgrade drops every
 * table and rebuilds the same schema, so any version change wipes all stored accounts and tokens.
 * SQLiteOpenHelper decides which of the two runs when the database is first opened.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

@SuppressWarnings("ALL")
final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context dbContext) {
        // Raising this version above the one on disk makes the next open call onUpgrade, which
        // discards all data. No cursor factory is used.
        super(dbContext, "accounts.db", null, 115);
    }

    public final void onCreate(SQLiteDatabase db) {
        LenovoLogger.logDebug("DBDataStorage", "onCreate");
        // The UNIQUE pair lets one name appear under several types, but only once per type.
        String createAccount = "CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))";
        db.execSQL(createAccount);
        // Tokens are tied to accounts by the numeric accounts_id, with at most one token per
        // account and token type.
        String createAuthtokens = "CREATE TABLE authtokens ("
                + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  accounts_id INTEGER NOT NULL, type TEXT NOT NULL, "
                + " authtoken TEXT,"
                + "  authtokenTtl TEXT,"
                + "  authtokenTime TEXT,"
                + "  UNIQUE (accounts_id,type))";
        db.execSQL(createAuthtokens);
        // This token table is keyed by account name instead of id, so the delete trigger below
        // does not reach it.
        String createAuthtokensSso = "CREATE TABLE authtokens_sso ("
                + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  accounts_name TEXT NOT NULL, type TEXT NOT NULL, "
                + " authtoken TEXT,"
                + "  authtokenTtl TEXT,"
                + "  authtokenTime TEXT,"
                + "  UNIQUE (accounts_name,type))";
        db.execSQL(createAuthtokensSso);

        String createExtras = "CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))";
        db.execSQL(createExtras);

        String createMeta = "CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)";
        db.execSQL(createMeta);
        // history uses the time value as its integer primary key, so two rows with the same time
        // cannot coexist.
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        // Deleting an accounts row also deletes its authtokens and extras rows, matched by
        // accounts_id against the deleted _id.
        String triggerAccounts = " CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN  "
                + " DELETE FROM authtokens    "
                + " WHERE accounts_id=OLD._id ; "
                + "  DELETE FROM extras    "
                + " WHERE accounts_id=OLD._id ; END";
        db.execSQL(triggerAccounts);

    }

    public final void onOpen(SQLiteDatabase db) {
    }

    /**
     * Ignores oldVersion and rebuilds from scratch. Only history is dropped with IF EXISTS, so the
     * other five tables must already exist for their drops to succeed. The statements below must
     * stay identical to onCreate, or fresh and upgraded installs will differ.
     */
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LenovoLogger.logDebug("DBDataStorage", "upgrade from version " + oldVersion
                + " to version " + newVersion);
        db.execSQL("DROP TABLE accounts");
        db.execSQL("DROP TABLE authtokens");
        db.execSQL("DROP TABLE authtokens_sso");
        db.execSQL("DROP TABLE extras");
        db.execSQL("DROP TABLE meta");
        db.execSQL("DROP TABLE IF EXISTS history");
        String createAccount = "CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))";
        db.execSQL(createAccount);
        String createAuthtokens = "CREATE TABLE authtokens ("
                + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  accounts_id INTEGER NOT NULL, type TEXT NOT NULL, "
                + " authtoken TEXT,"
                + "  authtokenTtl TEXT,"
                + "  authtokenTime TEXT,"
                + "  UNIQUE (accounts_id,type))";
        db.execSQL(createAuthtokens);
        String createAuthtokensSso = "CREATE TABLE authtokens_sso ("
                + "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "  accounts_name TEXT NOT NULL, type TEXT NOT NULL, "
                + " authtoken TEXT,"
                + "  authtokenTtl TEXT,"
                + "  authtokenTime TEXT,"
                + "  UNIQUE (accounts_name,type))";
        db.execSQL(createAuthtokensSso);
        String createExtras = "CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))";
        db.execSQL(createExtras);
        String createMeta = "CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)";
        db.execSQL(createMeta);
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        String triggerAccounts = " CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN  "
                + " DELETE FROM authtokens    "
                + " WHERE accounts_id=OLD._id ; "
                + "  DELETE FROM extras    "
                + " WHERE accounts_id=OLD._id ; END";
        db.execSQL(triggerAccounts);
    }
}
