/*
 * Maps news items between objects and rows of one SQLite table through the greenDAO base class.
 * The base class hands each object to bindFields when writing and calls readRow or
 * readEntityFields when loading, always through the untyped overrides near the end. List and
 * config fields go through the converter fields, which turn them into TEXT and back. Column order
 * is the contract that ties it all together: the CREATE TABLE statement, the bind indexes, the
 * cursor offsets and the Properties ordinals must stay in the same sequence, with each bind index
 * one higher than its ordinal and offset.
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

import unnamed.NewsConfigConverter;
import unnamed.StringListConverter;

public class LeBaseModelDao extends AbstractDao {

    /**
     * The SQL in createTable and dropTable writes this name out literally, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "LE_BASE_MODEL";
    /**
     * Each serialized column has its own converter instance: image URLs here, impression and click
     * report URLs next, then the config object. The same instance is used both to write its column
     * and to read it back.
     */
    private final StringListConverter imageListConverter = new StringListConverter();
    private final StringListConverter impReportUrlsConverter = new StringListConverter();
    private final StringListConverter clickReportUrlsConverter = new StringListConverter();
    private final NewsConfigConverter newsModelConverter = new NewsConfigConverter();
    /**
     * Kept so attachModel can give every entity loaded or inserted through this DAO a reference to
     * the session.
     */
    private DaoSession daoSession;

    public LeBaseModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * The one flag covers both the table and its unique index, so calling this again with
     * ifNotExists true leaves an existing schema alone, while false fails if either already
     * exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Booleans and the timestamp are NOT NULL, so bindFields always binds them; every other
        // column may be NULL. The unique index on M_ID rejects a second row with the same content
        // id, although SQLite allows several rows whose M_ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LE_BASE_MODEL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_ID\" TEXT," + // 1: mId
                "\"M_CREATED_TIME\" INTEGER NOT NULL ," + // 2: mCreatedTime
                "\"M_TYPE\" TEXT," + // 3: mType
                "\"M_CATEGORY\" TEXT," + // 4: mCategory
                "\"M_TITLE\" TEXT," + // 5: mTitle
                "\"M_URL\" TEXT," + // 6: mUrl
                "\"M_SOURCE\" TEXT," + // 7: mSource
                "\"M_HAS_READ\" INTEGER NOT NULL ," + // 8: mHasRead
                "\"M_IMAGE_LIST\" TEXT," + // 9: mImageList
                "\"IS_LARGE_NEWS\" INTEGER NOT NULL ," + // 10: isLargeNews
                "\"IS_EXTRA_LARGE\" INTEGER NOT NULL ," + // 11: isExtraLarge
                "\"M_IMP_REPORT_URL\" TEXT," + // 12: mImpReportUrl
                "\"M_CLICK_REPORT_URL\" TEXT," + // 13: mClickReportUrl
                "\"M_DETAIL_LINK\" TEXT," + // 14: mDetailLink
                "\"M_BANNER\" INTEGER NOT NULL ," + // 15: mBanner
                "\"M_LIST_ORDER\" INTEGER," + // 16: mListOrder
                "\"M_NEWS_MODEL\" TEXT," + // 17: mNewsModel
                "\"M_CHANNEL_NAME\" TEXT);"); // 18: mChannelName
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LE_BASE_MODEL_M_ID ON \"LE_BASE_MODEL\"" +
                " (\"M_ID\" ASC);");
    }

    /**
     * SQLite removes the table's indexes along with it, so the unique index on M_ID is dropped
     * too.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LE_BASE_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Called after an insert with SQLite's new row id; the entity gets the id and the same value
     * is returned as its key.
     */
    protected final Long assignId(NewsItem entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    /**
     * The base class attaches the entity first, then the session is set on it.
     */
    protected final void attachModel(NewsItem entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /**
     * Throws ClassCastException for anything other than a NewsItem.
     */
    @Override
    protected void attachEntity(Object entity) {
        NewsItem newsItem = (NewsItem) entity;
        attachModel(newsItem);
    }

    /**
     * Reads only the key column at the given offset and returns null when it holds SQL NULL.
     */
    public Long readId(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /**
     * Bind slots are 1-based, so column ordinal n goes to slot n+1. Null fields are skipped, not
     * bound, and clearBindings turns those slots into NULL; without it a reused statement would
     * still hold the previous entity's value. For example, a null title leaves slot 6 NULL, and
     * readRow gives null back.
     */
    protected final void bindFields(DatabaseStatement stmt, NewsItem entity) {
        stmt.clearBindings();

        // When the record id is null, slot 1 stays NULL, so on insert SQLite picks the next
        // AUTOINCREMENT id, which assignId then writes back.
        Long recordId = entity.getRecordIdValue();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }

        String mId = entity.getContentId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
        // Always bound because the column is NOT NULL; a primitive getter has no null case.
        stmt.bindLong(3, entity.getPublishTime());

        String mType = entity.getType();
        if (mType != null) {
            stmt.bindString(4, mType);
        }

        String mCategory = entity.getCategory();
        if (mCategory != null) {
            stmt.bindString(5, mCategory);
        }

        String mTitle = entity.getTitle();
        if (mTitle != null) {
            stmt.bindString(6, mTitle);
        }

        String mUrl = entity.getUrl();
        if (mUrl != null) {
            stmt.bindString(7, mUrl);
        }

        String mSource = entity.getSource();
        if (mSource != null) {
            stmt.bindString(8, mSource);
        }
        // Booleans are stored as 1 or 0: a read item writes 1, and readRow turns it back into true
        // because getShort gives 1, which is not 0.
        stmt.bindLong(9, entity.isRead() ? 1L : 0L);

        // The list is stored as the TEXT its converter produces; a null list stays NULL and is
        // read back as null, not as an empty list.
        List mImageList = entity.getImageUrls();
        if (mImageList != null) {
            stmt.bindString(10, imageListConverter.serialize(mImageList));
        }
        stmt.bindLong(11, entity.hasLargeImage() ? 1L : 0L);
        stmt.bindLong(12, entity.isLargeStyle() ? 1L : 0L);

        List mImpReportUrl = entity.getImpressionUrls();
        if (mImpReportUrl != null) {
            stmt.bindString(13, impReportUrlsConverter.serialize(mImpReportUrl));
        }

        List mClickReportUrl = entity.getClickUrls();
        if (mClickReportUrl != null) {
            stmt.bindString(14, clickReportUrlsConverter.serialize(mClickReportUrl));
        }

        String mDetailLink = entity.getDetailReportLink();
        if (mDetailLink != null) {
            stmt.bindString(15, mDetailLink);
        }
        stmt.bindLong(16, entity.isBanner() ? 1L : 0L);

        // A nullable Integer, so no order value gives a NULL column instead of 0.
        Integer mListOrder = entity.getCount();
        if (mListOrder != null) {
            stmt.bindLong(17, mListOrder);
        }

        NewsListFlags mNewsModel = entity.getImageCard();
        if (mNewsModel != null) {
            stmt.bindString(18, newsModelConverter.serialize(mNewsModel));
        }

        String mChannelName = entity.getContentType();
        if (mChannelName != null) {
            stmt.bindString(19, mChannelName);
        }
    }

    /**
     * Does the same binding for the platform SQLiteStatement type; any change to one overload has
     * to be made to the other or the two paths will write different rows.
     */
    protected final void bindFields(SQLiteStatement stmt, NewsItem entity) {
        stmt.clearBindings();

        Long recordId = entity.getRecordIdValue();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }

        String mId = entity.getContentId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
        stmt.bindLong(3, entity.getPublishTime());

        String mType = entity.getType();
        if (mType != null) {
            stmt.bindString(4, mType);
        }

        String mCategory = entity.getCategory();
        if (mCategory != null) {
            stmt.bindString(5, mCategory);
        }

        String mTitle = entity.getTitle();
        if (mTitle != null) {
            stmt.bindString(6, mTitle);
        }

        String mUrl = entity.getUrl();
        if (mUrl != null) {
            stmt.bindString(7, mUrl);
        }

        String mSource = entity.getSource();
        if (mSource != null) {
            stmt.bindString(8, mSource);
        }
        stmt.bindLong(9, entity.isRead() ? 1L : 0L);

        List mImageList = entity.getImageUrls();
        if (mImageList != null) {
            stmt.bindString(10, imageListConverter.serialize(mImageList));
        }
        stmt.bindLong(11, entity.hasLargeImage() ? 1L : 0L);
        stmt.bindLong(12, entity.isLargeStyle() ? 1L : 0L);

        List mImpReportUrl = entity.getImpressionUrls();
        if (mImpReportUrl != null) {
            stmt.bindString(13, impReportUrlsConverter.serialize(mImpReportUrl));
        }

        List mClickReportUrl = entity.getClickUrls();
        if (mClickReportUrl != null) {
            stmt.bindString(14, clickReportUrlsConverter.serialize(mClickReportUrl));
        }

        String mDetailLink = entity.getDetailReportLink();
        if (mDetailLink != null) {
            stmt.bindString(15, mDetailLink);
        }
        stmt.bindLong(16, entity.isBanner() ? 1L : 0L);

        Integer mListOrder = entity.getCount();
        if (mListOrder != null) {
            stmt.bindLong(17, mListOrder);
        }

        NewsListFlags mNewsModel = entity.getImageCard();
        if (mNewsModel != null) {
            stmt.bindString(18, newsModelConverter.serialize(mNewsModel));
        }

        String mChannelName = entity.getContentType();
        if (mChannelName != null) {
            stmt.bindString(19, mChannelName);
        }
    }

    /**
     * Both bindValues overrides only cast and delegate; the base class calls them to fill its
     * insert and update statements.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindFields(stmt, (NewsItem) entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindFields(stmt, (NewsItem) entity);
    }

    /**
     * Null-safe: a null entity gives a null key, not an exception.
     */
    public Long getId(NewsItem entity) {
        if (entity != null) {
            return entity.getRecordIdValue();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity. It is true only when a record id has been set, either by assignId
     * after an insert or by loading.
     */
    public boolean hasId(NewsItem entity) {
        return entity.getRecordIdValue() != null;
    }

    @Override
    public Object getKey(Object entity) {
        return getId((NewsItem) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((NewsItem) entity);
    }

    /**
     * Returning true tells the base class that entities of this type may be updated and refreshed.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Offset is where this entity's columns start in the cursor row: 0 for a plain load, higher
     * when other columns come first. With offset 0 the title is read from column 5 and the order
     * value from column 16.
     */
    public NewsItem readRow(Cursor cursor, int offset) {
        NewsItem entity = new NewsItem(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mId
                cursor.getLong(offset + 2), // mCreatedTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mCategory
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mTitle
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mSource
                cursor.getShort(offset + 8) != 0, // mHasRead
                cursor.isNull(offset + 9) ? null : imageListConverter.deserialize(cursor.getString(offset + 9)), // mImageList
                cursor.getShort(offset + 10) != 0, // isLargeNews
                cursor.getShort(offset + 11) != 0, // isExtraLarge
                cursor.isNull(offset + 12) ? null : impReportUrlsConverter.deserialize(cursor.getString(offset + 12)), // mImpReportUrl
                cursor.isNull(offset + 13) ? null : clickReportUrlsConverter.deserialize(cursor.getString(offset + 13)), // mClickReportUrl
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mDetailLink
                cursor.getShort(offset + 15) != 0, // mBanner
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // mListOrder
                cursor.isNull(offset + 17) ? null : newsModelConverter.deserialize(cursor.getString(offset + 17)), // mNewsModel
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // mChannelName
        );
        return entity;
    }

    /**
     * Fills an existing entity in place, which is used to refresh it. Every field is overwritten,
     * including setting to null any field whose column is NULL.
     */
    public void readEntityFields(Cursor cursor, NewsItem entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentIdText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPublishTime2(cursor.getLong(offset + 2));
        entity.setTypeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitleText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrlText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSourceText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRead2(cursor.getShort(offset + 8) != 0);
        entity.setImageUrls(cursor.isNull(offset + 9) ? null : imageListConverter.deserialize(cursor.getString(offset + 9)));
        entity.setHasLargeImage(cursor.getShort(offset + 10) != 0);
        entity.setLargeStyle(cursor.getShort(offset + 11) != 0);
        entity.setImpressionUrls2(cursor.isNull(offset + 12) ? null : impReportUrlsConverter.deserialize(cursor.getString(offset + 12)));
        entity.setClickUrls(cursor.isNull(offset + 13) ? null : clickReportUrlsConverter.deserialize(cursor.getString(offset + 13)));
        entity.setDetailReportLink(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBanner(cursor.getShort(offset + 15) != 0);
        entity.setCount2(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setImageCard(cursor.isNull(offset + 17) ? null : newsModelConverter.deserialize(cursor.getString(offset + 17)));
        entity.setContentTypeText(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * The untyped readEntity and readKey overrides only delegate to the typed readers above.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntityFields(cursor, (NewsItem) entity, offset);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    /**
     * Turns the row id from an insert into the entity's key by way of assignId.
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((NewsItem) entity, rowId);
    }


    /**
     * Each Property ordinal matches the cursor offset and the CREATE TABLE position, and the last
     * argument is the column name used in queries.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mId = new Property(1, String.class, "mId", false, "M_ID");
        public final static Property mCreatedTime = new Property(2, long.class, "mCreatedTime", false, "M_CREATED_TIME");
        public final static Property mType = new Property(3, String.class, "mType", false, "M_TYPE");
        public final static Property mCategory = new Property(4, String.class, "mCategory", false, "M_CATEGORY");
        public final static Property mTitle = new Property(5, String.class, "mTitle", false, "M_TITLE");
        public final static Property mUrl = new Property(6, String.class, "mUrl", false, "M_URL");
        public final static Property mSource = new Property(7, String.class, "mSource", false, "M_SOURCE");
        public final static Property mHasRead = new Property(8, boolean.class, "mHasRead", false, "M_HAS_READ");
        /**
         * Declared as String because the column holds serialized text, so a query on it compares
         * against that text and not against list elements.
         */
        public final static Property mImageList = new Property(9, String.class, "mImageList", false, "M_IMAGE_LIST");
        public final static Property isLargeNews = new Property(10, boolean.class, "isLargeNews", false, "IS_LARGE_NEWS");
        public final static Property isExtraLarge = new Property(11, boolean.class, "isExtraLarge", false, "IS_EXTRA_LARGE");
        public final static Property mImpReportUrl = new Property(12, String.class, "mImpReportUrl", false, "M_IMP_REPORT_URL");
        public final static Property mClickReportUrl = new Property(13, String.class, "mClickReportUrl", false, "M_CLICK_REPORT_URL");
        public final static Property mDetailLink = new Property(14, String.class, "mDetailLink", false, "M_DETAIL_LINK");
        public final static Property mBanner = new Property(15, boolean.class, "mBanner", false, "M_BANNER");
        /**
         * Integer instead of int because the column may be NULL.
         */
        public final static Property mListOrder = new Property(16, Integer.class, "mListOrder", false, "M_LIST_ORDER");
        public final static Property mNewsModel = new Property(17, String.class, "mNewsModel", false, "M_NEWS_MODEL");
        public final static Property mChannelName = new Property(18, String.class, "mChannelName", false, "M_CHANNEL_NAME");
    }

}
