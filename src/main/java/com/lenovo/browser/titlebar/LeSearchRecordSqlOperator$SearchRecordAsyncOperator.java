/*
 * Runs the record writes on the database handed in by the asynchronous handler. execute stores
 * that database and dispatches on the argument's action. Action 301 bumps visits by id, and action
 * 501 inserts a row or bumps it by search text. execute then reports success to the argument's
 * listener. Both writers first look the row up through the operator's query accessors and stamp
 * the date with the current time.
 */
package com.lenovo.browser.titlebar;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.database.LeSQLiteAsyncHandler;
import com.lenovo.browser.database.LeSQLiteUtils;

class LeSearchRecordSqlOperator$SearchRecordAsyncOperator implements LeSQLiteAsyncHandler.CustomListener {
    final LeSearchRecordSqlOperator operator;
    /**
     * Set at the start of each execute call; updateVisits and insertOrUpdate read it, so they
     * depend on execute having run first.
     */
    private SQLiteDatabase database;

    LeSearchRecordSqlOperator$SearchRecordAsyncOperator(LeSearchRecordSqlOperator operator) {
        this.operator = operator;
        this.database = null;
    }

    @Override
    public Object execute(SQLiteDatabase database, Object arg) {
        this.database = database;
        try {
            LeSearchRecordSqlOperator$SearchRecordArg recordArg = (LeSearchRecordSqlOperator$SearchRecordArg) arg;
            // Other action codes write nothing but still reach the listener.
            switch (recordArg.action) {
                case 301:
                    updateVisits(recordArg.model);
                    break;
                case 501:
                    insertOrUpdate(recordArg.model);
                    break;
            }
            if (recordArg.listener == null) {
                return null;
            }
            if (recordArg.message != null) {
                // obj is cleared so that the listener sees no leftover payload from an earlier use
                // of the message.
                recordArg.message.obj = null;
            }
            recordArg.listener.onSuccess(recordArg.message);
            return null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public void updateVisits(Object newModel) {
        LeSearchRecordSqlModel nm = (LeSearchRecordSqlModel) newModel;
        LeSearchRecordSqlModel oldM = LeSearchRecordSqlOperator.accessQueryById(this.operator, this.database, nm.getId());
        // An id with no matching row is ignored.
        if (oldM != null) {
            ContentValues v = new ContentValues();
            v.put("visits", Integer.valueOf(oldM.getVisits() + 1));
            v.put("date", Long.valueOf(System.currentTimeMillis()));
            this.database.update(LeSearchRecordSqlOperator.TABLE_NAME, v, "_id=" + nm.getId(), null);
        }
    }

    public void insertOrUpdate(Object record) {
        LeSearchRecordSqlModel nm = (LeSearchRecordSqlModel) record;
        // The lookup matches the exact search text, so repeated searches share one row.
        LeSearchRecordSqlModel oldM = LeSearchRecordSqlOperator.accessQueryBySearch(this.operator, this.database, nm.getSearch());
        ContentValues v = new ContentValues();
        long now = System.currentTimeMillis();
        // A new row starts with visits at 1 and date equal to created; for example, a first search
        // at time t stores date t and created t.
        if (oldM == null) {
            v.put("search", nm.getSearch());
            v.put("date", Long.valueOf(now));
            v.put("url", nm.getUrl());
            v.put("visits", Integer.valueOf(1));
            v.put("created", Long.valueOf(now));
            LeSQLiteUtils.removeNullValues(v);
            this.database.insert(LeSearchRecordSqlOperator.TABLE_NAME, null, v);
            return;
        }
        // An existing row keeps its url and created time; only visits and date change.
        v.put("visits", Integer.valueOf(oldM.getVisits() + 1));
        v.put("date", Long.valueOf(now));
        this.database.update(LeSearchRecordSqlOperator.TABLE_NAME, v, "_id=" + oldM.getId(), null);
    }
}
