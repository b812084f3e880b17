/*
 * Click handler that logs a marker line and restarts one-key registration through the activity's
 * startOneKeyRegisterProgress.
 */
package com.lenovo.lsf.account;

import android.util.Log;
import android.view.View;

class PsLoginOneKeyRetryListener implements View.OnClickListener {
	
	PsLoginOneKeyRetryListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
       public void onClick(View v) {
		Log.i("do", "===================---------------------=====================----------------------------====================-----------------===================-");
		activity.startOneKeyRegisterProgress();
       }
}
