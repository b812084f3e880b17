/*
 * Process-wide registry of entity databases and of tables keyed by entity class. Databases are
 * registered, then opened together by open, which hands the work to an AsyncTask when called on
 * the main looper thread; closeAll closes and forgets every registered database. The
 * class-to-table map is static and is filled by EntityDatabase.addTable, separately from the
 * singleton instance.
 */
package com.lenovo.browser.core.sqlite;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager {
    private static DatabaseManager instance = null;
    /**
     * A second registration for the same class replaces the first.
     */
    private static Map<Class, SqliteTable> tablesByClass = new HashMap<Class, SqliteTable>();

    private List<EntityDatabase> databases;

    private DatabaseManager() {
        databases = new ArrayList<EntityDatabase>();
    }

    /**
     * Lazy creation with a second check inside the lock, so concurrent first callers create only
     * one instance.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public static SqliteTable getTable(Class c) {
        return tablesByClass.get(c);
    }

    public static void registerTable(Class tableClass, SqliteTable table) {
        tablesByClass.put(tableClass, table);
    }

    public static void closeAll() {
        if (null != instance) {
            instance.closeDatabases();
        }
    }

    /**
     * 该方法的调用线程不能涉及到UI相关内容
     */
    private void openAll(final Context context) {
        // Locking the list makes register wait until the whole list is opened.
        synchronized (databases) {
            for (EntityDatabase db : databases) {
                db.open(context);
            }
        }
    }

    private void closeDatabases() {
        synchronized (databases) {
            for (EntityDatabase db : databases) {
                db.close();
            }
            // After clearing, databases must be registered again before a later open has anything
            // to open.
            databases.clear();
        }
    }

    public void open(final Context context) {
        // myLooper is null on threads without a looper; those threads, like other background
        // threads, open synchronously.
        if (null != Looper.myLooper() && Looper.myLooper() == Looper.getMainLooper()) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    openAll(context);
                    return null;
                }
            }.execute();
        } else {
            openAll(context);
        }
    }

    public void register(EntityDatabase db) {
        synchronized (databases) {
            databases.add(db);
        }
    }
}
