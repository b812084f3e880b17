/*
 * Works on most-visited sites through a writable app database, which the private constructor
 * obtains through openDatabase; the ready flag starts as false.
 */
package com.lenovo.browser.database;

import unnamed.AppDatabase;
import android.database.sqlite.SQLiteDatabase;

// 最常访问站点操作类
public class LeMostVisitedSqlOperator {
    private static LeMostVisitedSqlOperator instance = null;
    private SQLiteDatabase database = null;
    private boolean ready = false;

    private LeMostVisitedSqlOperator() {
        super();
        openDatabase();
    }

    private void openDatabase() {
        database = AppDatabase.getWritableDatabaseWhenReady();
    }
}
