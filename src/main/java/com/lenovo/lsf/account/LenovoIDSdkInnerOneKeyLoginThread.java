/*
 * Worker thread for the login step of one-key login. It logs the user in through
 * LenovoIDSdkInnerService, tracks a success or failure event, and on failure passes the error to
 * LenovoIDSdkInnerManager.sendErrorMsg. On success it records the user name. When a request id is
 * given, it then fetches a token for that id and finishes the login with the token and account in
 * a Bundle.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

final class LenovoIDSdkInnerOneKeyLoginThread extends Thread {
	final String username;
	final String password;
	final LenovoIDSdkInnerManager$MyHandler myHandler;
	final Context context;
	final String rid;
	final LenovoIDSdkInnerResponse response;

	LenovoIDSdkInnerOneKeyLoginThread(Context context, String username, String password, 
			String rid, LenovoIDSdkInnerManager$MyHandler myHandler, LenovoIDSdkInnerResponse response) {
		this.context = context;
		this.username = username;
		this.password = password;
		this.rid = rid;
		this.myHandler = myHandler;
		this.response = response;
	}

	public void run() {
		String loginResult = LenovoIDSdkInnerService.loginUser(context, username, password, true, true, rid).getResultData();
		// A null login result takes the success path.
		if (loginResult != null && loginResult.substring(0, 3).equalsIgnoreCase("USS")) {
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
			AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_f", username, -1);
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
			AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_auto_onekey_r_f", "error_" + loginResult, username, -1);
			LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, loginResult);
		} else {
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_ANALYTICS_TOKEN");
			AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_auto_onekey_r_s", username, 1);
			// isPasswordSet comes from the one-key register thread's server reply, and the
			// password is stored under "onkey" only when it is false.
			if (LenovoIDSdkInnerManager.isPasswordSet == false) {
				AccountDbStorage.setUserData(context, "onkey", password, username);
			}
			Log.d("LenovoIDSdkInnerManager", "rid =========== " + rid);
			AccountDbStorage.setMetaValue(context, "UserName", username);
			// With a null rid no token is fetched, and this thread makes no call to the response.
			if (rid != null) {
				// rid serves as the auth token type here.
				String token = LenovoIDSdkInnerService.getStData(context, rid, username);
				if (token.substring(0, 3).equalsIgnoreCase("USS")) {
					LenovoIDSdkInnerManager.sendErrorMsg(myHandler, response, rid, token);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("authtoken", token);
					bundle.putString("authAccount", username);
					LenovoIDSdkInnerManager.finishLogin(response, true, bundle);
				}
			}
		}
	}
}
