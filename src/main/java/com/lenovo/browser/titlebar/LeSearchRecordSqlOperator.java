/*
 * Stores and reads the search history table. Writes from addRecord are queued on the asynchronous
 * handler, which runs them through the nested operator. After a write completes, the handler may
 * request a row count, and that count can trigger trimming. Reads such as getRecent, search and
 * getCount run synchronously on the caller's thread. The shared instance is built on the UI
 * thread. The nested classes reach the private query helpers through the static access methods and
 * the package-visible database field.
 */
package com.lenovo.browser.titlebar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.AppDatabase;

public class LeSearchRecordSqlOperator {
    static final String TABLE_NAME = "search_record";
    static LeSearchRecordSqlOperator instance = null;
    private LeSearchRecordSqlOperator$SearchRecordAsyncHandler asyncHandler = null;
    /**
     * Cycles from 0 to 99 so that only one throttled count request in 100 is sent.
     */
    private int batchCounter = 0;
    private LeSearchRecordSqlOperator$SearchRecordAsyncOperator mOperator;
    /**
     * Package-visible so that the async handler can run trim queries on it directly.
     */
    SQLiteDatabase database = null;

    LeSearchRecordSqlOperator() {
        this.database = AppDatabase.getWritableDatabaseWhenReady();
        // The database must be assigned before the handler is built from it.
        this.asyncHandler = new LeSearchRecordSqlOperator$SearchRecordAsyncHandler(this, this.database);
        this.mOperator = new LeSearchRecordSqlOperator$SearchRecordAsyncOperator(this);
    }

    private LeSearchRecordSqlModel queryById(SQLiteDatabase db, long id) {
        // The numeric id is placed straight into the selection; a missing row yields null.
        return toModel(db.query(TABLE_NAME, null, "_id=" + id, null, null, null, null));
    }

    private LeSearchRecordSqlModel queryBySearch(SQLiteDatabase db, String search) {
        // The search text is bound as an argument, so every character in it matches literally.
        return toModel(db.query(TABLE_NAME, null, "search=?", new String[]{search}, null, null, null, null));
    }

    /**
     * Lets the nested operator call the private query helper with the database it was given.
     */
    static LeSearchRecordSqlModel accessQueryById(LeSearchRecordSqlOperator operator, SQLiteDatabase db, long id) {
        return operator.queryById(db, id);
    }

    static LeSearchRecordSqlModel accessQueryBySearch(LeSearchRecordSqlOperator operator, SQLiteDatabase db, String search) {
        return operator.queryBySearch(db, search);
    }

