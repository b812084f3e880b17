/*
 * Stores the selected, unselected and stopped channel lists in one SQLite table through greenDAO,
 * each list held as TEXT in its own column. The base class writes rows through bindFields and
 * builds or refreshes objects through readRow and readEntityFields, reached by the untyped
 * overrides. The column order in createTable, the bind slots (ordinal plus one), the cursor
 * offsets and the Properties ordinals all have to stay matched.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.ChannelListConverter;

public class LeTabModelDao extends AbstractDao {

    /**
     * Not-null value.
     */
    public static final String TABLENAME = "LE_TAB_MODEL";
    /**
     * One converter instance per list column, used both to serialize that column and to read it
     * back.
     */
    private final ChannelListConverter selectedTabListConverter = new ChannelListConverter();
    private final ChannelListConverter unselectedTabListConverter = new ChannelListConverter();
    private final ChannelListConverter stoppedTabListConverter = new ChannelListConverter();

    /**
     * No session reference is kept and entities are not given one, unlike the news item DAO.
     */
    public LeTabModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key is INTEGER PRIMARY KEY with no AUTOINCREMENT, so when the id is left NULL SQLite
        // picks one and may reuse the id of a deleted row that had the largest id.
        db.execSQL("CREATE TABLE " + constraint + "\"LE_TAB_MODEL\" (\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_SELECTED_TAB_LIST\" TEXT," + // 1: mSelectedTabList
                "\"M_UNSELECTED_TAB_LIST\" TEXT," + // 2: mUnselectedTabList
                "\"M_STOPPED_TAB_LIST\" TEXT);"); // 3: mStoppedTabList
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LE_TAB_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * After an insert, the generated row id is stored on the entity and returned as its key.
     */
    protected final Long assignId(TabModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long readId(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /**
     * clearBindings comes first so that any list skipped as null leaves a NULL slot instead of the
     * previous entity's value. Slots are 1-based: the id goes to slot 1 and the three lists to
     * slots 2 to 4.
     */
    protected final void bindFields(DatabaseStatement stmt, TabModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        List mSelectedTabList = entity.getSelectedTabs();
        if (mSelectedTabList != null) {
            stmt.bindString(2, selectedTabListConverter.serialize(mSelectedTabList));
        }

        List mUnselectedTabList = entity.getUnselectedTabs();
        if (mUnselectedTabList != null) {
            stmt.bindString(3, unselectedTabListConverter.serialize(mUnselectedTabList));
        }

        List mStoppedTabList = entity.getRemovedTabs();
        if (mStoppedTabList != null) {
            stmt.bindString(4, stoppedTabListConverter.serialize(mStoppedTabList));
        }
    }

    /**
     * A copy of the binding above for the platform statement type; both overloads have to change
     * together.
     */
    protected final void bindFields(SQLiteStatement stmt, TabModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        List mSelectedTabList = entity.getSelectedTabs();
        if (mSelectedTabList != null) {
            stmt.bindString(2, selectedTabListConverter.serialize(mSelectedTabList));
        }

        List mUnselectedTabList = entity.getUnselectedTabs();
        if (mUnselectedTabList != null) {
            stmt.bindString(3, unselectedTabListConverter.serialize(mUnselectedTabList));
        }

        List mStoppedTabList = entity.getRemovedTabs();
        if (mStoppedTabList != null) {
            stmt.bindString(4, stoppedTabListConverter.serialize(mStoppedTabList));
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindFields(stmt, (TabModel) entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindFields(stmt, (TabModel) entity);
    }

    /**
     * Null-safe: a null entity gives a null key.
     */
    public Long getId(TabModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; true once an id is set by assignId or by loading.
     */
    public boolean hasId(TabModel entity) {
        return entity.getId() != null;
    }

    @Override
    public Object getKey(Object entity) {
        return getId((TabModel) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((TabModel) entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Columns are read from offset to offset+3; a NULL list column becomes a null list, not an
     * empty one.
     */
    public TabModel readRow(Cursor cursor, int offset) {
        TabModel entity = new TabModel(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : selectedTabListConverter.deserialize(cursor.getString(offset + 1)), // mSelectedTabList
                cursor.isNull(offset + 2) ? null : unselectedTabListConverter.deserialize(cursor.getString(offset + 2)), // mUnselectedTabList
                cursor.isNull(offset + 3) ? null : stoppedTabListConverter.deserialize(cursor.getString(offset + 3)) // mStoppedTabList
        );
        return entity;
    }

    /**
     * Refreshes an existing entity and overwrites all four fields, nulls included.
     */
    public void readEntityFields(Cursor cursor, TabModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSelectedTabs(cursor.isNull(offset + 1) ? null : selectedTabListConverter.deserialize(cursor.getString(offset + 1)));
        entity.setUnselectedTabs(cursor.isNull(offset + 2) ? null : unselectedTabListConverter.deserialize(cursor.getString(offset + 2)));
        entity.setRemovedTabs(cursor.isNull(offset + 3) ? null : stoppedTabListConverter.deserialize(cursor.getString(offset + 3)));
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntityFields(cursor, (TabModel) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((TabModel) entity, rowId);
    }


    /**
     * Ordinals match the cursor offsets; the list properties are typed String because their
     * columns hold converter output.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mSelectedTabList = new Property(1, String.class, "mSelectedTabList", false, "M_SELECTED_TAB_LIST");
        public final static Property mUnselectedTabList = new Property(2, String.class, "mUnselectedTabList", false, "M_UNSELECTED_TAB_LIST");
        public final static Property mStoppedTabList = new Property(3, String.class, "mStoppedTabList", false, "M_STOPPED_TAB_LIST");
    }

}
