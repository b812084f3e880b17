/*
 * Requests the verification info again on a background thread for the activity's username and
 * password. It closes the progress dialog if the activity is alive, then posts the success
 * runnable when the call returns 0 and the failure runnable otherwise.
 */
package com.lenovo.lsf.account;

class PsLoginRegisterResendThread extends Thread{
	PsLoginRegisterResendThread(PsLoginActivity activity) {
        super();
        this.activity = activity;
	}

	public void run(){
		int ret = LenovoIDSdkInnerService.getVerifyInfo(activity, activity.username, activity.password);
		if(!activity.mDeadFlag)
			if(activity.processDialog != null){
				activity.processDialog.dismiss();
				activity.processDialog = null;
			}
		// The result runnable is posted even after mDeadFlag is set, because each runnable checks
		// the flag itself.
		if(ret != 0)
			activity.runOnUiThread(new PsLoginRegisterResendFailure(this));
		else
			activity.runOnUiThread(new PsLoginRegisterResendSuccess(this));
	}
	final PsLoginActivity activity;
}
