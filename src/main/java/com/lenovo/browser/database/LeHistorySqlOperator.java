/*
 * Provides history table operations: synchronous queries, deletes and inserts on one writable
 * database, plus asynchronous work through a HistoryAsyncHandler bound to that same database.
 * Async custom requests carry a HistoryArg to the HistoryAsyncOperator, which calls back into the
 * package-level helpers here for the actual SQL. Completions return through the handler, which
 * drives maybeTrim. maybeTrim counts operations and from time to time issues a row-count query;
 * the handler answers it by deleting the oldest rows once the table passes 20000. URL matching
 * throughout treats a trailing slash as optional.
 */
package com.lenovo.browser.database;

import unnamed.AppDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;

// 历史记录操作类

// 每个Url对应有id和创建时间，visits表示该url被访问的次数
public final class LeHistorySqlOperator {
    /**
     * Package-visible so that the posted runnable in getInstance can assign it.
     */
    static LeHistorySqlOperator instance = null;
    private LeHistorySqlOperator$HistoryAsyncHandler asyncHandler = null;
    /**
     * Package-visible: the async handler reads it directly when trimming, and queryById uses it
     * instead of a passed-in database.
     */
    SQLiteDatabase database = null;
    private LeHistorySqlOperator$HistoryAsyncOperator asyncOperator = null;
    /**
     * Counts trim-relevant operations modulo 100; see maybeTrim.
     */
    private int operationCount = 0;

    LeHistorySqlOperator() {
        // The handler created next is bound to this same database, so it has to be fetched first.
        database = AppDatabase.getWritableDatabaseWhenReady();
        asyncHandler = new LeHistorySqlOperator$HistoryAsyncHandler(this, database);
        asyncOperator = new LeHistorySqlOperator$HistoryAsyncOperator(this);
    }

    // 插入一条记录，返回记录的id
    final long insertRecord(SQLiteDatabase database, String title, String url) {
        // A null title or url is left out; visits starts at 1, and date equals create_time.
        // Returns the row id from insert, or -1 on failure.
        long recordId;
        ContentValues contentValues = new ContentValues();
        long curTimestamp = System.currentTimeMillis();
        if (title != null) {
            contentValues.put("title", title);
        }

        if (url != null) {
            contentValues.put("url", url);
        }

        int visits = 1;
        contentValues.put("visits", visits);
        contentValues.put("date", curTimestamp);
        contentValues.put("create_time", curTimestamp);
        recordId = database.insert("history", null, contentValues);
        return recordId;
    }

    // 没有插入id
    ContentValues toContentValues(LeHistorySqlModel model) {
        // Returns null for a null model. Because negative numbers and null strings are skipped, a
        // model fresh from the constructor with only title and url set yields just those two
        // columns.
        ContentValues contentValues = null;
        if (model != null) {
            contentValues = new ContentValues();
            if (model.getTitle() != null) {
                contentValues.put("title", model.getTitle());
            }

            if (model.getUrl() != null) {
                contentValues.put("url", model.getUrl());
            }

            if (model.getVisits() >= 0) {
                contentValues.put("visits", model.getVisits());
            }

            if (model.getDate() >= 0) {
                contentValues.put("date", model.getDate());
            }

            if (model.getCreateTime() >= 0) {
                contentValues.put("create_time", model.getCreateTime());
            }
        }

        return contentValues;
    }

