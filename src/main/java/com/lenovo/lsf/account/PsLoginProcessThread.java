/*
 * Performs an account login off the UI thread using the activity's username and password, then
 * branches on the returned result text. A result starting with USS is a failure: it is recorded
 * under a one-key, email or phone label and handed to PsLoginProcessErrorReporter on the UI
 * thread. Otherwise the login is recorded as a success. If PsLoginActivity.rid is set, a token is
 * fetched for it and the activity finishes with that token; without rid the user is sent to
 * MyAccountActivity. Last, the progress dialog is dismissed unless the activity is dead.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.LoginResultInfo;

class PsLoginProcessThread extends Thread{
	PsLoginProcessThread(PsLoginActivity activity, boolean type, boolean onekey, Toast toast) {
        super();
        this.activity = activity;
        this.type = type;
        this.onekey = onekey;
        this.toast = toast;
	}

	public void run(){
		LoginResultInfo info = LenovoIDSdkInnerService.loginUser(activity, activity.username, activity.password, true, type, PsLoginActivity.rid);
		String data = info.getResultData();
		// Only the first three characters decide failure, so the result must be at least three
		// characters long.
		if(data.substring(0, 3).equalsIgnoreCase("USS")){
			if(onekey){
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_onekey_r_f", activity.username, -1);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_onekey_r_f", "error_".concat(String.valueOf(data)), activity.username, -1);
			}else{
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				// The email or phone label is chosen by isEmaiName on the username, both in the
				// plain event and in the error event.
				AnalyticsTracker.getInstance().trackEvent("lenovoid_login", PsLoginActivity.isEmaiName(activity.username) ? "clk_login_n_email_r_f" : "clk_login_n_phone_r_f", activity.username, -1);
				AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
				AnalyticsTracker.getInstance().trackEvent("lenovoid_"+(PsLoginActivity.isEmaiName(activity.username) ? "clk_login_n_email_r_f" : "clk_login_n_phone_r_f"), "error_".concat(String.valueOf(data)), activity.username, -1);
			}
			activity.runOnUiThread(new PsLoginProcessErrorReporter(this, data));
		}else{
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "SPECIAL_TOKEN_PLACEHOLDER");
			if(onekey)
				AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_onekey_r_s", activity.username, 1);
			else
				AnalyticsTracker.getInstance().trackEvent("lenovoid_login", PsLoginActivity.isEmaiName(activity.username) ? "clk_login_n_email_r_s" : "clk_login_n_phone_r_s", activity.username, 1);
			// When isPasswordSet is false, the password is saved through AccountDbStorage under
			// the name onkey for this username.
			if(!activity.isPasswordSet){
				AccountDbStorage.setUserData(activity, "onkey", activity.password, activity.username);
			}
            Log.d("PsLoginActivity", "rid =========== "+PsLoginActivity.rid);
			if(PsLoginActivity.rid != null){
				AccountDbStorage.setMetaValue(activity, "UserName", activity.username);
				String st = LenovoIDSdkInnerService.getStData(activity, PsLoginActivity.rid, info.getUsername());
				// A USS prefix on the token also marks an error. The text from the sixth character
				// onward is looked up as a message, so USS-0101 looks up 101.
				if(st.substring(0, 3).equalsIgnoreCase("USS")){  
					String error = PsErrorInfo.getErrorString(activity, st.substring(5));
					toast.setText(error);
					toast.show();
					activity.finishLogin(true, st);
				}else{
					// On success, mRequestNewAccount is set before finishLogin receives the token.
					activity.mRequestNewAccount = true;  
					activity.finishLogin(true, st);
				}
			}else{
                // Without rid, a toast is shown, the username is stored, and the account screen is
                // brought to front with the logged-in username before this activity finishes.
                toast.setText(PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "lenovouser_login_text7"));
                toast.show();
                AccountDbStorage.setMetaValue(activity, "UserName", activity.username);
                Intent intent = new Intent(activity, MyAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("account", info.getUsername());
                activity.startActivity(intent);
                activity.finish();
			}
		}
		// Runs after both branches, so the dialog closes on failure and on success alike while the
		// activity is alive.
		if(!activity.mDeadFlag && activity.processDialog != null){
			activity.processDialog.dismiss();
			activity.processDialog = null;
		}
	}
	final PsLoginActivity activity;

	final Toast toast;

	final boolean type;

	final boolean onekey;
}
