/*
 * Keeps per-item read status for RSS entries in the rss_status SQLite table, with bit 1 of flags
 * meaning read. Writes are asynchronous: recordStatus packs a type-301 RssItemArg for the async
 * handler, the custom operator runs saveStatus, and each completion advances a counter that every
 * 100 saves schedules a type-1001 job deleting older rows once the table exceeds 20000.
 * isMarkedRead queries the database directly on the caller's thread. A shared instance is built on
 * the main thread, while calls from other threads get a fresh instance.
 */
package com.lenovo.browser.rss;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.database.LeRssSQLiteOpenHelper;
import com.lenovo.browser.database.LeSQLiteAsyncHandler;
import com.lenovo.browser.database.LeSqlOperatorListener;

@SuppressLint({"HandlerLeak"})
public class LeRssStatusSqlOperator {
    // Shared instance, assigned only on the main thread, either directly in getInstance or from
    // the task it posts to the UI thread.
    static LeRssStatusSqlOperator instance;
    private RssStatusAsyncSQLiteDatebase asyncDatabase;
    private RssStatusCustomOperator customOperator;
    private SQLiteDatabase database;
    // Counts completed save jobs from 0 up to 99 and wraps; a trim job is scheduled each time it
    // is 0.
    private int pendingCount = 0;

    // Job descriptor passed as the cookie: type picks the work in execute, 301 for saving a status
    // and 1001 for the size check; listener and message are optional and are left unset by the
    // callers here.
    class RssItemArg {
        String channelPk;
        LeSqlOperatorListener listener;
        Message message;
        String pk;
        long time;
        int type;

        RssItemArg() {
        }
    }

    class RssStatusAsyncSQLiteDatebase extends LeSQLiteAsyncHandler {
        public RssStatusAsyncSQLiteDatebase(SQLiteDatabase database) {
            super(database);
        }

        @Override
        public void onCustomComplete(int token, Object cookie, Object result) {
            RssItemArg arg = (RssItemArg) cookie;
            if (arg != null) {
                switch (token) {
                    case 301:
                        LeRssStatusSqlOperator.this.maybeTrimRecords();
                        break;
                }
                if (arg.listener != null) {
                    if (arg.message != null) {
                        arg.message.obj = result;
                    }
                    arg.listener.onFailure(arg.message);
                }
            }
        }
    }

    class RssStatusCustomOperator implements LeSQLiteAsyncHandler.CustomListener {
        RssStatusCustomOperator() {
        }

        @Override
        public Object execute(SQLiteDatabase db, Object cookie) {
            RssItemArg arg = (RssItemArg) cookie;
            switch (arg.type) {
                case 301:
                    LeRssStatusSqlOperator.this.saveStatus(db, arg.channelPk, arg.pk, arg.time);
                    break;
                case 1001:
                    trimIfOversized(db);
                    break;
            }
            if (arg.listener != null) {
                if (arg.message != null) {
                    arg.message.obj = null;
                }
                arg.listener.onSuccess(arg.message);
            }
            return null;
        }

        private void trimIfOversized(SQLiteDatabase db) {
            // Trims only when the table holds more than 20000 rows; at exactly 20000 nothing is
            // deleted.
            if (LeRssStatusSqlOperator.this.countRows(db) > 20000) {
                LeRssStatusSqlOperator.this.deleteOldRecords(db);
            }
        }
    }

    private int countRows(SQLiteDatabase db) {
        int iRet = 0;
        // count(*) yields one row; 0 is returned only if the query comes back empty.
        Cursor cursor = db.query("rss_status", new String[]{"count(*) AS count"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                iRet = cursor.getInt(0);
            }
            cursor.close();
        }
        return iRet;
    }

