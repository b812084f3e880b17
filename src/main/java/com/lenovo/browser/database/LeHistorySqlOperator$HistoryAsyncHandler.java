/*
 * Receives completion callbacks for history work started through the handler and decides when the
 * table should be trimmed. Deletes and custom operations call back into the operator's maybeTrim
 * or requestRecordCount. The count query that results comes back under token 1001, and trimOldest
 * uses it to cut the table down once it grows past 20000 rows.
 */
package com.lenovo.browser.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

/*处理历史记录异步操作完成后的回调*/
public class LeHistorySqlOperator$HistoryAsyncHandler extends LeSQLiteAsyncHandler {
    final LeHistorySqlOperator operator;

    public LeHistorySqlOperator$HistoryAsyncHandler(LeHistorySqlOperator operator, SQLiteDatabase database) {
        super(database);
        this.operator = operator;
    }

    /**
     * Reads the row count from the first column and then closes the cursor, whether or not a trim
     * ran.
     */
    private void trimOldest(Cursor cursor) {
        long limit = 0;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 查询历史记录的个数
                limit = cursor.getLong(0);
                // 超过20000条时，只保留最新的约10000条记录，其它的删除
                if (limit > 20000L) {
                    limit = 10000L;
                    // The limit is used as an offset: with 25000 rows, offset 10000 in
                    // newest-first order picks the 10001st newest date. Rows strictly older than
                    // it are deleted, which leaves 10001 rows plus any others with that date.
                    String orderBy = "date DESC " + " LIMIT " + limit + ",1";
                    String[] columns = new String[]{"date"};
                    Cursor oldest = operator.database.query("history",
                            columns, null, null, null, null, orderBy);
                    if (oldest != null) {
                        if (oldest.getCount() > 0) {
                            oldest.moveToFirst();
                            // Strict less-than keeps the boundary row and any rows that share its
                            // date.
                            String selection = "date < " + oldest.getLong(0);
                            operator.database.delete("history", selection, null);
                        }
                        oldest.close();
                    }
                }
            }
            cursor.close();
        }
    }

    /*result为删除的实体个数*/
    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        switch(token) {
            case 201:
            case 202: {
                // 201 and 202 are delete tokens, and 202 comes from requestCleanup. Only a delete
                // that removed rows counts toward the trim schedule.
                if (result > 0) {
                    operator.maybeTrim();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch(token) {
            // 1001 is the count query issued by requestRecordCount.
            case 1001: {
                trimOldest(cursor);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCustomComplete(int operation, Object arg, Object result) {
        switch (operation) {
            // 101 is addRecord, whose result is the new row id, so a trim step is counted only
            // when a positive id came back.
            case 101: {
                if (((int)result) > 0) {
                    operator.maybeTrim();
                }
                break;
            }
            case 301:
            case 501: {
                operator.maybeTrim();
                break;
            }
            // 502 is the bulk insert, which asks for a count at once instead of waiting for the
            // maybeTrim schedule.
            case 502: {
                operator.requestRecordCount();
                break;
            }
            default:
                break;
        }

        // arg is the HistoryArg that was passed to startCustom; if it has a message, the operation
        // result is placed in its obj.
        LeHistorySqlOperator$HistoryArg historyArg = (LeHistorySqlOperator$HistoryArg)arg;
        if (historyArg != null) {
            if (historyArg.listener != null) {
                if (historyArg.message != null) {
                    Message msg = historyArg.message;
                    msg.obj = result;
                }
                historyArg.listener.onFailure(historyArg.message);
            }
        }
    }
}
