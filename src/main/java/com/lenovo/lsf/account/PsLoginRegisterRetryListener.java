/*
 * Retry click handler that restarts registration by calling the activity's startRegisterProgress.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginRegisterRetryListener implements View.OnClickListener {
	PsLoginRegisterRetryListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.startRegisterProgress();
	}
}
