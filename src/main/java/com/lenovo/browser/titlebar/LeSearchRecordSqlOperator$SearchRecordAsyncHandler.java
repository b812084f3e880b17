/*
 * Receives completion callbacks from the asynchronous database handler and turns them into
 * follow-up work on the owning operator. Finished inserts and custom operations schedule record
 * counts. A finished count query with token 1002 trims the table when it has grown too large.
 * Custom results are also passed on to a listener carried in the cookie.
 */
package com.lenovo.browser.titlebar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.database.LeSQLiteAsyncHandler;

public class LeSearchRecordSqlOperator$SearchRecordAsyncHandler extends LeSQLiteAsyncHandler {
    final LeSearchRecordSqlOperator operator;

    public LeSearchRecordSqlOperator$SearchRecordAsyncHandler(LeSearchRecordSqlOperator operator, SQLiteDatabase db) {
        super(db);
        this.operator = operator;
    }

    // Once the table holds more than 20000 records, drops those older than the 10001st newest one.
    private void trimOldRecords(Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 0 holds the count(*) value requested by requestCount.
                if (cursor.getLong(0) > 20000) {
                    // LIMIT 10000,1 skips the 10000 newest rows and returns the date of the next
                    // one. With 20001 rows, this deletes everything older than row 10001, and all
                    // rows that share that row's date are kept.
                    Cursor oldC = this.operator.database.query(LeSearchRecordSqlOperator.TABLE_NAME, new String[]{"date"}, null, null, null, null, "date DESC  LIMIT 10000,1");
                    if (oldC != null) {
                        if (oldC.getCount() > 0) {
                            oldC.moveToFirst();
                            this.operator.database.delete(LeSearchRecordSqlOperator.TABLE_NAME, "date < " + oldC.getLong(0), null);
                        }
                        oldC.close();
                    }
                }
            }
            // The count cursor is closed here whether or not trimming ran.
            cursor.close();
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case 1002:
                trimOldRecords(cursor);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, long insertedRowId) {
        switch (token) {
            case 101:
                // Only a real row id counts toward the throttled count check.
                if (insertedRowId > 0) {
                    this.operator.requestCountThrottled();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCustomComplete(int token, Object cookie, Object data) {
        switch (token) {
            // Token 501, the action addRecord uses, checks the count only on every 100th call;
            // token 502 checks it at once.
            case 501:
                this.operator.requestCountThrottled();
                break;
            case 502:
                this.operator.requestCount();
                break;
        }
        // The cookie is expected to be a SearchRecordArg or null. If it has a listener, that
        // listener receives the message through onFailure, with obj set to the custom result.
        LeSearchRecordSqlOperator$SearchRecordArg arg = (LeSearchRecordSqlOperator$SearchRecordArg) cookie;
        if (arg != null && arg.listener != null) {
            if (arg.message != null) {
                arg.message.obj = data;
            }
            arg.listener.onFailure(arg.message);
        }
    }
}
