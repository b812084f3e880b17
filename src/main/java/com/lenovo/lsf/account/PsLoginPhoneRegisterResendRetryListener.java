/*
 * Retry click handler that restarts the register-resend flow through startRegisterResendProgress,
 * the same call the email variant makes.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginPhoneRegisterResendRetryListener implements View.OnClickListener {
	PsLoginPhoneRegisterResendRetryListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.startRegisterResendProgress();
	}
}
