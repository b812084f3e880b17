/*
 * Stores and looks up published link/value pairs in the "url_issue" SQLite table, keyed by a
 * string of type and id joined with an underscore. saveModels writes a batch inside one
 * transaction and upserts each model: findIdByKey decides between update and insert, both paths
 * stamp access_time, and only an insert stamps create_time. getLink and getValue each read one
 * column for the same key. getInstance shares one cached operator once the main thread has created
 * it, and every operator holds the writable database returned by LeCoreSQLiteOpenHelper.
 */
package com.lenovo.browser.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.database.LeCoreSQLiteOpenHelper;

import java.util.Iterator;
import java.util.List;

public class LeUrlPublishSqlOperator {
	private static LeUrlPublishSqlOperator instance = null;

    private SQLiteDatabase database = null;

    private LeUrlPublishSqlOperator() {
        database = LeCoreSQLiteOpenHelper.getWritableDatabaseAfterBuild();
    }

    /**
     * Returns the _id of the first row with this key, or -1 when no row matches or the query
     * returns a null cursor.
     */
    private long findIdByKey(String key) {
        String[] cols = new String[1];
        cols[0] = "_id";
        String[] selectArgs = new String[1];
        selectArgs[0] = key;
        Cursor cursor = database.query("url_issue", cols, "key=?", selectArgs, null, null, null);

        long id = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * A null key, model, link or value is left out of the ContentValues rather than written as
     * NULL, so an update leaves that column's stored value as it is.
     */
    private ContentValues buildValues(String key, LeUrlPublishSqlModel model) {
        ContentValues cvs = new ContentValues();
        if (key != null) {
            cvs.put("key", key);
        }
        if (model != null) {
            if (model.getLink() != null) {
                cvs.put("link", model.getLink());
            }
            if (model.getValue() != null) {
                cvs.put("value", model.getValue());
            }
        }
        return cvs;
    }

    /**
     * After the main thread has set instance, every caller gets the shared operator, from any
     * thread. Before that, a call from a thread without a looper (myLooper() is null) or from
     * another looper thread gets a new operator that is not cached.
     */
    public static synchronized LeUrlPublishSqlOperator getInstance() {
        if (instance == null) {
            // only the main thread shares the cached instance
            if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                instance = new LeUrlPublishSqlOperator();
            } else {
                return new LeUrlPublishSqlOperator();
            }
        }
        return instance;
    }

    /**
     * model must be non-null, because getType is called on it directly. Example: type "news" and
     * id "7" give the key "news_7"; if a row with that key exists it is updated, otherwise a row
     * is inserted.
     */
    private void saveModel(LeUrlPublishSqlModel model) {
        String key = buildKey(model.getType(), model.getId());
        long time = System.currentTimeMillis();

        ContentValues cvs = buildValues(key, model);
        cvs.put("access_time", time);

        long id = findIdByKey(key);
        if (id > 0) {
            String where = "_id=" + id;
            database.update("url_issue", cvs, where, null);
        } else {
            // create_time is written only here, so later updates keep the time of the first save.
            cvs.put("create_time", time);
            database.insert("url_issue", null, cvs);
        }
    }

    /**
     * String concatenation turns a null part into "null", so buildKey(null, "3") gives "null_3".
     */
    public String buildKey(String type, String id) {
        return type + "_" + id;
    }

    /**
     * Elements are cast to LeUrlPublishSqlModel, so a wrong element type throws
     * ClassCastException. That exception, like any other, is logged, and the whole batch is rolled
     * back. A null list writes nothing.
     */
    public void saveModels(List models) {
        if (models == null) {
            return;
        }
        database.beginTransaction();
        try {
            Iterator ite = models.iterator();
            while (ite.hasNext()) {
                LeUrlPublishSqlModel model = (LeUrlPublishSqlModel) ite.next();
                saveModel(model);
            }
            // Reached only after every model is saved; if anything throws, this is skipped and
            // endTransaction discards all writes of the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the link of the first row with the key built from type and id, or null when there is
     * none.
     */
    public String getLink(String type, String id) {
        String link = null;

        String key = buildKey(type, id);

        String[] columns = { "link" };
        String[] selectArgs = { key };
        Cursor cursor = database.query("url_issue", columns, "key=?", selectArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                link = cursor.getString(0);
            }
            cursor.close();
        }
        return link;
    }

    /**
     * Same lookup as getLink, but reads the value column, which UrlUnit uses as the fallback URL.
     */
    public String getValue(String type, String id) {
        String value = null;

        String key = buildKey(type, id);

        String[] columns = { "value" };
        String[] selectArgs = { key };
        Cursor cursor = database.query("url_issue", columns, "key=?", selectArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }
}
