/*
 * Bundles what one queued custom operation needs: the action code, the record, and an optional
 * listener and message to report back through.
 */
package com.lenovo.browser.titlebar;

import android.os.Message;

import com.lenovo.browser.database.LeSqlOperatorListener;

final class LeSearchRecordSqlOperator$SearchRecordArg {
    int action;
    LeSqlOperatorListener listener;
    Message message;
    LeSearchRecordSqlModel model;
    final LeSearchRecordSqlOperator operator;

    LeSearchRecordSqlOperator$SearchRecordArg(LeSearchRecordSqlOperator operator) {
        this.operator = operator;
    }
}
