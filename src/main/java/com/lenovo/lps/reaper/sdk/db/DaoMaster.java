/*
 * Sets up the greenDAO schema for three tables (event, session and analysis) on an Android
 * SQLiteDatabase. createAllTables builds each table. The constructor wraps the database and
 * registers the three DAO classes, which fills the daoConfigMap that each newSession passes to a
 * new DaoSession.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 14): knows all DAOs.
 */
public final class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EventDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        AnalysisDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), 14);
        registerDaoClass(EventDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass((Class) AnalysisDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }


}
