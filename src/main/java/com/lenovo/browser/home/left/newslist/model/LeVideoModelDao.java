/*
 * Maps NewsVideo objects to rows of the LE_VIDEO_MODEL table. Four places must agree on the column
 * order: the ordinals in Properties, the order of columns in createTable, the 1-based bind index
 * (ordinal + 1) in both bindValues methods, and the cursor index (offset + ordinal) in readEntity.
 * A column change needs all four edits. Because the upgrade helper drops and recreates every
 * table, it also needs a schema version bump. The key is the Long id stored in _id and written
 * back to the entity after insert.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LeVideoModelDao extends AbstractDao<NewsVideo, Long> {

    public static final String TABLENAME = "LE_VIDEO_MODEL";

    /**
     * Properties of entity NewsVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the ordinal used for binding and reading; true marks Id as the
         * primary key, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExtData = new Property(1, String.class, "extData", false, "EXT_DATA");
        public final static Property StreamingUrl = new Property(2, String.class, "mStreamingUrl", false, "M_STREAMING_URL");
        public final static Property CoverImageUrl = new Property(3, String.class, "mCoverImageUrl", false, "M_COVER_IMAGE_URL");
        /**
         * The int and boolean properties map to NOT NULL INTEGER columns, with booleans stored as
         * 0 or 1.
         */
        public final static Property DurationInSec = new Property(4, int.class, "mDurationInSec", false, "M_DURATION_IN_SEC");
        public final static Property LikeCount = new Property(5, int.class, "mLikeCount", false, "M_LIKE_COUNT");
        public final static Property CommentCount = new Property(6, int.class, "mCommentCount", false, "M_COMMENT_COUNT");
        public final static Property Liked = new Property(7, boolean.class, "mLiked", false, "M_LIKED");
        public final static Property DisplayUrl = new Property(8, String.class, "mDisplayUrl", false, "M_DISPLAY_URL");
        public final static Property ClickUrl = new Property(9, String.class, "mClickUrl", false, "M_CLICK_URL");
        public final static Property Displayed = new Property(10, boolean.class, "mDisplayed", false, "M_DISPLAYED");
        public final static Property Clicked = new Property(11, boolean.class, "mClicked", false, "M_CLICKED");
        public final static Property VideoUrl = new Property(12, String.class, "mVideoUrl", false, "M_VIDEO_URL");
        public final static Property ViewCount = new Property(13, int.class, "mViewCount", false, "M_VIEW_COUNT");
    }


    public LeVideoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds even when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LE_VIDEO_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EXT_DATA\" TEXT," + // 1: extData
                "\"M_STREAMING_URL\" TEXT," + // 2: mStreamingUrl
                "\"M_COVER_IMAGE_URL\" TEXT," + // 3: mCoverImageUrl
                "\"M_DURATION_IN_SEC\" INTEGER NOT NULL ," + // 4: mDurationInSec
                "\"M_LIKE_COUNT\" INTEGER NOT NULL ," + // 5: mLikeCount
                "\"M_COMMENT_COUNT\" INTEGER NOT NULL ," + // 6: mCommentCount
                "\"M_LIKED\" INTEGER NOT NULL ," + // 7: mLiked
                "\"M_DISPLAY_URL\" TEXT," + // 8: mDisplayUrl
                "\"M_CLICK_URL\" TEXT," + // 9: mClickUrl
                "\"M_DISPLAYED\" INTEGER NOT NULL ," + // 10: mDisplayed
                "\"M_CLICKED\" INTEGER NOT NULL ," + // 11: mClicked
                "\"M_VIDEO_URL\" TEXT," + // 12: mVideoUrl
                "\"M_VIEW_COUNT\" INTEGER NOT NULL );"); // 13: mViewCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LE_VIDEO_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsVideo entity) {
        // Clearing first means a column whose value is null is left unbound, which stores NULL
        // rather than a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves column 1 as NULL, so SQLite assigns the key and updateKeyAfterInsert
        // writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(2, extData);
        }

        String streamingUrl = entity.getStreamUrlValue();
        if (streamingUrl != null) {
            stmt.bindString(3, streamingUrl);
        }

        String coverImageUrl = entity.getCoverImage();
        if (coverImageUrl != null) {
            stmt.bindString(4, coverImageUrl);
        }
        // Primitive fields are always bound, which keeps the NOT NULL columns filled.
        stmt.bindLong(5, entity.getDurationValue());
        stmt.bindLong(6, entity.getLikeCount());
        stmt.bindLong(7, entity.getCommentCount());
        // Column 8 is M_LIKED; isEnabled goes there, getSubtitleText into M_DISPLAY_URL, getTag
        // into M_CLICK_URL, isFinishedFlag into M_DISPLAYED and isPinned into M_CLICKED.
        stmt.bindLong(8, entity.isEnabled() ? 1L : 0L);

        String displayUrl = entity.getSubtitleText();
        if (displayUrl != null) {
            stmt.bindString(9, displayUrl);
        }

        String clickUrl = entity.getTag();
        if (clickUrl != null) {
            stmt.bindString(10, clickUrl);
        }
        stmt.bindLong(11, entity.isFinishedFlag() ? 1L : 0L);
        stmt.bindLong(12, entity.isPinned() ? 1L : 0L);

        String videoUrl = entity.getVideoUrlValue();
        if (videoUrl != null) {
            stmt.bindString(13, videoUrl);
        }
        stmt.bindLong(14, entity.getViewCountValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsVideo entity) {
        // Binds index for index the same as the DatabaseStatement version above, so a change to
        // one must be made to both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(2, extData);
        }

        String streamingUrl = entity.getStreamUrlValue();
        if (streamingUrl != null) {
            stmt.bindString(3, streamingUrl);
        }

        String coverImageUrl = entity.getCoverImage();
        if (coverImageUrl != null) {
            stmt.bindString(4, coverImageUrl);
        }
        stmt.bindLong(5, entity.getDurationValue());
        stmt.bindLong(6, entity.getLikeCount());
        stmt.bindLong(7, entity.getCommentCount());
        stmt.bindLong(8, entity.isEnabled() ? 1L : 0L);

        String displayUrl = entity.getSubtitleText();
        if (displayUrl != null) {
            stmt.bindString(9, displayUrl);
        }

        String clickUrl = entity.getTag();
        if (clickUrl != null) {
            stmt.bindString(10, clickUrl);
        }
        stmt.bindLong(11, entity.isFinishedFlag() ? 1L : 0L);
        stmt.bindLong(12, entity.isPinned() ? 1L : 0L);

        String videoUrl = entity.getVideoUrlValue();
        if (videoUrl != null) {
            stmt.bindString(13, videoUrl);
        }
        stmt.bindLong(14, entity.getViewCountValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is read from the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NewsVideo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order and must match the order of the NewsVideo constructor's
        // parameters.
        NewsVideo entity = new NewsVideo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // extData
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mStreamingUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mCoverImageUrl
                cursor.getInt(offset + 4), // mDurationInSec
                cursor.getInt(offset + 5), // mLikeCount
                cursor.getInt(offset + 6), // mCommentCount
                cursor.getShort(offset + 7) != 0, // mLiked
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mDisplayUrl
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mClickUrl
                cursor.getShort(offset + 10) != 0, // mDisplayed
                cursor.getShort(offset + 11) != 0, // mClicked
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mVideoUrl
                cursor.getInt(offset + 13) // mViewCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsVideo entity, int offset) {
        // Fills an existing entity in place, through setters that mirror the getters used in
        // bindValues column by column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExtData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStreamUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getInt(offset + 4));
        entity.setLikeTotal(cursor.getInt(offset + 5));
        entity.setCommentCount(cursor.getInt(offset + 6));
        entity.setEnabled(cursor.getShort(offset + 7) != 0);
        entity.setSubtitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFinishedState(cursor.getShort(offset + 10) != 0);
        entity.setPinned(cursor.getShort(offset + 11) != 0);
        entity.setVideoUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setViewCount(cursor.getInt(offset + 13));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsVideo entity, long rowId) {
        // Writes the rowid SQLite assigned back onto the entity and returns it as the entity's
        // key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsVideo entity) {
        // Returns null for a null entity, while hasKey below calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewsVideo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that entities of this type may be updated.
        return true;
    }

}
