/*
 * Bundles one asynchronous history request: the operation code, a single model or an array of
 * models, and an optional listener with the message it is handed.
 */
package com.lenovo.browser.database;

import android.os.Message;

final class LeHistorySqlOperator$HistoryArg {
    int operation;
    LeHistorySqlModel model;
    final LeHistorySqlOperator owner;

    LeHistorySqlOperator$HistoryArg(LeHistorySqlOperator operator) {
        super();
        owner = operator;
    }

    LeSqlOperatorListener listener;
    Message message;
    LeHistorySqlModel[] models;
}