    private long queryIdByPk(SQLiteDatabase db, String pk) {
        long lRet = -1;
        // Returns the _id of the first row with this pk, or -1 when none exists; saveStatus treats
        // any value above 0 as an existing row.
        Cursor cursor = db.query("rss_status", new String[]{"_id"}, "pk=?", new String[]{pk}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lRet = cursor.getLong(0);
            }
            cursor.close();
        }
        return lRet;
    }

    private int queryFlags(SQLiteDatabase db, long row) {
        int iRet = 0;
        // Reads the flags of the row with this _id; 0 when no such row exists.
        Cursor cursor = db.query("rss_status", new String[]{"flags"}, new StringBuilder().append("_id=").append(row).toString(), null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                iRet = cursor.getInt(0);
            }
            cursor.close();
        }
        return iRet;
    }

    private int queryFlagsByPk(SQLiteDatabase db, String pk) {
        int iRet = 0;
        // Like queryFlags but looked up by pk; an unknown pk gives 0, which isMarkedRead reads as
        // unread.
        Cursor cursor = db.query("rss_status", new String[]{"flags"}, "pk=?", new String[]{pk}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                iRet = cursor.getInt(0);
            }
            cursor.close();
        }
        return iRet;
    }

    // Upsert keyed on pk: an existing row gets bit 1 OR-ed into its flags, e.g. 4 becomes 5 and 1
    // stays 1, keeping its channel, issue and create times; a new row starts with flags 1 and
    // create_time equal to access_time.
    final void saveStatus(SQLiteDatabase database, String channelPk, String pk, long time) {
        long currentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("access_time", Long.valueOf(currentTime));
        long row = queryIdByPk(database, pk);
        if (row > 0) {
            // Existing entry: mark it read and refresh its access time.
            values.put("flags", Integer.valueOf(queryFlags(this.database, row) | 1));
            database.update("rss_status", values, new StringBuilder().append("_id=").append(row).toString(), null);
            return;
        }
        values.put("channel_pk", channelPk);
        values.put("pk", pk);
        values.put("issue_time", Long.valueOf(time));
        values.put("flags", Integer.valueOf(1));
        values.put("create_time", Long.valueOf(currentTime));
        database.insert("rss_status", null, values);
    }

    private long queryOldestIssueTime(SQLiteDatabase db) {
        long lRet = -1;
        // Orders issue times newest first and skips 10000 rows, so it returns the 10001st newest
        // issue time, or -1 when the table has 10000 rows or fewer.
        Cursor cursor = db.query("rss_status", new String[]{"issue_time"}, null, null, null, null, "issue_time DESC LIMIT 10000,1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lRet = cursor.getLong(0);
            }
            cursor.close();
        }
        return lRet;
    }

    final void deleteOldRecords(SQLiteDatabase db) {
        long time = queryOldestIssueTime(db);
        // Deletes every row whose issue_time is at or below that cut-off, keeping at most the
        // 10000 newest; rows tied with the cut-off go too, so fewer may remain, and a cut-off of 0
        // or -1 deletes nothing.
        if (time > 0) {
            db.delete("rss_status", new StringBuilder().append("issue_time<=").append(time).toString(), null);
        }
    }

    // Schedules a size check once every 100 saved statuses.
    final void maybeTrimRecords() {
        // Trace: the first call sees 0 and schedules a trim job, calls 2 to 100 count up, the
        // 100th resets the counter to 0, and call 101 schedules the next job.
        if (this.pendingCount == 0) {
            RssItemArg arg = new RssItemArg();
            arg.type = 1001;
            this.asyncDatabase.startCustom(1001, null, this.customOperator, arg);
        }
        this.pendingCount++;
        if (this.pendingCount >= 100) {
            this.pendingCount = 0;
        }
    }

    LeRssStatusSqlOperator() {
        this.database = null;
        this.asyncDatabase = null;
        this.customOperator = null;
        // Opens the writable database and builds the async handler and job runner over it; each
        // instance holds its own handler and runner.
        this.database = LeRssSQLiteOpenHelper.getWritableDatabaseSafely();
        this.asyncDatabase = new RssStatusAsyncSQLiteDatebase(this.database);
        this.customOperator = new RssStatusCustomOperator();
    }

    public static synchronized LeRssStatusSqlOperator getInstance() {
        LeRssStatusSqlOperator leRssStatusSqlOperator;
        if (instance != null) {
            leRssStatusSqlOperator = instance;
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread: create the shared instance on the UI thread and hand out a temporary one.
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeRssStatusSqlOperator.instance = new LeRssStatusSqlOperator();
                }
            });
            // Android needs a looper on a thread before a Handler can be created there, so one is
            // prepared if missing; each such call returns a new, unshared instance until the
            // posted task has set instance.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            leRssStatusSqlOperator = new LeRssStatusSqlOperator();
        } else {
            instance = new LeRssStatusSqlOperator();
            leRssStatusSqlOperator = instance;
        }
        return leRssStatusSqlOperator;
    }

    public void recordStatus(String channelPk, String pk, long time) {
        RssItemArg arg = new RssItemArg();
        arg.channelPk = channelPk;
        arg.pk = pk;
        arg.time = time;
        arg.type = 301;
        // Queues the save asynchronously with no listener, so callers get no completion callback;
        // with no async handler the call does nothing.
        if (this.asyncDatabase != null) {
            this.asyncDatabase.startCustom(301, arg, this.customOperator, arg);
        }
    }

    public boolean isMarkedRead(String pk) {
        // Reads synchronously on the calling thread; true when bit 1 of the row's flags is set.
        return (queryFlagsByPk(this.database, pk) & 1) != 0;
    }
}
