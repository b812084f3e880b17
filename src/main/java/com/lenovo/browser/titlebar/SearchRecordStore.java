/*
 * Keeps the search history in the search_record table, one row per distinct query with its url,
 * visit count, and last-used and created times. addRecord writes through DbHandler.asyncCustom,
 * where DbCallback runs saveRecord or incrementVisits against the database it is handed. The
 * completion callbacks then call throttleTrim and notify any listener attached to the request.
 * Trimming is itself asynchronous: a count query completes in onQueryComplete, and trimExcess
 * deletes old rows once the table holds more than 20000. getRecent, queryFiltered, getCount and
 * clearAll run directly on the calling thread against the shared database field.
 */
package com.lenovo.browser.titlebar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import unnamed.AppDatabase;
import unnamed.AsyncDbHandler;
import unnamed.MessageListener;
import unnamed.WebUtils;

/**
 * Search record store
 */
public class SearchRecordStore {
    /**
     * Request data
     */
    private final class Request2 {
        /**
         * Selects the DbCallback branch: 301 increments visits, 501 saves a record, and any other
         * value does nothing.
         */
        private int type;
        private SearchRecord record; // Search record
        private MessageListener callback; // Event callback
        private Message message; // Message passed to the callback
    }

    private DbHandler dbHandler; // Database handler
    private SQLiteDatabase database; // Database
    private DbCallback dbCallback; // Custom database operation
    /**
     * Counts writes from 0 to 99, so only one write in a hundred asks for a trim.
     */
    private int writeCounter; // Counter used to throttle trimming

    /**
     * Database handler
     */
    public class DbHandler extends AsyncDbHandler {
        public DbHandler(SQLiteDatabase db) {
            super(db);
        }

