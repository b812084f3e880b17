/*
 * Runs history custom operations for the async handler, chosen by the operation code in a
 * HistoryArg. Code 101 inserts a new row, 301 raises an existing row's visits and date by id, 501
 * inserts or updates by url, and 502 bulk-inserts the models whose url is not stored yet. execute
 * first saves the database it is given in a field that the helper methods use. It then reports the
 * result to the arg's listener and returns it to the handler for onCustomComplete.
 */
package com.lenovo.browser.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;

/*在后台执行历史记录的自定义数据库操作，并返回操作结果*/
class LeHistorySqlOperator$HistoryAsyncOperator implements LeSQLiteAsyncHandler.CustomListener {
    final LeHistorySqlOperator operator;
    /**
     * Set at the start of each execute call; the helper methods assume it is non-null.
     */
    private SQLiteDatabase database;

    public LeHistorySqlOperator$HistoryAsyncOperator(LeHistorySqlOperator operator) {
        super();
        this.operator = operator;
        database = null;
    }

    private long addRecord(Object record) {
        LeHistorySqlModel model = (LeHistorySqlModel)record;
        // Returns the new row id, or -1 if the insert failed.
        return operator.insertRecord(database, model.getTitle(), model.getUrl());
    }

    private int deleteRecord(Object record) {
        LeHistorySqlModel model = (LeHistorySqlModel)record;
        // Delegates to updateVisits, which raises the visit count instead of removing the row; the
        // result is the number of rows updated, 0 for an unknown id.
        return operator.updateVisits(database, model.getRecordId());
    }

    private void upsertRecord(Object record) {
        LeHistorySqlModel model
                = (LeHistorySqlModel)record;
        LeHistorySqlModel storedModel = operator.queryByUrl(database, model.getUrl());
        ContentValues contentValue = new ContentValues();
        long curTimestamp = System.currentTimeMillis();
        // 如果没有找到记录，则插入，否则更新
        if (storedModel == null) {
            contentValue.put("title", model.getTitle());
            contentValue.put("url", model.getUrl());
            int visits = 1;
            contentValue.put("visits", visits);
            contentValue.put("date", curTimestamp);
            contentValue.put("create_time", curTimestamp);
            database.insert("history", null, contentValue);
        } else {
            // The update path keeps url and create_time, and replaces title with the incoming one.
            contentValue.put("title", model.getTitle());
            // Example: a stored row with visits 3 is written back with 4, and date is set to now.
            storedModel.setVisits(storedModel.getVisits() + 1);
            contentValue.put("visits", storedModel.getVisits());
            contentValue.put("date", curTimestamp);
            String selection = "_id=" + storedModel.getRecordId();
            database.update("history", contentValue, selection, null);
        }
    }

    private void insertModels(Object objs) {
        LeHistorySqlModel[] models
                = (LeHistorySqlModel[])objs;
        // All inserts share one transaction. Any exception is logged before
        // setTransactionSuccessful, so endTransaction rolls back every insert in the batch.
        database.beginTransaction();
        try {
            int i = 0;
            try {
                while (i < models.length) {
                    // The check sees rows inserted earlier in this same transaction, so a url
                    // repeated in the array, or its slash variant, is inserted only once.
                    if (!operator.containsUrl(database, models[i].getUrl())) {
                        // The model's id is not copied, and negative or null fields are left out.
                        ContentValues cv = operator.toContentValues(models[i]);
                        database.insert("history", null, cv);
                    }

                    ++i;
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(e);
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object execute(SQLiteDatabase database, Object item) {
        this.database = database;
        // Stays null for 501 and 502, and for unknown codes, which match no case.
        Number result = null;
        try {
            LeHistorySqlOperator$HistoryArg historyArg
                    = (LeHistorySqlOperator$HistoryArg)item;
            switch(historyArg.operation) {
                case 101: {
                    result = addRecord(historyArg.model);
                    break;
                }
                case 301: {
                    result = deleteRecord(historyArg.model);
                    break;
                }
                case 501: {
                    upsertRecord(historyArg.model);
                    result = null;
                    break;
                }
                case 502: {
                    insertModels(historyArg.models);
                    result = null;
                }
            }

            if (historyArg.listener != null) {
                // The result is placed in the message's obj before onSuccess is called. Any
                // exception here or in the operation is logged, and the current result is still
                // returned.
                historyArg.message.obj = result;
                historyArg.listener.onSuccess(historyArg.message);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }
}
