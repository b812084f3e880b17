/*
 * Click handler that restarts the register-resend flow through the activity's
 * startRegisterResendProgress; the clicked view is ignored.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginEmailRegisterResendRetryListener implements View.OnClickListener {
	PsLoginEmailRegisterResendRetryListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.startRegisterResendProgress();
	}
}