    public static synchronized LeSearchRecordSqlOperator getInstance() {
        if (instance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The shared instance is created on the UI thread; this caller gets its own one meanwhile.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Each posted runnable overwrites instance, so the last one to run is the
                        // instance that stays.
                        LeSearchRecordSqlOperator.instance = new LeSearchRecordSqlOperator();
                    }
                });
                // A Looper is prepared for this thread, if it has none, before the per-call
                // instance is made.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Until the posted creation runs, each background call returns a fresh operator
                // that is never stored.
                return new LeSearchRecordSqlOperator();
            }
            instance = new LeSearchRecordSqlOperator();
        }
        return instance;
    }

    private LeSearchRecordSqlModel[] toModels(Cursor cursor) {
        // A null cursor gives null and an empty cursor gives a zero-length array; rows are copied
        // in cursor order, and a non-null cursor is closed afterwards.
        LeSearchRecordSqlModel[] models = null;
        if (cursor != null) {
            int size = cursor.getCount();
            models = new LeSearchRecordSqlModel[size];
            if (size > 0) {
                int idColumn = cursor.getColumnIndex("_id");
                int searchColumn = cursor.getColumnIndex("search");
                int dateColumn = cursor.getColumnIndex("date");
                int urlColumn = cursor.getColumnIndex("url");
                int visitsColumn = cursor.getColumnIndex("visits");
                int createdColumn = cursor.getColumnIndex("created");
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        LeSearchRecordSqlModel m = new LeSearchRecordSqlModel();
                        m.setId(cursor.getLong(idColumn));
                        m.setSearch(cursor.getString(searchColumn));
                        m.setDate(cursor.getLong(dateColumn));
                        m.setUrl(cursor.getString(urlColumn));
                        m.setVisits(cursor.getInt(visitsColumn));
                        m.setCreated(cursor.getLong(createdColumn));
                        // Keeps the index inside the array if the cursor yields more rows than
                        // getCount reported.
                        if (i < size) {
                            models[i] = m;
                            i++;
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return models;
    }

    private LeSearchRecordSqlModel toModel(Cursor cursor) {
        // Only the first row is read; no row, or a null cursor, gives null.
        LeSearchRecordSqlModel m = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                m = new LeSearchRecordSqlModel();
                int idColumn = cursor.getColumnIndex("_id");
                int searchColumn = cursor.getColumnIndex("search");
                int dateColumn = cursor.getColumnIndex("date");
                int urlColumn = cursor.getColumnIndex("url");
                int visitsColumn = cursor.getColumnIndex("visits");
                int createdColumn = cursor.getColumnIndex("created");
                cursor.moveToFirst();
                m.setId(cursor.getLong(idColumn));
                m.setSearch(cursor.getString(searchColumn));
                m.setDate(cursor.getLong(dateColumn));
                m.setUrl(cursor.getString(urlColumn));
                m.setVisits(cursor.getInt(visitsColumn));
                m.setCreated(cursor.getLong(createdColumn));
            }
            cursor.close();
        }
        return m;
    }

    final void requestCount() {
        // Token 1002 routes the result to the handler's trimming check.
        this.asyncHandler.startQuery(1002, null, TABLE_NAME, new String[]{"count(*) AS count"}, null, null, null, null, null);
    }

    // Requests a record count only once every 100 calls.
    final void requestCountThrottled() {
        // For example, the 1st call queries and leaves the counter at 1, and calls 2 to 99 only
        // advance it. The 100th call resets it to 0, so the 101st queries again.
        if (this.batchCounter == 0) {
            requestCount();
        }
        this.batchCounter++;
        if (this.batchCounter == 100) {
            this.batchCounter = 0;
        }
    }

    public void addRecord(String search) {
        // Stores an empty url alongside the search text.
        addRecord(search, "");
    }

    public void addRecord(String search, String url) {
        LeSearchRecordSqlModel m = new LeSearchRecordSqlModel();
        m.setSearch(search);
        m.setUrl(url);
        LeSearchRecordSqlOperator$SearchRecordArg arg = new LeSearchRecordSqlOperator$SearchRecordArg(this);
        arg.model = m;
        // arg.action also serves as the handler token, and it makes the nested operator insert the
        // row or bump it. No listener is set, so nothing reports back to the caller.
        arg.action = 501;
        this.asyncHandler.startCustom(arg.action, null, this.mOperator, arg);
    }

    public LeSearchRecordSqlModel[] getRecent(long limit) {
        String orderBy;
        // A limit of 0 or less returns every row, newest first.
        if (limit > 0) {
            orderBy = "date DESC  LIMIT " + limit;
        } else {
            orderBy = "date DESC ";
        }
        // Runs on the caller's thread, unlike addRecord.
        return toModels(this.database.query(TABLE_NAME, null, null, null, null, null, orderBy));
    }

    public LeSearchRecordSqlModel[] search(String[] searchWordsInclude, String[] searchWordsExclude, long limit) {
        int nincl = searchWordsInclude != null ? searchWordsInclude.length : 0;
        int nexcl = searchWordsExclude != null ? searchWordsExclude.length : 0;
        String selection = "1=1";
        // Each word needs two bound values: the pattern and the escape character.
        String[] selectionArgs = new String[((nincl + nexcl) << 1)];
        int argIndex = 0;
        if (nincl > 0) {
            String includeSelection = selection + " AND (";
            for (int j = 0; j < nincl; j++) {
                // Include words are joined by OR, and exclude words further down by AND. Words are
                // used as LIKE patterns exactly as given, so callers must add any % wildcards
                // themselves.
                includeSelection = includeSelection + "(search LIKE ? ESCAPE ?) OR ";
                selectionArgs[argIndex++] = searchWordsInclude[j];
                selectionArgs[argIndex++] = "'";
            }
            // Drop the trailing "OR " before closing the group.
            selection = includeSelection.substring(0, includeSelection.length() - 3) + ")";
        }
        // For example, with include {a%, b%} and exclude {%x%}, the selection becomes 1=1 AND
        // ((search LIKE ? ESCAPE ?) OR (search LIKE ? ESCAPE ?) ) AND (search NOT LIKE ? ESCAPE
        // ?), with six arguments.
        if (nexcl > 0) {
            for (int k = 0; k < nexcl; k++) {
                selection = selection + " AND (search NOT LIKE ? ESCAPE ?)";
                selectionArgs[argIndex++] = searchWordsExclude[k];
                selectionArgs[argIndex++] = "'";
            }
        }
        // Holds the ORDER BY text with any limit, as in getRecent.
        String where;
        if (limit > 0) {
            where = "date DESC LIMIT " + limit;
        } else {
            where = "date DESC ";
        }
        // With no words, the selection stays 1=1 and the argument array is empty.
        return toModels(this.database.query(TABLE_NAME, null, selection, selectionArgs, null, null, where));
    }

    public long getCount() {
        long count = 0;
        // Counts synchronously on the caller's thread, and returns 0 when no cursor comes back.
        Cursor cursor = this.database.query(TABLE_NAME, new String[]{"count(*) AS count"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    public void clear() {
        // Removes every row at once on the caller's thread, outside the async handler.
        this.database.delete(TABLE_NAME, null, null);
    }
}
