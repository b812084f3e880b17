/*
 * Registers a new account on a background thread with the activity's username, password,
 * verification id, verification code and country code. Nothing further happens if the activity is
 * dead. A return of 0 records success, shows a toast, stores the username and sends handler
 * message 0 after one second. Any other code is recorded and passed to
 * PsLoginRegisterErrorReporter, and the progress dialog is then closed.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

class PsLoginRegisterThread extends Thread{
	PsLoginRegisterThread(PsLoginActivity activity) {
        super();
        this.activity = activity;
	}

	public void run(){
		int ret = LenovoIDSdkInnerService.registerAccountNew(activity, activity.username, activity.password, activity.VerifyId, activity.VerifyCode, activity.CountryCode);
		if(!activity.mDeadFlag){
			if(ret == 0){
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_signup", "clk_signup_r_s", activity.username, 1);
				activity.runOnUiThread(new PsLoginRegisterSuccessToast(this));
				AccountDbStorage.setMetaValue(activity, "UserName", activity.username);
				activity.mHandler.sendEmptyMessageDelayed(0, 1000L);
			}else{
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_signup", "clk_signup_r_f", activity.username, -1);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				// The code is appended after USS-0, so 100 is recorded as error_USS-0100.
				AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_signup_r_f", "error_USS-0".concat(String.valueOf(ret)), activity.username, -1);
				activity.runOnUiThread(new PsLoginRegisterErrorReporter(this, ret));
			}
			if(activity.processDialog != null){
				activity.processDialog.dismiss();
				activity.processDialog = null;
			}
		}
	}
	final PsLoginActivity activity;
}
