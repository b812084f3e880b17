/*
 * Records which stream item ids have been read, one row per id in the LeftScreenStreamHistory
 * table. Writes are either a plain insert through insertFetch or an asynchronous id lookup whose
 * HistoryInsertCallback receives the id. Reads are a synchronous id match in isRead, an async id
 * match, or a caller-written selection. Every id-based query builds its selection from the column
 * at index 1, the annotated mId field.
 */
package com.lenovo.browser.home.leftscreen_new.streamdata;

import com.lenovo.browser.core.sqlite.ColumnIndex;
import com.lenovo.browser.core.sqlite.LeSqliteEntityNew;
import com.lenovo.browser.core.sqlite.PrimaryKey;
import com.lenovo.browser.core.sqlite.QueryCallback;
import com.lenovo.browser.core.sqlite.SqliteTableNew;
import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.home.leftscreen_new.streamdata.HistoryInsertCallback;
import com.lenovo.browser.home.leftscreen_new.streamdata.HistoryModelMapper;

import java.util.List;

public class LeLeftScreenStreamHistoryModel extends LeSqliteEntityNew {

    /**
     * This is the only stored column, and index 1 is what getIdColumn looks up.
     */
    @PrimaryKey
    @ColumnIndex(index = 1)
    public int mId;

    public static SqliteTable bindTable() {
        return new SqliteTableNew(LeLeftScreenStreamHistoryModel.class, "LeftScreenStreamHistory", new HistoryModelMapper());
    }

    private static ColumnDef getIdColumn() {
        return getColumn(LeLeftScreenStreamHistoryModel.class, 1);
    }

    public static void insertHistory(int _id) {
        LeLeftScreenStreamHistoryModel model = new LeLeftScreenStreamHistoryModel();
        model.mId = _id;
        insertFetch(model);
    }

    public static void insertOrUpdateHistory(int _id) {
        queryByIdAsyc(_id, new HistoryInsertCallback(_id));
    }

    /**
     * Runs the query synchronously on the calling thread and counts the id as read when the query
     * returns any row.
     */
    public static boolean isRead(int _id) {
        List<LeLeftScreenStreamHistoryModel> id_list = queryById(_id);
        if (!ChannelUtils.isEmpty(id_list)) {
            return true;
        }

        return false;
    }

    private static List<LeLeftScreenStreamHistoryModel> queryById(int _id) {
        return query(LeLeftScreenStreamHistoryModel.class, equalSelection(getIdColumn(), _id));
    }

    public static void queryByIdAsyc(int _id, QueryCallback callback) {
        queryAsync(LeLeftScreenStreamHistoryModel.class, equalSelection(getIdColumn(), _id),
                null, false, -1, callback);
    }

    /**
     * Callers write the whole selection themselves, unlike the id helpers, which build an equality
     * on mId.
     */
    public static List<LeLeftScreenStreamHistoryModel> queryBySelection(String selection) {
        return query(LeLeftScreenStreamHistoryModel.class, selection);
    }
}
