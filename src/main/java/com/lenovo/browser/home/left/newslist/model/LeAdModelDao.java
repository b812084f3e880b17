/*
 * Maps LeAdModel entities to the LE_AD_MODEL SQLite table through the greenDAO AbstractDao
 * contract, keyed by a nullable Long row id. Writes go through bindValues, which fills a
 * statement's 1-based parameters in column order. Reads go through readEntity, which pulls the
 * same 13 columns from a cursor at a given offset. Both must keep the column order used by
 * createTable and Properties. Five list fields are stored as TEXT through their own
 * StringListConverter instances, serialized on write and deserialized on read, and
 * updateKeyAfterInsert writes each new row id back into the entity.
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

import unnamed.StringListConverter;

public class LeAdModelDao extends AbstractDao<LeAdModel, Long> {

    /**
     * Matches the table name hardcoded in createTable and dropTable.
     */
    public static final String TABLENAME = "LE_AD_MODEL";

    /**
     * Metadata for each column: ordinal, Java type, property name, primary-key flag and column
     * name. The ordinal is the column position; readEntity adds it to the cursor offset, and
     * bindValues binds at the ordinal plus one.
     */
    public static class Properties {

        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property names do not match the entity accessors used for them. bindValues and
         * readEntity tie M_DISPLAYED to the tracked state, M_CLICKED to the completed state,
         * M_PACKAGE_NAME to the data description, M_IS_GDT to reHandle, M_BASE_URL to the display
         * tag and M_STATE to the sort order.
         */
        public final static Property DISPLAYED = new Property(1, boolean.class, "mDisplayed", false, "M_DISPLAYED");
        public final static Property CLICKED = new Property(2, boolean.class, "mClicked", false, "M_CLICKED");
        public final static Property TARGET_TYPE = new Property(3, int.class, "mTargetType", false, "M_TARGET_TYPE");
        public final static Property PACKAGE_NAME = new Property(4, String.class, "mPackageName", false, "M_PACKAGE_NAME");
        public final static Property IS_GDT = new Property(5, boolean.class, "mIsGDT", false, "M_IS_GDT");
        public final static Property BASE_URL = new Property(6, String.class, "mBaseUrl", false, "M_BASE_URL");
        public final static Property STATE = new Property(7, int.class, "mState", false, "M_STATE");
        public final static Property DISPLAY_URL_LIST = new Property(8, String.class, "mDisplayUrlList", false, "M_DISPLAY_URL_LIST");
        public final static Property CLICK_URL_LIST = new Property(9, String.class, "mClickUrlList", false, "M_CLICK_URL_LIST");
        public final static Property START_DOWNLOAD_URL_LIST = new Property(10, String.class, "mStartDownloadUrlList", false, "M_START_DOWNLOAD_URL_LIST");
        public final static Property FINISH_DOWNLOAD_URL_LIST = new Property(11, String.class, "mFinishDownloadUrlList", false, "M_FINISH_DOWNLOAD_URL_LIST");
        public final static Property INSTALL_URL_LIST = new Property(12, String.class, "mInstallUrlList", false, "M_INSTALL_URL_LIST");
    }

    /**
     * One converter per list column; each turns a List<String> into a single TEXT value and back.
     */
    private final StringListConverter displayUrlListConverter = new StringListConverter();
    private final StringListConverter clickUrlListConverter = new StringListConverter();
    private final StringListConverter startDownloadUrlListConverter = new StringListConverter();
    private final StringListConverter finishDownloadUrlListConverter = new StringListConverter();
    private final StringListConverter installUrlListConverter = new StringListConverter();


    /**
     * Built with this table's config; the session is handed on to AbstractDao.
     */
    public LeAdModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists is a no-op instead of an
        // error. The id column uses AUTOINCREMENT, so row ids are not reused. Boolean and int
        // fields are NOT NULL, while strings and lists may be NULL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LE_AD_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_DISPLAYED\" INTEGER NOT NULL ," + // 1: mDisplayed
                "\"M_CLICKED\" INTEGER NOT NULL ," + // 2: mClicked
                "\"M_TARGET_TYPE\" INTEGER NOT NULL ," + // 3: mTargetType
                "\"M_PACKAGE_NAME\" TEXT," + // 4: mPackageName
                "\"M_IS_GDT\" INTEGER NOT NULL ," + // 5: mIsGDT
                "\"M_BASE_URL\" TEXT," + // 6: mBaseUrl
                "\"M_STATE\" INTEGER NOT NULL ," + // 7: mState
                "\"M_DISPLAY_URL_LIST\" TEXT," + // 8: mDisplayUrlList
                "\"M_CLICK_URL_LIST\" TEXT," + // 9: mClickUrlList
                "\"M_START_DOWNLOAD_URL_LIST\" TEXT," + // 10: mStartDownloadUrlList
                "\"M_FINISH_DOWNLOAD_URL_LIST\" TEXT," + // 11: mFinishDownloadUrlList
                "\"M_INSTALL_URL_LIST\" TEXT);"); // 12: mInstallUrlList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LE_AD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LeAdModel entity) {
        // Clearing first matters because null fields are skipped below. A skipped parameter then
        // binds as NULL instead of keeping a value from an earlier entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getRowId();
        // A null id leaves parameter 1 unbound, so the insert gets NULL and SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Booleans are stored as 1 or 0 in INTEGER columns, which matches the != 0 test in
        // readEntity.
        stmt.bindLong(2, entity.isTrackedState() ? 1L : 0L);
        stmt.bindLong(3, entity.isCompletedState() ? 1L : 0L);
        stmt.bindLong(4, entity.getTargetTypeCode());

        String mPackageName = entity.getDataDescription();
        if (mPackageName != null) {
            stmt.bindString(5, mPackageName);
        }
        stmt.bindLong(6, entity.isReHandle() ? 1L: 0L);

        String mBaseUrl = entity.getDisplayTag();
        if (mBaseUrl != null) {
            stmt.bindString(7, mBaseUrl);
        }
        // The parameter index is the property ordinal plus one: sort order has ordinal 7 and binds
        // at 8.
        stmt.bindLong(8, (long) entity.getSortOrder());

        List<String> mDisplayUrlList = entity.getDisplayReports();
        if (mDisplayUrlList != null) {
            // A null list is left unbound and stored as NULL; any other list is stored as the
            // converter's serialized text.
            stmt.bindString(9, displayUrlListConverter.serialize(mDisplayUrlList));
        }

        List<String> mClickUrlList = entity.getClickReports();
        if (mClickUrlList != null) {
            stmt.bindString(10, clickUrlListConverter.serialize(mClickUrlList));
        }

        List<String> mStartDownloadUrlList = entity.getDownloadStartUrls();
        if (mStartDownloadUrlList != null) {
            stmt.bindString(11, startDownloadUrlListConverter.serialize(mStartDownloadUrlList));
        }

        List<String> mFinishDownloadUrlList = entity.getDownloadEndUrls();
        if (mFinishDownloadUrlList != null) {
            stmt.bindString(12, finishDownloadUrlListConverter.serialize(mFinishDownloadUrlList));
        }

        List<String> mInstallUrlList = entity.getInstallUrls();
        if (mInstallUrlList != null) {
            stmt.bindString(13, installUrlListConverter.serialize(mInstallUrlList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LeAdModel entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two must change together.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.isTrackedState() ? 1L : 0L);
        stmt.bindLong(3, entity.isCompletedState() ? 1L : 0L);
        stmt.bindLong(4, entity.getTargetTypeCode());

        String mPackageName = entity.getDataDescription();
        if (mPackageName != null) {
            stmt.bindString(5, mPackageName);
        }
        stmt.bindLong(6, entity.isReHandle() ? 1L: 0L);

        String mBaseUrl = entity.getDisplayTag();
        if (mBaseUrl != null) {
            stmt.bindString(7, mBaseUrl);
        }
        stmt.bindLong(8, (long) entity.getSortOrder());

        List<String> mDisplayUrlList = entity.getDisplayReports();
        if (mDisplayUrlList != null) {
            stmt.bindString(9, displayUrlListConverter.serialize(mDisplayUrlList));
        }

        List<String> mClickUrlList = entity.getClickReports();
        if (mClickUrlList != null) {
            stmt.bindString(10, clickUrlListConverter.serialize(mClickUrlList));
        }

        List<String> mStartDownloadUrlList = entity.getDownloadStartUrls();
        if (mStartDownloadUrlList != null) {
            stmt.bindString(11, startDownloadUrlListConverter.serialize(mStartDownloadUrlList));
        }

        List<String> mFinishDownloadUrlList = entity.getDownloadEndUrls();
        if (mFinishDownloadUrlList != null) {
            stmt.bindString(12, finishDownloadUrlListConverter.serialize(mFinishDownloadUrlList));
        }

        List<String> mInstallUrlList = entity.getInstallUrls();
        if (mInstallUrlList != null) {
            stmt.bindString(13, installUrlListConverter.serialize(mInstallUrlList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 read at the given offset; a NULL value yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LeAdModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 12. A column the cursor reports as NULL
        // becomes null for nullable fields, while NOT NULL columns are read directly.
        LeAdModel entity = new LeAdModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // mDisplayed
            cursor.getShort(offset + 2) != 0, // mClicked
            cursor.getInt(offset + 3), // mTargetType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mPackageName
            cursor.getShort(offset + 5) != 0, // mIsGDT
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mBaseUrl
            cursor.getInt(offset + 7), // mState
            cursor.isNull(offset + 8) ? null : displayUrlListConverter.deserialize(cursor.getString(offset + 8)), // mDisplayUrlList
            cursor.isNull(offset + 9) ? null : clickUrlListConverter.deserialize(cursor.getString(offset + 9)), // mClickUrlList
            cursor.isNull(offset + 10) ? null : startDownloadUrlListConverter.deserialize(cursor.getString(offset + 10)), // mStartDownloadUrlList
            cursor.isNull(offset + 11) ? null : finishDownloadUrlListConverter.deserialize(cursor.getString(offset + 11)), // mFinishDownloadUrlList
            cursor.isNull(offset + 12) ? null : installUrlListConverter.deserialize(cursor.getString(offset + 12)) // mInstallUrlList
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeAdModel entity, int offset) {
        // Overwrites every field of an existing entity in place from the cursor, using the same
        // offsets and converters as the constructor form.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setTrackedFlag(cursor.getShort(offset + 1) != 0); // mDisplayed
        entity.setCompletedFlag(cursor.getShort(offset + 2) != 0); // mClicked
        entity.setTargetType(cursor.getInt(offset + 3)); // mTargetType
        entity.setDataDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // mPackageName
        entity.setReHandle(cursor.getShort(offset + 5) != 0); // mIsGDT
        entity.setDisplayTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // mBaseUrl
        entity.setSortOrder(cursor.getInt(offset + 7)); // mState
        entity.setDisplayReports(cursor.isNull(offset + 8) ? null : displayUrlListConverter.deserialize(cursor.getString(offset + 8))); // mDisplayUrlList
        entity.setClickReports(cursor.isNull(offset + 9) ? null : clickUrlListConverter.deserialize(cursor.getString(offset + 9))); // mClickUrlList
        entity.setDownloadStartUrls(cursor.isNull(offset + 10) ? null : startDownloadUrlListConverter.deserialize(cursor.getString(offset + 10))); // mStartDownloadUrlList
        entity.setDownloadEndUrls(cursor.isNull(offset + 11) ? null : finishDownloadUrlListConverter.deserialize(cursor.getString(offset + 11))); // mFinishDownloadUrlList
        entity.setInstallUrls(cursor.isNull(offset + 12) ? null : installUrlListConverter.deserialize(cursor.getString(offset + 12))); // mInstallUrlList
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeAdModel entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes can find
        // the row.
        entity.setRowId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeAdModel entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LeAdModel entity) {
        // Unlike getKey, this dereferences the entity without a null check; a null row id means no
        // key is set.
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on stored entities of this type.
        return true;
    }

}
