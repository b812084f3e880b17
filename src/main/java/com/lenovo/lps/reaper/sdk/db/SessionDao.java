package com.lenovo.lps.reaper.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table SESSION: the one stored visit session that EventDao counts visits in and stamps on
 * each event.
 */
public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "Id", true, "ID");
        public final static Property SessionId = new Property(1, Integer.class, "sessionId", false, "SESSION_ID");
        public final static Property FirstView = new Property(2, Long.class, "firstView", false, "FIRST_VIEW");
        public final static Property PreviousView = new Property(3, Long.class, "previousView", false, "PREVIOUS_VIEW");
        public final static Property CurrentView = new Property(4, Long.class, "currentView", false, "CURRENT_VIEW");
        public final static Property Visits = new Property(5, Integer.class, "visits", false, "VISITS");
    }

    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SESSION' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: Id
                "'SESSION_ID' INTEGER," + // 1: sessionId
                "'FIRST_VIEW' INTEGER," + // 2: firstView
                "'PREVIOUS_VIEW' INTEGER," + // 3: previousView
                "'CURRENT_VIEW' INTEGER," + // 4: currentView
                "'VISITS' INTEGER);"); // 5: visits
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESSION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSessionId());
        stmt.bindLong(3, entity.getFirstView());
        stmt.bindLong(4, entity.getPreviousView());
        stmt.bindLong(5, entity.getCurrentView());
        stmt.bindLong(6, entity.getVisits());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Session entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    protected Session readEntity(Cursor cursor, int offset) {
        Session entity = new Session(cursor.getLong(offset + 0));
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Session entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1));
        entity.setFirstView(cursor.isNull(offset + 2) ? 0 : cursor.getLong(offset + 2));
        entity.setPreviousView(cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3));
        entity.setCurrentView(cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4));
        entity.setVisits(cursor.isNull(offset + 5) ? 1 : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Session entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(Session entity) {
        return entity != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
