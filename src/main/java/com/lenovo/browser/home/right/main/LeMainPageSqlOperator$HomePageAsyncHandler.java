/*
 * Receives the completion of a custom database job and, when the job carried an argument with a
 * listener, puts the result into its message (if there is one) and passes that message to the
 * listener's onFailure.
 */
package com.lenovo.browser.home.right.main;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.database.LeSQLiteAsyncHandler;

public class LeMainPageSqlOperator$HomePageAsyncHandler extends LeSQLiteAsyncHandler
{
final LeMainPageSqlOperator owner;

public LeMainPageSqlOperator$HomePageAsyncHandler(LeMainPageSqlOperator operator, SQLiteDatabase db)
{
	super(db);
	owner = operator;
}
 @Override
 protected void onCustomComplete(int token, Object argObject, Object result)
{
	LeMainPageSqlOperator$HomePageArg arg = (LeMainPageSqlOperator$HomePageArg )argObject;
	if (arg != null && arg.listener != null) {
		if (arg.message != null) {
			arg.message.obj = result;
		}
		arg.listener.onFailure(arg.message);
	}
}
}
