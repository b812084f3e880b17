package com.lenovo.browser.fireworks;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.QueryCallback;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One card of the fireworks feed (news, images, joke or video), as the feed sends it and as it is
 * kept in table "fireworks". mTime orders the feed: newer cards have larger times. mImgModel and
 * mIsPraised are worked out after loading and are not stored.
 */
public class LeFireworksModel extends SqliteEntity {

    /** How many cards a page of the stored feed holds. */
    static final int PAGE_SIZE = 20;

    public int mId;
    public String mType;
    public String mTitle;
    public String mImgs;
    public String mUrl;
    public String mText;
    public String mSrcName;
    public String mSrcUrl;
    public String mTag;
    public int mTime;
    public String mDesc;
    public String mDuration;
    public String mCategory;
    public int mPraise;

    LeFireworksImgModel mImgModel;
    boolean mIsPraised;

    static final class Columns {
        static final ColumnDef ID = new ColumnDef("id", ColumnDef.ColumnType.INTEGER, true);
        static final ColumnDef TYPE = new ColumnDef("type", ColumnDef.ColumnType.TEXT);
        static final ColumnDef TITLE = new ColumnDef("title", ColumnDef.ColumnType.TEXT);
        static final ColumnDef IMGS = new ColumnDef("imgs", ColumnDef.ColumnType.TEXT);
        static final ColumnDef URL = new ColumnDef("url", ColumnDef.ColumnType.TEXT);
        static final ColumnDef TEXT = new ColumnDef("text", ColumnDef.ColumnType.TEXT);
        static final ColumnDef SRC_NAME = new ColumnDef("src_name", ColumnDef.ColumnType.TEXT);
        static final ColumnDef SRC_URL = new ColumnDef("src_url", ColumnDef.ColumnType.TEXT);
        static final ColumnDef TAG = new ColumnDef("tag", ColumnDef.ColumnType.TEXT);
        static final ColumnDef TIME = new ColumnDef("time", ColumnDef.ColumnType.INTEGER);
        static final ColumnDef DESC = new ColumnDef("desc", ColumnDef.ColumnType.TEXT);
        static final ColumnDef DURATION = new ColumnDef("duration", ColumnDef.ColumnType.TEXT);
        static final ColumnDef CATEGORY = new ColumnDef("category", ColumnDef.ColumnType.TEXT);
        static final ColumnDef PRAISE = new ColumnDef("praise", ColumnDef.ColumnType.INTEGER);
    }

    public static SqliteTable getTableSchema() {
        final List<ColumnDef> columns = new ArrayList<>();
        columns.add(Columns.ID);
        columns.add(Columns.TYPE);
        columns.add(Columns.TITLE);
        columns.add(Columns.IMGS);
        columns.add(Columns.URL);
        columns.add(Columns.TEXT);
        columns.add(Columns.SRC_NAME);
        columns.add(Columns.SRC_URL);
        columns.add(Columns.TAG);
        columns.add(Columns.TIME);
        columns.add(Columns.DESC);
        columns.add(Columns.DURATION);
        columns.add(Columns.CATEGORY);
        columns.add(Columns.PRAISE);
        EntityMapper mapper = new EntityMapper() {
            @Override
            public Object getValue(ColumnDef column, SqliteEntity entity) {
                LeFireworksModel m = (LeFireworksModel) entity;
                if (column == Columns.ID) return m.mId;
                if (column == Columns.TYPE) return m.mType;
                if (column == Columns.TITLE) return m.mTitle;
                if (column == Columns.IMGS) return m.mImgs;
                if (column == Columns.URL) return m.mUrl;
                if (column == Columns.TEXT) return m.mText;
                if (column == Columns.SRC_NAME) return m.mSrcName;
                if (column == Columns.SRC_URL) return m.mSrcUrl;
                if (column == Columns.TAG) return m.mTag;
                if (column == Columns.TIME) return m.mTime;
                if (column == Columns.DESC) return m.mDesc;
                if (column == Columns.DURATION) return m.mDuration;
                if (column == Columns.CATEGORY) return m.mCategory;
                if (column == Columns.PRAISE) return m.mPraise;
                return null;
            }

            @Override
            public SqliteEntity createEntity(Class entityClass, Map<ColumnDef, Object> values) {
                LeFireworksModel m = new LeFireworksModel();
                m.mId = toInt(values.get(Columns.ID));
                m.mType = (String) values.get(Columns.TYPE);
                m.mTitle = (String) values.get(Columns.TITLE);
                m.mImgs = (String) values.get(Columns.IMGS);
                m.mUrl = (String) values.get(Columns.URL);
                m.mText = (String) values.get(Columns.TEXT);
                m.mSrcName = (String) values.get(Columns.SRC_NAME);
                m.mSrcUrl = (String) values.get(Columns.SRC_URL);
                m.mTag = (String) values.get(Columns.TAG);
                m.mTime = toInt(values.get(Columns.TIME));
                m.mDesc = (String) values.get(Columns.DESC);
                m.mDuration = (String) values.get(Columns.DURATION);
                m.mCategory = (String) values.get(Columns.CATEGORY);
                m.mPraise = toInt(values.get(Columns.PRAISE));
                return m;
            }
        };
        return new SqliteTable(LeFireworksModel.class, "fireworks", columns, mapper, new TableListener() {
        });
    }

    private static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The stored card with the id, or null. */
    public static LeFireworksModel queryById(int id) {
        List list = query(LeFireworksModel.class, equalSelection(Columns.ID, id), 1);
        return list.isEmpty() ? null : (LeFireworksModel) list.get(0);
    }

    public static void deleteById(int id) {
        delete(LeFireworksModel.class, equalSelection(Columns.ID, id));
    }

    /** Drops the cards older than the time (the feed keeps what it shows from there on). */
    public static void deleteByTime(int time) {
        delete(LeFireworksModel.class, "time<" + time);
    }

    /** The newest page of stored cards down to the end time (all of them while it is 0), newest first. */
    public static void qurryByEndTimeAsync(QueryCallback callback, int endTime) {
        String selection = endTime > 0 ? "time>=" + endTime : null;
        queryAsync(LeFireworksModel.class, selection, Columns.TIME, false, -1, callback);
    }

    /** The next page of stored cards older than the end time, newest first. */
    public static void fetchNextByEndTimeAsync(QueryCallback callback, int endTime) {
        queryAsync(LeFireworksModel.class, "time<" + endTime, Columns.TIME, false,
                PAGE_SIZE, callback);
    }
}
