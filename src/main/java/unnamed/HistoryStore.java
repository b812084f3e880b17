/*
 * Stores browsing history in the history table and keeps that table bounded. deleteById,
 * deleteNewerThan and queryRecent run directly on the shared SQLiteDatabase. addVisit and
 * requestRefresh go through HistoryHandler, which hands a PendingRequest to HistoryWorker.execute
 * and reacts in its completion callbacks. Those callbacks call trimIfNeeded, which issues an
 * asynchronous count query on its first call and on every hundredth call after that. When the
 * count exceeds 20000, trimHistory deletes every row dated before the 10001st newest row. The
 * database, handler, worker and clearCounter belong to each instance and are shared by all of
 * these paths.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

public final class HistoryStore {

    /**
     * Set by getInstance when it is called on the main looper thread, or by the task it posts to
     * the UI thread when it is first called elsewhere.
     */
    private static HistoryStore sInstance = null;

    /**
     * Counts trimIfNeeded calls from 0 to 99 and then wraps; a count query is issued only when the
     * counter is 0.
     */
    private int clearCounter = 0;

    /**
     * Used by the synchronous methods, by findById and by trimHistory; HistoryWorker instead uses
     * the database passed to execute.
     */
    private SQLiteDatabase database = null;

    private HistoryHandler historyHandler = null;

    private HistoryWorker worker = null;

    /**
     * The database must be assigned before the handler is built, because the handler is
     * constructed with it.
     */
    private HistoryStore() {
        database = AppDatabase.getWritableDatabaseWhenReady();
        historyHandler = new HistoryHandler(database);
        worker = new HistoryWorker();
    }

    /**
     * Reads the row with findById on the store's own database, then writes visits+1 and the
     * current time through db. Returns the number of rows updated, or 0 when no row has that id;
     * for example, a row with 4 visits is set to 5.
     */
    private int updateVisits(SQLiteDatabase db, long id) {
        HistoryItem item = findById(id);
        if(item == null){
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("visits", item.getVisits() + 1);
        cv.put("date", System.currentTimeMillis());
        String whereClause = "_id=" + id;
        return db.update("history", cv, whereClause, null);
    }

    /**
     * Starts a new row at 1 visit, with date and create_time set to the same current time. A null
     * title or url is not put into the values. Returns the new row id, or -1 if db.insert fails.
     */
    private long insertHistory(SQLiteDatabase db, final String title, final String url){
        ContentValues cv = new ContentValues();
        long now = System.currentTimeMillis();

        if(title != null){
            cv.put("title", title);
        }
        if(url != null){
            cv.put("url", url);
        }
        cv.put("visits", 1);
        cv.put("date", now);
        cv.put("create_time", now);
        return db.insert("history", null, cv);
    }

    /**
     * Maps only the first row of the cursor and returns null for a null or empty cursor.
     */
    private HistoryItem cursorToItem(Cursor cursor) {
        HistoryItem result = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = new HistoryItem();
                int indexId = cursor.getColumnIndex("_id");
                int indexTitle = cursor.getColumnIndex("title");
                int indexUrl = cursor.getColumnIndex("url");
                int indexVisits = cursor.getColumnIndex("visits");
                int indexDate = cursor.getColumnIndex("date");
                int indexCreate = cursor.getColumnIndex("create_time");
                // A fresh cursor sits before the first row, so it has to be moved before any
                // column can be read.
                cursor.moveToFirst();
                result.setItemId(cursor.getLong(indexId));
                result.setTitle(cursor.getString(indexTitle));
                result.setUrl(cursor.getString(indexUrl));
                result.setVisits(cursor.getLong(indexVisits));
                result.setDate(cursor.getLong(indexDate));
                result.setCreateTime(cursor.getLong(indexCreate));
            }
            // The cursor is closed whether or not it had rows, so callers must not use it
            // afterwards.
            cursor.close();
        }
        return result;
    }

    /**
     * Looks up a history entry by url, with or without a trailing slash.
     */
    private HistoryItem findByUrl(SQLiteDatabase db, final String url){
        HistoryItem result = null;
        Cursor cursor = null;
        // A null or empty url returns null without running a query.
        if(!TextUtils.isEmpty(url)){
            String selection = "url=? OR url=?";
            String alternateUrl;
            if(url.endsWith("/")){
                alternateUrl = url.substring(0, url.length() - 1);
            }else {
                alternateUrl = url + "/";
            }
            String[] selectionArgs = new String[] { url, alternateUrl };
            cursor = db.query("history", null, selection, selectionArgs, null, null, null);
            result = cursorToItem(cursor);
        }
        return result;
    }

    /**
     * On the main looper thread, the store is created and cached. On any other thread, creation is
     * posted to the UI thread and a separate, uncached store is returned. That thread's Looper is
     * prepared first, before the constructor builds the HistoryHandler. Calls from background
     * threads keep getting new instances until the posted task has set sInstance.
     */
    public static synchronized HistoryStore getInstance() {
        if (sInstance == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SafeRunnable task = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        sInstance = new HistoryStore();
                    }
                };
                LeControlCenter.getInstance().postToUiThread(task);
                // prepare a looper on background threads that have none
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                return new HistoryStore();

            } else {
                sInstance = new HistoryStore();
            }
        }
        return sInstance;
    }

    /**
     * Copies only the fields that are set: non-null strings and non-negative numbers. The item id
     * is never copied. Returns null for a null item.
     */
    private ContentValues toContentValues(final HistoryItem item) {
        ContentValues result = null;
        if (item != null) {
            result = new ContentValues();
            if (item.getTitle() != null) {
                result.put("title", item.getTitle());
            }
            if (item.getUrl() != null) {
                result.put("url", item.getUrl());
            }
            if (item.getVisits() >= 0) {
                result.put("visits", item.getVisits());
            }
            if (item.getDate() >= 0) {
                result.put("date", item.getDate());
            }
            if (item.getCreateTime() >= 0) {
                result.put("create_time", item.getCreateTime());
            }
        }
        return result;
    }

    /**
     * Uses the same two-form url match as findByUrl but only checks for rows. Returns false for a
     * null or empty url, or when the query gives no cursor.
     */
    private boolean urlExists(SQLiteDatabase db, final String url){

        boolean result = false;
        Cursor cursor = null;
        if(!TextUtils.isEmpty(url)){
            String selection = "url=? OR url=?";
            String alternateUrl;
            if(url.endsWith("/")){
                alternateUrl = url.substring(0, url.length() - 1);
            }else {
                alternateUrl = url + "/";
            }
            String[] selectionArgs = new String[] { url, alternateUrl };
            cursor = db.query("history", null, selection, selectionArgs, null, null, null);

            if(cursor != null){
                result = cursor.getCount() > 0;
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads every row in cursor order into an array sized by getCount(). An empty cursor yields an
     * empty array and a null cursor yields null. If reading throws, the exception is caught and
     * whatever array was built so far is returned.
     */
    private HistoryItem[] cursorToItems(Cursor cursor) {
        HistoryItem[] result = null;
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                result = new HistoryItem[count];
                if (count > 0) {
                    int indexId = cursor.getColumnIndex("_id");
                    int indexTitle = cursor.getColumnIndex("title");
                    int indexUrl = cursor.getColumnIndex("url");
                    int indexVisits = cursor.getColumnIndex("visits");
                    int indexDate = cursor.getColumnIndex("date");
                    int indexCreate = cursor.getColumnIndex("create_time");

                    for (int i = 0; i < count; i++) {
                        // Starting before the first row, the first moveToNext lands on row 0, so
                        // slot i gets row i.
                        cursor.moveToNext();
                        HistoryItem item = new HistoryItem();
                        item.setItemId(cursor.getLong(indexId));
                        item.setTitle(cursor.getString(indexTitle));
                        item.setUrl(cursor.getString(indexUrl));
                        item.setVisits(cursor.getLong(indexVisits));
                        item.setDate(cursor.getLong(indexDate));
                        item.setCreateTime(cursor.getLong(indexCreate));
                        result[i] = item;
                    }
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The result is a single column, which trimHistory reads with getLong(0).
     */
    private void queryVisitCount(){
        String columns[] = new String[] { "count(*) AS count" };
        // 1001: count query, answered in onQueryComplete
        historyHandler.asyncQuery(1001, null, "history", columns, null, null, null, null, null);
    }

    /**
     * Runs on the store's own database whatever thread calls it, and returns null when no row has
     * the id.
     */
    private HistoryItem findById(final long id){
        HistoryItem result = null;
        Cursor cursor = null;
        String whereClause = "_id=" + id;
        cursor = database.query("history", null, whereClause, null, null, null, null);
        result = cursorToItem(cursor);
        return result;
    }

    /**
     * Example: the first call queries the count and leaves the counter at 1. Calls 2 to 99 only
     * count up, and the 100th call wraps the counter to 0, so the 101st call queries again.
     */
    private void trimIfNeeded(){
        if (clearCounter == 0) {
            // check total records
            queryVisitCount();
        }

        // clear counter reach the limit
        clearCounter++;
        if (clearCounter == 100) {
            clearCounter = 0;
        }
    }

    /**
     * Deletes on the caller's thread and returns the number of rows removed. Only a delete that
     * removed rows counts toward trimming.
     */
    public int deleteById(final long id){
        int result = 0;
        String whereClause = "_id=" + id;
        result = database.delete("history", whereClause, null);
        if(result > 0){
            this.trimIfNeeded();
        }
        return result;
    }

    /**
     * Returns at once; the work runs later in HistoryWorker.execute, and its completion reaches
     * onCustomComplete under token 501. No callback or message is set, so nothing is reported back
     * to the caller.
     */
    public void addVisit(final String title, final String url){
        HistoryItem item = new HistoryItem();
        item.setTitle(title);
        item.setUrl(url);

        // 501: insert the url or bump its visit count
        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.item = item;
        pendingRequest.what = 501;
        historyHandler.asyncCustom(501, null, worker, pendingRequest);
    }

    /**
     * Issues an asynchronous delete on history with no selection under token 202. If rows were
     * removed, onDeleteComplete runs a trim check.
     */
    public void requestRefresh(){
        historyHandler.asyncDelete(202, null, "history", null, null);
    }

    /**
     * Synchronously removes rows whose date, in milliseconds, is strictly later than the given
     * time. It does not advance the trim counter.
     */
    public void deleteNewerThan(final long date){
        String whereClause = "date" + ">" + date;
        database.delete("history", whereClause, null);
    }

    /**
     * Orders newest first by date, with the limit appended to the order text, so a limit of 0 or
     * less returns all rows. Example: limited 20 gives the order "date DESC  LIMIT 20".
     */
    public HistoryItem[] queryRecent(final long limited){
        HistoryItem[] result = null;
        Cursor cursor = null;

        String order = "date" + " DESC ";
        if(limited > 0){
            order += " LIMIT " + limited;
        }

        cursor = database.query("history", null, null, null,
                null, null, order);
        result = cursorToItems(cursor);

        return result;
    }

    /**
     * Carried from the caller into HistoryWorker.execute. The what field picks the operation and
     * item or items carries its input. When set, message and callback are used to report the start
     * and end of the operation.
     */
    private final class PendingRequest{
        private int what;
        private HistoryItem item;
        private HistoryItem[] items;
        private Message message;
        private MessageListener callback;
    }

    /**
     * Receives the completions of asynchronous operations and turns them into trim checks and
     * caller callbacks.
     */
    public class HistoryHandler extends AsyncDbHandler {
        public HistoryHandler(SQLiteDatabase db) {
            super(db);
        }

        /**
         * Keeps the newest 10000 entries once the table holds more than 20000.
         */
        private void trimHistory(Cursor cursor){
            if(cursor != null){
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // The count query yields one row whose first column is the total.
                    long total = cursor.getLong(0);

                    if (total > 20000) {
                        String spareWhereClause = null;
                        // LIMIT 10000,1 skips the 10000 newest rows and returns the date of the
                        // next one. Example: with 25000 rows, every row dated before that 10001st
                        // newest date is deleted. That keeps 10001 rows, or more if several rows
                        // share the boundary date.
                        String orderBy = "date DESC  LIMIT 10000,1";

                        String columns[] = new String[] { "date" };

                        Cursor dateCursor = HistoryStore.this.database.query("history", columns, spareWhereClause, null, null, null, orderBy);
                        if (dateCursor != null) {
                            if (dateCursor.getCount() > 0) {
                                dateCursor.moveToFirst();

                                // --- trim data
                                long smallestEnabledDate = dateCursor.getLong(0);
                                String whereClause = "date" + " < "
                                        + smallestEnabledDate;
                                HistoryStore.this.database.delete("history", whereClause, null);
                            }
                            dateCursor.close();
                        }
                    }
                }
                cursor.close();
            }
        }
        /**
         * Tokens 201 and 202 run a trim check only when rows were actually deleted; other tokens
         * are ignored.
         */
        @Override
        public void onDeleteComplete(int token, Object cookie, int result) {
            switch(token) {
                case 201:
                case 202:
                    if(result > 0){
                        trimIfNeeded();
                    }
                    break;
            }
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if(token == 1001){
                trimHistory(cursor);
            }
        }

        /**
         * Tokens 301 and 501 always run a trim check, while 502 queries the count directly,
         * bypassing the counter. Afterwards, a PendingRequest cookie with a callback gets the
         * result on its message, and onMessageStop is called.
         */
        @Override
        public void onCustomComplete(int token, Object cookie, Object result){
            switch (token){
                case 101:
                    if(((Integer)result) > 0){
                        trimIfNeeded();
                    }
                    break;
                case 301:
                    trimIfNeeded();
                    break;
                case 501:
                    trimIfNeeded();
                    break;
                case 502:
                    queryVisitCount();
                    break;
            }
            PendingRequest pending = (PendingRequest)cookie;
            if(pending != null && pending.callback != null){
                if(pending.message != null){
                    pending.message.obj = result;
                }
                pending.callback.onMessageStop(pending.message);
            }
        }
    }

    /**
     * Runs the custom operations on the database handed to execute; the database field holds it
     * for the helper methods during that call.
     */
    private class HistoryWorker implements AsyncDbHandler.CustomOperation{
        private SQLiteDatabase database = null;
        public HistoryWorker(){

        }
        /**
         * Returns the new row id, or -1 if the insert failed.
         */
        private long insertFromItem(Object cookie){
            long result = -1;

            HistoryItem item = (HistoryItem)cookie;

            // --- invoke insert
            result = insertHistory(database, item.getTitle(), item.getUrl());
            return result;
        }
        private int updateItemVisits(Object cookie){
            int result = 0;

            HistoryItem item = (HistoryItem)cookie;

            result = updateVisits(database, item.getItemId());

            return result;
        }

        /**
         * A null or empty url matches nothing, so it always leads to an insert. On a match, only
         * title, visits and date are written, so the stored url and create_time stay unchanged.
         * Example: a row with 3 visits goes to 4.
         */
        private void upsertItem(Object cookie){
            HistoryItem item = (HistoryItem)cookie;

            HistoryItem result = findByUrl(database, item.getUrl());
            ContentValues cv = new ContentValues();

            long now = System.currentTimeMillis();
            if(result == null){
                cv.put("title", item.getTitle());
                cv.put("url", item.getUrl());
                cv.put("visits", 1);
                cv.put("date", now);
                cv.put("create_time", now);
                database.insert("history", null, cv);
            }else{

                long visits = result.getVisits() + 1;

                cv.put("title", item.getTitle());
                cv.put("visits", visits);
                cv.put("date", now);

                String where = "_id" + "=" + result.getItemId();

                database.update("history", cv, where, null);
            }
        }

        /**
         * Runs all inserts in one transaction and skips any item whose url is already present in
         * either slash form. Rows inserted earlier in the transaction are visible to later checks,
         * so duplicates within the array are skipped too. If anything throws, the error is logged
         * and the transaction ends without being marked successful, so none of the inserts are
         * kept.
         */
        private void insertItems(Object cookie){
            HistoryItem[] items = (HistoryItem[])cookie;

            database.beginTransaction();
            try{
                for(int i = 0; i < items.length; i++){
                    if(!urlExists(database, items[i].getUrl())){
                        ContentValues values = toContentValues(items[i]);
                        database.insert("history", null, values);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e){
                Logger.error(e);
            }
            finally {
                database.endTransaction();
            }
        }

        /**
         * Dispatches on request.what: 101 inserts, 301 bumps visits, 501 upserts and 502
         * bulk-inserts; any other value does nothing. The result stays null for 501 and 502. If a
         * callback is set, its message gets the result and onMessageStart runs here. Exceptions
         * are logged, and the result so far is returned.
         */
        @Override
        public Object execute(final SQLiteDatabase db, Object cookie) {
            // Stored before dispatch because the helper methods read this field rather than taking
            // the database as a parameter.
            database = db;
            Object result = null;
            try{
                PendingRequest request = (PendingRequest)cookie;
                switch (request.what){
                    case 101:
                        result = insertFromItem(request.item);
                        break;
                    case 301:
                        result = updateItemVisits(request.item);
                        break;
                    case 501:
                        upsertItem(request.item);
                        break;
                    case 502:
                        insertItems(request.items);
                        break;
                }
                if(request.callback != null){
                    request.message.obj = result;
                    request.callback.onMessageStart(request.message);
                }
            }
            catch (Exception ex){
               Logger.error(ex);
            }
            return result;
        }
    }
}
