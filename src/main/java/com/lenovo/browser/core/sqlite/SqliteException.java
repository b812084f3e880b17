/*
 * Unchecked exception for database-layer errors, so callers need not declare it.
 */
package com.lenovo.browser.core.sqlite;

/**
 * Sqlite异常
 */
public class SqliteException extends RuntimeException {
    public SqliteException(){}

    public SqliteException(String msg){
        super(msg);
    }
}
