/*
 * Creates and drops the four news-list tables and hands out DaoSession objects bound to one
 * database. OpenHelper builds all four tables when the database is first created at SCHEMA_VERSION
 * 3. UpgradeHelper handles any version change by dropping and recreating the tables, so stored
 * rows do not survive an upgrade. The DaoMaster constructor registers each DAO class, and
 * DaoSession later looks up those registered configs.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helper passes this to the platform, and raising it makes existing databases go through
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 3;

    public static void createAllTables(Database db, boolean ifNotExists) {
        LeVideoModelDao.createTable(db, ifNotExists);
        LeTabModelDao.createTable(db, ifNotExists);
        LeBaseModelDao.createTable(db, ifNotExists);
        LeAdModelDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LeVideoModelDao.dropTable(db, ifExists);
        LeTabModelDao.dropTable(db, ifExists);
        LeBaseModelDao.dropTable(db, ifExists);
        LeAdModelDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false emits a plain CREATE TABLE, so this expects a database that has none
            // of these tables yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class UpgradeHelper extends DaoMaster.OpenHelper {
        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Recreating only after dropping with IF EXISTS lets the upgrade work even if some
            // tables were never created.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here, because DaoSession calls
        // daoConfigMap.get(...).clone() for all four and a missing entry would fail there.
        registerDaoClass(LeVideoModelDao.class);
        registerDaoClass((Class) LeTabModelDao.class);
        registerDaoClass((Class) LeBaseModelDao.class);
        registerDaoClass(LeAdModelDao.class);
    }

    public DaoSession newSession() {
        // Sessions from this overload use the Session identity scope, so the same row loaded twice
        // in one session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