        /**
         * Delete extra data
         */
        private void trimExcess(Cursor cursor) {
            // With a null cursor there is no count to read, so no trim happens.
            if (cursor == null) {
                return;
            }

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The cursor comes from the count(*) query sent by requestTrim, so its first
                // column is the row count.
                long count = cursor.getLong(0);
                // Trims only after the table passes 20000 rows, then cuts it back to about 10000,
                // which leaves a wide margin before the next trim is needed.
                if (count > 20000) {
                    String[] columns = { "date" }; // query columns
                    String order = "date DESC "; // Specifying row order number

                    // This query gives us the date of the newest record
                    // beyond the ones to keep.
                    // Thus all older records can easily be deleted.
                    order += " LIMIT " + 10000 + ",1";

                    Cursor c = database.query("search_record", columns, null, null, null, null, order);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            long lastDate = c.getLong(0);
                            // With 20001 rows, LIMIT 10000,1 returns the date of the 10001st
                            // newest row. Deleting rows strictly older than that date leaves 10001
                            // rows, or more if several rows share that date.
                            String selection = "date < " + lastDate;
                            database.delete("search_record", selection, null);
                        }
                        c.close();
                    }
                }
            }
            // The count cursor is closed here for every non-null input, including when no trim is
            // needed.
            cursor.close();
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, long result) {
            if (token == 101) {
                // A token 101 insert counts toward the trim throttle only when it returned a
                // positive result.
                if (result > 0) {
                    throttleTrim();
                }
            }
        }
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case 1002: // record count query
                    trimExcess(cursor);
                    break;
            }
        }

        @Override
        protected void onCustomComplete(int token, Object cookie, Object result) {
            // Token 501 writes go through the throttle, and 502 asks for a count and trim at once.
            // Any other token skips trimming but still reaches the listener below.
            switch (token) {
                case 501: // record saved
                    throttleTrim();
                    break;
                case 502:
                    requestTrim();
                    break;
            }
            // The cookie is expected to be a Request2 or null; the listener receives onMessageStop
            // with the completion result placed in the message object.
            SearchRecordStore.Request2 request = (SearchRecordStore.Request2) cookie;
            if (request != null && request.callback != null) {
                if (request.message != null) {
                    request.message.obj = result;
                }
                request.callback.onMessageStop(request.message);
            }
        }
    }

    /**
     * Operation response
     */
    private class DbCallback implements AsyncDbHandler.CustomOperation {
        private SQLiteDatabase database;

        public DbCallback() {
            database = null;
        }

        @Override
        public Object execute(SQLiteDatabase db, Object cookie) {
            // Keeps the handed-in database in this callback's own field, so incrementVisits and
            // saveRecord write through it rather than through the store's field.
            database = db;
            try {
                // The cookie must be a Request2. A wrong type or a null request throws, the
                // exception is caught and logged, and execute still returns null.
                Request2 request = (Request2) cookie;

                switch (request.type) {
                    case 301: // increment visits
                        incrementVisits(request.record);
                        break;
                    case 501: // save record
                        saveRecord(request.record);
                        break;
                    default:
                        break;
                }

                // Tells the listener that the write has run, with message.obj reset to null.
                if (request.callback != null) {
                    if (request.message != null) {
                        request.message.obj = null;
                    }
                    request.callback.onMessageStart(request.message);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        /**
         * Increments the visit count of an existing record
         */
        public void incrementVisits(Object object) {
            SearchRecord update = (SearchRecord) object;
            // Reads the stored row by id first, so the new count is the stored value plus one, not
            // the value on the passed record. An unknown id changes nothing.
            SearchRecord current = findById(database, update.getRecordId());
            if (current != null) {
                ContentValues values = new ContentValues();
                values.put("visits", current.getVisitCount() + 1);
                values.put("date", System.currentTimeMillis());

                String whereClause = "_id=" + update.getRecordId();
                database.update("search_record", values, whereClause, null);
            }
        }

        /**
         * Inserts a new record or increments the visits of an existing one
         */
        public void saveRecord(Object object) {
            SearchRecord newRecord = (SearchRecord) object;
            // Looks the row up by exact search text, so repeating a query updates its existing row
            // instead of adding a duplicate.
            SearchRecord current = findBySearchText(database, newRecord.getSearchText());
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();

            // A new row starts at one visit, with date and created set to the same time. When the
            // same text is searched again, visits goes to 2 and date moves forward, while created
            // stays unchanged.
            if (current == null) {
                values.put("search", newRecord.getSearchText());
                values.put("date", now);
                values.put("url", newRecord.getUrl());
                values.put("visits", 1);
                values.put("created", now);

                WebUtils.removeNullValues(values);
                database.insert("search_record", null, values);
            } else {
                values.put("visits", current.getVisitCount() + 1);
                values.put("date", now);

                String whereClause = "_id=" + current.getRecordId();
                database.update("search_record", values, whereClause, null);
            }
        }
    }

    /**
     * The database is obtained once here and shared by the async handler and by the synchronous
     * query methods.
     */
    private SearchRecordStore() {
        dbHandler = null;
        database = null;
        dbCallback = null;
        writeCounter = 0;

        database = AppDatabase.getWritableDatabaseWhenReady();
        dbHandler = new DbHandler(database);
        dbCallback = new DbCallback();
    }

    private static SearchRecordStore instance = null;

    /**
     * On the main thread, the single instance is created and kept. From any other thread, creating
     * the shared instance is posted to the UI thread, the calling thread gets a Looper if it has
     * none, and the caller receives a separate instance that is never stored. Until the posted
     * creation runs, each such call builds yet another instance.
     */
    public static synchronized SearchRecordStore getInstance() {
        if (instance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SafeRunnable runnable = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        instance = new SearchRecordStore();
                    }
                };
                LeControlCenter.getInstance().postToUiThread(runnable);
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                return new SearchRecordStore();
            }
            instance = new SearchRecordStore();
            return instance;
        }
        return instance;
    }

    /**
     * Get data by id
     */
    private SearchRecord findById(SQLiteDatabase database, long searchRecordId) {
        String selection = "_id=" + searchRecordId;
        Cursor cursor = database.query("search_record", null, selection, null, null, null, null);
        return cursorToRecord(cursor);
    }

    /**
     * Get data by keywords
     */
    private SearchRecord findBySearchText(SQLiteDatabase database, String searchText) {
        // The text is bound as an argument rather than concatenated, so quotes in a query are
        // matched as ordinary characters.
        String selection = "search=?";
        String[] selectionArgs = { searchText, };
        Cursor cursor = database.query("search_record", null, selection, selectionArgs, null, null, null, null);
        return cursorToRecord(cursor);
    }

    /**
     * Returns null for a null cursor, an empty array when there are no rows, and otherwise one
     * record per row in cursor order. A non-null cursor is always closed.
     */
    private SearchRecord[] cursorToRecords(Cursor cursor) {
        SearchRecord[] results = null;
        if (cursor != null) {
            int count = cursor.getCount();
            results = new SearchRecord[count];

            if (count > 0) {
                int idIndex = cursor.getColumnIndex("_id");
                int textIndex = cursor.getColumnIndex("search");
                int dateIndex = cursor.getColumnIndex("date");
                int urlIndex = cursor.getColumnIndex("url");
                int visitsIndex = cursor.getColumnIndex("visits");
                int createdIndex = cursor.getColumnIndex("created");

                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        SearchRecord record = new SearchRecord();
                        record.setRecordId(cursor.getLong(idIndex));
                        record.setSearchText(cursor.getString(textIndex));
                        record.setLastDate(cursor.getLong(dateIndex));
                        record.setUrl(cursor.getString(urlIndex));
                        record.setVisitCount(cursor.getInt(visitsIndex));
                        record.setCreatedTime(cursor.getLong(createdIndex));

                        // Keeps the write inside the array if the cursor yields more rows than
                        // getCount reported.
                        if (i < count) {
                            results[i] = record;
                            ++i;
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Reads only the first row and returns null when the cursor is null or empty. A non-null
     * cursor is closed either way.
     */
    private SearchRecord cursorToRecord(Cursor cursor) {
        SearchRecord record = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                record = new SearchRecord();
                int idIndex = cursor.getColumnIndex("_id");
                int textIndex = cursor.getColumnIndex("search");
                int dateIndex = cursor.getColumnIndex("date");
                int urlIndex = cursor.getColumnIndex("url");
                int visitsIndex = cursor.getColumnIndex("visits");
                int createdIndex = cursor.getColumnIndex("created");

                cursor.moveToFirst();
                record.setRecordId(cursor.getLong(idIndex));
                record.setSearchText(cursor.getString(textIndex));
                record.setLastDate(cursor.getLong(dateIndex));
                record.setUrl(cursor.getString(urlIndex));
                record.setVisitCount(cursor.getInt(visitsIndex));
                record.setCreatedTime(cursor.getLong(createdIndex));
            }
            cursor.close();
        }
        return record;
    }

    /**
     * Sends an async count(*) with token 1002; its result goes to onQueryComplete and then to
     * trimExcess.
     */
    private void requestTrim() {
        String[] columns = { "count(*) AS count" };
        dbHandler.asyncQuery(1002, null, "search_record", columns, null, null, null, null, null);
    }

    private void throttleTrim() {
        // The counter starts at 0 and wraps back to 0 on reaching 100, so writes 1, 101, 201 and
        // so on call requestTrim.
        if (writeCounter == 0) {
            requestTrim();
        }

        ++writeCounter;
        if (writeCounter == 100) {
            writeCounter = 0;
        }
    }

    /**
     * @param searchText String
     */
    public void addRecord(String searchText) {
        // The one-argument form stores an empty string as the url.
        addRecord(searchText, "");
    }

    /**
     * @param searchText String
     * @param url String
     */
    public void addRecord(String searchText, String url) {
        SearchRecord record = new SearchRecord();
        record.setSearchText(searchText);
        record.setUrl(url);

        Request2 request = new Request2();
        request.record = record;
        // Type and token are both 501, so DbCallback saves the record and onCustomComplete then
        // runs the trim throttle. No listener is set, so no messages are sent.
        request.type = 501;

        int token = 501;
        dbHandler.asyncCustom(token, null, dbCallback, request);
    }

    /**
     * Last search records
     * @param limit long
     */
    public SearchRecord[] getRecent(long limit) {
        String limitClause = "";
        // A limit of zero or less adds no LIMIT clause, so every row is returned, newest date
        // first.
        if (limit > 0) {
            limitClause = " LIMIT " + limit;
        }

        String order = "date" + " DESC " + limitClause;
        Cursor cursor = database.query("search_record", null, null, null, null, null, order);
        return cursorToRecords(cursor);
    }

    /**
     * Query record
     * @param anyVals String[]
     * @param nonVals String[]
     * @param limit long
     */
    public SearchRecord[] queryFiltered(String[] anyVals, String[] nonVals, long limit) {
        // A null array counts as empty.
        int anySize = (anyVals != null ? anyVals.length : 0);
        int nonSize = (nonVals != null ? nonVals.length : 0);

        // 1=1 is always true, so each later clause can begin with AND whether or not earlier
        // clauses were added.
        String selection = ("1=1");
        // Each pattern takes two arguments, the pattern and its escape character, so the array
        // holds twice the number of values.
        String[] selectionArgs = new String[(anySize + nonSize) << 1];

        int i;
        int argumentsIndex = 0;
        if (anySize > 0) {
            selection += " AND (";
            for (i = 0; i < anySize; ++i) {
                selection += "(" + "search" + " LIKE ? ESCAPE ?"
                        + ") OR ";
                // Patterns are used exactly as given, so callers supply their own wildcards; the
                // single quote is the escape character for every pattern.
                selectionArgs[argumentsIndex++] = anyVals[i];
                selectionArgs[argumentsIndex++] = "'";
            }
            // Removes the final "OR " and closes the group. For example, anyVals {"a%","b%"} with
            // nonVals {"c%"} gives 1=1 AND ((search LIKE ? ESCAPE ?) OR (search LIKE ? ESCAPE ?) )
            // AND (search NOT LIKE ? ESCAPE ?) with the arguments a%, ', b%, ', c%, '.
            selection = selection.substring(0, selection.length() - 3) + ")";
        }

        if (nonSize > 0) {
            for (i = 0; i < nonSize; ++i) {
                selection += " AND (" + "search" + " NOT LIKE ? ESCAPE ?)";
                selectionArgs[argumentsIndex++] = nonVals[i];
                selectionArgs[argumentsIndex++] = "'";
            }
        }

        String limitClause = "";
        if (limit > 0) {
            limitClause = " LIMIT " + limit;
        }

        // Filtered results also come newest date first and follow the same limit rule as
        // getRecent.
        String order = "date" + " DESC" + limitClause;
        Cursor cursor = database.query("search_record", null, selection, selectionArgs, null, null, order);
        return cursorToRecords(cursor);
    }

    /**
     * @return long
     */
    public long getCount() {
        // Runs synchronously on the calling thread, unlike the count used for trimming, and
        // returns 0 when the cursor is null or empty.
        String[] columns = { "count(*) AS count" };
        String order = null;
        Cursor cursor = database.query("search_record", columns, null, null, null, null, order);

        long value = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getLong(0);
            }
            cursor.close();
        }
        return value;
    }

    /**
     * Delete all data
     */
    public void clearAll() {
        // Deletes every row at once on the calling thread, without going through the async
        // handler.
        database.delete("search_record", null, null);
    }
}
