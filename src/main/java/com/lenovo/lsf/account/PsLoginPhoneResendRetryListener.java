/*
 * Retry click handler for phone login resend that passes the same named progress string as the
 * first-attempt phone handler to startLoginResendProcess.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginPhoneResendRetryListener implements View.OnClickListener {
	PsLoginPhoneResendRetryListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v) {
		String vp = activity.getResources().getString(PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_rprogess"));
		activity.startLoginResendProcess(vp);
	}
}
