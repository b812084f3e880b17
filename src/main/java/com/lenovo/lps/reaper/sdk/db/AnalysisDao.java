/*
 * Maps Analysis objects to and from the SQLite table named Analysis for greenDAO. The static
 * createTable and dropTable build or remove the table. bindValues writes an entity's eight fields
 * into a prepared statement, and readEntity rebuilds an entity from a cursor row; both use the
 * same column order as AnalysisDao$Properties. The superclass is used in raw form, so each typed
 * method has an Object overload that casts and delegates. The primary key is the entity's text Id,
 * not the SQLite row id.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnalysisDao extends AbstractDao {

    public static final String TABLENAME = "Analysis";

    public AnalysisDao(DaoConfig config) {
        super(config);
    }
    
    public AnalysisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'Analysis', so a
        // second call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Analysis' (" + //
                "'ID' TEXT PRIMARY KEY," + // 0: Id
                "'START_TIME' INTEGER," + // 1: startTime
                "'END_TIME' INTEGER," + // 2: endTime
                "'COUNT' INTEGER," + // 3: count
                "'STATUS' INTEGER," + // 4: status
                "'NETWORK_TYPE' INTEGER," + // 5: networkType
                "'BYTES' INTEGER," + // 6: bytes
                "'RSSI' TEXT);"); // 7: rssi
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'Analysis'";
        db.execSQL(sql);
    }

    /**
     * Bind positions are 1-based while Properties ordinals are 0-based, so ordinal n goes to
     * position n+1; for example count, ordinal 3, binds at position 4.
     */
    protected void bindValues(SQLiteStatement stmt, Analysis entity) {
        // Clearing first makes each null field skipped below go in as SQL NULL, instead of a value
        // left over from an earlier bind of the same statement.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(4, count);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
 
        Integer networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindLong(6, networkType);
        }
 
        Long bytes = entity.getBytes();
        if (bytes != null) {
            stmt.bindLong(7, bytes);
        }
 
        String rssi = entity.getRssi();
        if (rssi != null) {
            stmt.bindString(8, rssi);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Analysis) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        // Unwraps the Android statement so that the generic path reuses the typed binding.
        bindValues((SQLiteStatement) stmt.getRawStatement(), (Analysis) entity);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column, at offset 0 from the row's start.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Analysis readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. A NULL column gives null rather than the
        // zero default, so the getters may return null.
        Analysis entity = new Analysis( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // networkType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bytes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // rssi
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place, using the same column reads as the constructor path.
     */
    public void readEntity(Cursor cursor, Analysis entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNetworkType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBytes(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRssi(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (Analysis) entity, offset);
    }
    
    /**
     * The key is the text Id already set on the entity, so the SQLite rowId is ignored; an entity
     * inserted with a null Id keeps a null key.
     */
    protected String updateKeyAfterInsert(Analysis entity, long rowId) {
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((Analysis) entity, rowId);
    }
    
    public String getKey(Analysis entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Object getKey(Object entity) {
        return getKey((Analysis) entity);
    }

    @Override
    protected boolean hasKey(Object entity) {
        // An entity with a null Id counts as having no key.
        return ((Analysis) entity).getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored rows of this type.
        return true;
    }
    
}
