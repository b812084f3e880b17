package com.lenovo.lsf.account;

import android.view.View;

/**
 * Handler that starts the register resend process.
 */
class PsLoginActivity$18 implements View.OnClickListener {
	PsLoginActivity$18(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v) {
		activity.startRegisterResendProgress();
	}
}
