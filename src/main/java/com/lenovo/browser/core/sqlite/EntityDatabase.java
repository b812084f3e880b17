/*
 * Holds a database name, version and table list, and opens it through a SqliteHelper. addTable
 * binds each table to this database and registers it with DatabaseManager by its entity class.
 * open then builds the helper, obtains a readable database once, closes it again, and notifies the
 * listener.
 */
package com.lenovo.browser.core.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class EntityDatabase {

    private String name;
    private int version;

    private List<SqliteTable> tables;
    private OpenCallback listener;
    SqliteHelper helper;

    private boolean closed = false;

    public EntityDatabase(String name, int version) {
        this.name = name;
        this.version = version;
        tables = new ArrayList<SqliteTable>();
    }

    synchronized void markClosed() {
        closed = true;
    }

    public void setListener(OpenCallback listener) {
        this.listener = listener;
    }

    public void addTable(SqliteTable table) {
        table.database = this;
        tables.add(table);
        DatabaseManager.registerTable(table.tableClass, table);
    }

    /**
     * 同步执行
     * @param context 上下文
     * @return 名称或数据表为空时返回false
     */
    public boolean open(Context context) {
        // Returns false without creating a helper or calling the listener.
        if (name == null || name.equals("") || tables.size() == 0) {
            return false;
        }

        helper = new SqliteHelper(context, this);

        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Runs even when opening throws, so closed is set and the listener is notified on
            // failure as well.
            markClosed();
            if (listener != null) {
                listener.onComplete();
            }
        }
        return true;
    }

    String getName() {
        return this.name;
    }

    int getVersion() {
        return this.version;
    }

    List<SqliteTable> getTables() {
        return this.tables;
    }

    /**
     * Leaves helper null; a later open creates a new one.
     */
    public void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
    }

}
