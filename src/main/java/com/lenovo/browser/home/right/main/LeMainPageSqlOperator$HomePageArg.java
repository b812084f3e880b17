/*
 * Bundles one queued home-page database request: the command code, the model it acts on, and the
 * listener and message that report completion.
 */
package com.lenovo.browser.home.right.main;

import android.os.Message;

import com.lenovo.browser.database.LeSqlOperatorListener;

final class LeMainPageSqlOperator$HomePageArg 
{
	public LeSqlOperatorListener listener;
	public Message message;
	public int what;
	public LeMainPageSqlModel model;
	final LeMainPageSqlOperator owner;

LeMainPageSqlOperator$HomePageArg(LeMainPageSqlOperator operator) 
{
	super(); owner = operator;
}
}
