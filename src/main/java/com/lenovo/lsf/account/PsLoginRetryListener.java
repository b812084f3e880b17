/*
 * Retry click handler that reruns the login flow through startLoginProcess, passing false as its
 * only argument.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginRetryListener implements View.OnClickListener {
	PsLoginRetryListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	@Override
	public void onClick(View v) {
		activity.startLoginProcess(false);
	}
}