    public static synchronized LeHistorySqlOperator getInstance() {
        // Synchronized on the class, so only one thread at a time checks and sets the singleton.
        if (instance == null) {
            // Off the main thread, building the shared instance is posted to the UI thread and the
            // caller gets a separate, unshared instance. instance stays null until the posted
            // runnable runs, so later calls may take this path again.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SafeRunnable runnableCreateOp = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new LeHistorySqlOperator();
                    }
                };
                LeControlCenter.getInstance().postToUiThread(runnableCreateOp);
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                return new LeHistorySqlOperator();
            }

            instance = new LeHistorySqlOperator();
        }
        return instance;
    }

    private LeHistorySqlModel[] readModels(Cursor cursor) {
        LeHistorySqlModel[] models = null;
        if (cursor != null) {
            try {
                // The array length equals the row count. Zero rows give an empty array, and a null
                // cursor gives null.
                int cursorCount = cursor.getCount();
                models = new LeHistorySqlModel[cursorCount];
                int i;

                if (cursorCount > 0) {
                    i = 0;
                    int columnRecordId = cursor.getColumnIndex("_id");
                    int columnTitle = cursor.getColumnIndex("title");
                    int columnUrl = cursor.getColumnIndex("url");
                    int columnVisits = cursor.getColumnIndex("visits");
                    int columnDate = cursor.getColumnIndex("date");
                    int columnCreateTime = cursor.getColumnIndex("create_time");
                    while (i < cursorCount) {
                        // The cursor starts before the first row, so calling moveToNext before
                        // each read walks the rows from 0 to count-1 in query order.
                        cursor.moveToNext();
                        LeHistorySqlModel model = new LeHistorySqlModel();
                        model.setRecordId(cursor.getLong(columnRecordId));
                        model.setTitle(cursor.getString(columnTitle));
                        model.setUrl(cursor.getString(columnUrl));
                        model.setVisits(cursor.getLong(columnVisits));
                        model.setDate(cursor.getLong(columnDate));
                        model.setCreateTime(cursor.getLong(columnCreateTime));
                        models[i] = model;
                        ++i;
                    }
                }

                cursor.close();
            } catch (Exception e) {

            }
        }

        return models;
    }

    private LeHistorySqlModel readModel(Cursor cursor) {
        // Only the first row is read, so further matches such as both slash variants of a url are
        // ignored. Returns null for a null or empty cursor; a non-null cursor is always closed.
        LeHistorySqlModel model = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                model = new LeHistorySqlModel();
                int columnRecordId = cursor.getColumnIndex("_id");
                int columnTitle = cursor.getColumnIndex("title");
                int columnUrl = cursor.getColumnIndex("url");
                int columnVisits = cursor.getColumnIndex("visits");
                int columnDate = cursor.getColumnIndex("date");
                int columnCreateTime = cursor.getColumnIndex("create_time");
                cursor.moveToFirst();
                model.setRecordId(cursor.getLong(columnRecordId));
                model.setTitle(cursor.getString(columnTitle));
                model.setUrl(cursor.getString(columnUrl));
                model.setVisits(cursor.getLong(columnVisits));
                model.setDate(cursor.getLong(columnDate));
                model.setCreateTime(cursor.getLong(columnCreateTime));
            }

            cursor.close();
        }

        return model;
    }

    // 根据URL查找记录
    LeHistorySqlModel queryByUrl(SQLiteDatabase database, String url) {
        LeHistorySqlModel model = null;
        // A null or empty url returns null without querying.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String otherUrl = null;
        if (url.endsWith("/")) {
            otherUrl = url.substring(0, url.length() - 1);
        } else {
            otherUrl = url + "/";
        }

        // The urls are bound as arguments, so quotes in them need no escaping.
        String selection = "url=? OR url=?";
        Cursor cursor = database.query("history", null, selection,
                new String[]{url, otherUrl}, null, null, null);
        model = readModel(cursor);
        return model;
    }

    /**
     * Uses the same slash-insensitive match as queryByUrl but only reports whether any row exists;
     * a null or empty url gives false.
     */
    final boolean containsUrl(SQLiteDatabase db, String url) {
        boolean result;
        if (TextUtils.isEmpty(url)) {
            result = false;
        }
        else {
            String otherUrl;
            if (url.endsWith("/")) {
                otherUrl = url.substring(0, url.length() - 1);
            }
            else {
                otherUrl = url + "/";
            }

            String selection = "url=? OR url=?";
            Cursor cursor = db.query("history", null, selection,
                    new String[]{url, otherUrl}, null, null, null);
            if (cursor != null) {
                boolean found = false;
                if (cursor.getCount() > 0) {
                    found = true;
                }
                cursor.close();
                result = found;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Queries through the database field rather than through a parameter.
     */
    private LeHistorySqlModel queryById(long recordId) {
        LeHistorySqlModel model = null;
        String selection = "_id=" + recordId;
        Cursor cursor = database.query("history", null, selection, null, null, null, null);
        model = readModel(cursor);
        return model;
    }

    /**
     * Returns 0 if no row has this id. Otherwise it raises visits by one, sets date to now and
     * returns the update count.
     */
    int updateVisits(SQLiteDatabase database, long recordId) {
        int result = 0;
        LeHistorySqlModel model = queryById(recordId);
        if (model == null) {
            result = 0;
        } else {
            ContentValues contentValues = new ContentValues();
            model.setVisits(model.getVisits() + 1);
            contentValues.put("visits", model.getVisits());
            contentValues.put("date", System.currentTimeMillis());
            String selection = "_id=" + recordId;
            result = database.update("history", contentValues, selection, null);
        }

        return result;
    }

    final void maybeTrim() {
        // A trim count is requested on the first call and then again every 100 calls.
        if (operationCount == 0) {
            requestRecordCount();
        }
        operationCount++;
        // Wrapping at 100 keeps the counter between 0 and 99, so it can't grow without bound.
        if (operationCount == 100L) {
            operationCount = 0;
        }
    }

    final void requestRecordCount() {
        // A single-column projection; trimOldest reads the count from column 0 of the first row.
        String columnName = "count(*) AS count";
        String[] projection = new String[]{columnName};
        // Token 1001 sends the result to trimOldest through the handler's onQueryComplete.
        asyncHandler.startQuery(1001, null, "history", projection,
                null, null, null, null, null);
    }

    public LeHistorySqlModel[] queryRecent(long limit) {
        // Newest first, and a limit of 0 or less means all rows. Example: a limit of 20 gives the
        // clause "date DESC  LIMIT 20", which is appended to orderBy because this query call takes
        // no separate limit argument.
        String orderBy = "date DESC ";
        if (limit > 0) {
            orderBy += " LIMIT " + limit;
        }
        Cursor cursor = database.query("history", null, null, null, null, null, orderBy);
        return readModels(cursor);
    }

    // 要有id
    public int deleteById(long recordId) {
        int result = 0;
        String selection = "_id=" + recordId;
        // Runs synchronously on the calling thread and returns the number of rows deleted, 0 for
        // an unknown id; only a delete that removed something counts toward trimming.
        result = database.delete("history", selection, null);
        if (result > 0) {
            maybeTrim();
        }
        return result;
    }

    public void deleteNewerThan(long timestamp) {
        // Strictly greater, so a row dated exactly at timestamp stays. This runs synchronously and
        // does not feed maybeTrim.
        String selection = "date>" + timestamp;
        database.delete("history", selection, null);
    }

    public void requestCleanup() {
        int deleteToken = 202;
        // A null selection deletes every history row asynchronously; on completion under token
        // 202, maybeTrim runs if anything was removed.
        asyncHandler.startDelete(deleteToken, null, "history", null, null);
    }


    public void addRecordAsync(String title, String url) {
        // Operation 501 upserts by url off the calling thread, so a repeat visit raises visits
        // instead of adding a row. No listener is attached, so only the handler's trim logic sees
        // the result.
        LeHistorySqlModel model = new LeHistorySqlModel();
        model.setTitle(title);
        model.setUrl(url);
        LeHistorySqlOperator$HistoryArg arg = new LeHistorySqlOperator$HistoryArg(this);
        arg.model = model;
        int operation = 501;
        arg.operation = operation;
        asyncHandler.startCustom(operation, null, asyncOperator, arg);
    }

}
