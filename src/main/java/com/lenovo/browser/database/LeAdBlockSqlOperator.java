/*
 * Reads and writes rows of the adblock table, keyed by host, through one lazily created shared
 * instance. The database handle is fetched once when that instance is built and is reused by every
 * query. saveAdBlockDatas performs an upsert: it tries an update and inserts only when no row
 * matched.
 */
package com.lenovo.browser.database;

import unnamed.AppDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.Iterator;
import java.util.List;

public class LeAdBlockSqlOperator {
    private static LeAdBlockSqlOperator instance = null;
    private SQLiteDatabase database = null;

    private LeAdBlockSqlOperator() {
        initDatabase();
    }

    private long insertAdBlock(SQLiteDatabase db, String host, String template, String code) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("host", host);
        contentValues.put("template", template);
        contentValues.put("code", code);
        return db.insert("adblock", null, contentValues);
    }

    private long updateAdBlock(SQLiteDatabase db, String host, String template, String code) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("host", host);
        contentValues.put("template", template);
        contentValues.put("code", code);
        // String.valueOf turns a null host into the text "null", so the where clause then matches
        // only a host stored literally as that.
        return db.update("adblock", contentValues, "host=?", new String[]{String.valueOf(host)});
    }

    /**
     * Double-checked locking, so only the first caller builds the instance.
     */
    public static LeAdBlockSqlOperator getInstance() {
        if (instance == null) {
            synchronized (LeAdBlockSqlOperator.class) {
                if (instance == null) {
                    instance = new LeAdBlockSqlOperator();
                }
            }
        }
        return instance;
    }

    private void initDatabase() {
        database = AppDatabase.getWritableDatabaseWhenReady();
    }

    /**
     * Returns null when no row has this host. With several matching rows only the first is used,
     * and the host is copied from the argument rather than read back.
     */
    public LeAdBlockData getAdBlockData(String host) {
        LeAdBlockData result = null;
        String whereClause = "host=?";
        Cursor query = database.query("adblock", null, whereClause, new String[]{String.valueOf(host)}, null, null, null);
        if (query != null) {
            if (query.getCount() > 0 && query.moveToFirst()) {
                result = new LeAdBlockData();
                result.setHost(host);
                result.setTemplate(query.getString(query.getColumnIndex("template")));
                result.setCode(query.getString(query.getColumnIndex("code")));
            }
            query.close();
        }
        return result;
    }

    /**
     * Returns false only for a null or empty list, and true otherwise, whatever the individual
     * writes return. Each element must be a LeAdBlockData or the cast throws.
     */
    public boolean saveAdBlockDatas(List list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            LeAdBlockData leAdBlockData = (LeAdBlockData) it.next();
            // Update returns the number of changed rows, so 0 means the host is new and gets
            // inserted; an existing host keeps a single row.
            if (updateAdBlock(database, leAdBlockData.getHost(), leAdBlockData.getTemplate(), leAdBlockData.getCode()) <= 0) {
                insertAdBlock(database, leAdBlockData.getHost(), leAdBlockData.getTemplate(), leAdBlockData.getCode());
            }
        }
        return true;
    }

    /**
     * Counts every row; the result is 0 when the query yields no cursor.
     */
    public int getAdBlockDatasCount() {
        int count = 0;
        Cursor query = database.query("adblock", null, null, null, null, null, null);
        if (query != null) {
            count = query.getCount();
            query.close();
        }
        Logger.debug("kmw getAdBlockDatasCount count: " + count);
        return count;
    }

    /**
     * True only when at least one row with this host was removed.
     */
    public boolean deleteAdBlockData(String host) {
        return database.delete("adblock", "host=?", new String[]{String.valueOf(host)}) > 0;
    }
}
