/*
 * Caches stream news items in the LeftScreenStream table, with two fields marked @PrimaryKey, id
 * and time. It also carries in-memory fields for an image model and a read flag. Static helpers
 * delete rows and page through them by id or time using selections built against _mId and _mTime.
 * They fetch at most 20 rows per page, or one row for the latest item. Every read except queryById
 * runs asynchronously and delivers its rows to a QueryCallback.
 */
package com.lenovo.browser.home.leftscreen_new.streamdata;

import com.lenovo.browser.core.sqlite.ColumnIndex;
import com.lenovo.browser.core.sqlite.Ignored;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.PrimaryKey;
import com.lenovo.browser.core.sqlite.QueryCallback;
import com.lenovo.browser.core.sqlite.SqliteTableNew;
import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.home.leftscreen_new.streamdata.ImageModel;
import com.lenovo.browser.home.leftscreen_new.streamdata.StreamModelMapper;

import java.util.List;

public class LeLeftScreenStreamModel extends LeSqliteEntityNew {
    @Ignored
    public ImageModel mImgModel;

    @Ignored
    public boolean mHasRead;

    @PrimaryKey
    @ColumnIndex(index = 1)
    public int mId;

    @PrimaryKey
    @ColumnIndex(index = 2)
    public int mTime;

    public String mType;
    public String mTitle;
    public String mUrl;
    public String mText;
    public String mTag;
    public String mCategory;
    public String mSrcName;
    public String mImgs;

    public static SqliteTable bindTable() {
        return new SqliteTableNew(LeLeftScreenStreamModel.class, "LeftScreenStream", new StreamModelMapper());
    }

    public static void deleteById(int _id) {
        delete(LeLeftScreenStreamModel.class, equalSelection(getIdColumn(), _id));
    }

    /**
     * The bound is strict: 500 gives the selection _mId <500, which keeps the row with id 500.
     * deleteByTime applies the same rule to _mTime.
     */
    public static void deleteByMinId(int _id) {
        delete(LeLeftScreenStreamModel.class, "_mId <" + _id);
    }

    public static void deleteByTime(int time) {
        delete(LeLeftScreenStreamModel.class, "_mTime <" + time);
    }

    /**
     * @param id       fetch up to 20 news from database with an id below this id
     */
    public static void fetchNextByEndIdAsync(QueryCallback callback,int id) {
        // The strict < leaves out the row with the given id itself, so consecutive pages do not
        // overlap at their boundary.
        queryAsync(LeLeftScreenStreamModel.class, "_mId <" + id, getIdColumn(), false, 20, callback);
    }

    /**
     * @param time     fetch up to 20 news from database with a time before this time
     */
    public static void fetchNextByEndTimeAsync(QueryCallback callback, int time) {
        queryAsync(LeLeftScreenStreamModel.class,"_mTime <" + time , getTimeColumn(), false, 20, callback);
    }

    private static ColumnDef getIdColumn() {
        return getColumn(LeLeftScreenStreamModel.class, 1);
    }

    private static ColumnDef getTimeColumn() {
        return getColumn(LeLeftScreenStreamModel.class, 2);
    }

    public static List<LeLeftScreenStreamModel> queryById(int _id) {
        // Runs on the calling thread and returns the list directly, unlike the async id lookup
        // below.
        return query(LeLeftScreenStreamModel.class, equalSelection(getIdColumn(), _id), null, false, -1);
    }

    public static void queryByIdAsyc(int _id, QueryCallback callback) {
        queryAsync(LeLeftScreenStreamModel.class, equalSelection(getIdColumn(), _id),
                null, false, -1, callback);
    }

    /**
     * @param id       query news from database from the id on with limit 20
     */
    public static void qurryByEndIdAsync(QueryCallback callback, int id) {
        // Using > (id - 1) includes id itself: with id 100 the selection is _mId >99, which
        // matches 100 and above. With Integer.MIN_VALUE, id - 1 wraps to 2147483647, and no int id
        // matches.
        queryAsync(LeLeftScreenStreamModel.class, "_mId >" + (id - 1), getIdColumn(), false, 20, callback);
    }

    /**
     * @param time     query news direct from database from the time on with limit 20
     */
    public static void qurryByEndTimeAsync(QueryCallback callback, int time) {
        // The time works the same way as the id query: time 1000 becomes _mTime >999, so rows
        // stamped exactly 1000 are included.
        queryAsync(LeLeftScreenStreamModel.class,"_mTime >" + (time - 1) , getTimeColumn(), false, 20, callback);
    }

    /**
     * @param time     query the latest news from database before the time
     */
    public static void qurryLatest(QueryCallback callback, int time) {
        // This is the same strict < as fetchNextByEndTimeAsync, but with a limit of 1, so the
        // callback gets at most one row from before the given time.
        queryAsync(LeLeftScreenStreamModel.class,"_mTime <" + time , getTimeColumn(), false, 1, callback);
    }
}
