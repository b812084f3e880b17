/*
 * Click handler that looks up a progress string by resource name through
 * PsLoginActivity.getIdentifier and starts the login resend flow, passing that text to
 * startLoginResendProcess.
 */
package com.lenovo.lsf.account;

import android.view.View;

class PsLoginEmailResendListener implements View.OnClickListener {
	PsLoginEmailResendListener(PsLoginActivity activity){
		this.activity = activity;
	}
	final PsLoginActivity activity;
	
	@Override
	public void onClick(View v) {
		String vp = activity.getResources().getString(PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_rprogess1"));
		activity.startLoginResendProcess(vp);
	}
}
