/*
 * Runs login-screen events on the owning activity, chosen by msg.what, on the looper the handler
 * was built with. Some messages start a login, either directly or with credentials taken from the
 * message bundle or from stored values when no account exists. Message 5 scrolls the visible form
 * so that a field sits just below the top area and the error bar. Message 1 marks the one-key SMS
 * query as timed out, and message 7 builds and loads the protocol web view. Every message reads or
 * writes fields on the activity, such as username, password, isRegistPage and topHeight.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

class PsLoginActivity$MyHandler extends Handler {

	public PsLoginActivity$MyHandler(PsLoginActivity psLoginActivity) {
		activity = psLoginActivity;
	}

	public PsLoginActivity$MyHandler(PsLoginActivity psLoginActivity, Looper looper) {
		super(looper);
		activity = psLoginActivity;
	}

	public void handleMessage(Message msg) {
		int[] location;
		switch (msg.what) {
		default:
			break;
		case 0:
			activity.startLoginProcess(false);
			break;
		case 2:
			Bundle data = msg.getData();
			activity.username = data.getString("username");
			activity.password = data.getString("password");
			String isPasswordSet = data.getString("isPasswordSet");
			Log.d("PsLoginActivity", "username " + activity.username
					+ " isPasswordSet " + isPasswordSet);
			// Keeps the received username in the account store before logging in with it.
			AccountDbStorage.setMetaValue(activity, "lenovo_phone_number_tag", activity.username);
			// The bundle credentials were copied into the activity first, so
			// startLoginProcess(true) uses them.
			activity.startLoginProcess(true);
			break;
		case 5:
			// topHeight is computed lazily and cached; any value of zero or below counts as not
			// yet measured.
			if (activity.topHeight <= 0)
				activity.topHeight = activity.getTopHeight();
			// getLocationOnScreen fills x into index 0 and y into index 1; only y is used for the
			// scroll amount.
			location = new int[] { -1, -1 };
			if (activity.isRegistPage) {
				if (activity.RegisterVerifyCodeEdit.isFocused()) {
					activity.RegisterVerifyCodeEdit.getLocationOnScreen(location);
					// Example: field at screen y 600, topHeight 100, error bar height 40 gives
					// scrollBy(0, 450), which leaves the field 10 px under the error bar.
					activity.registScrollView.scrollBy(0,
							location[1] - activity.topHeight - activity.ErrorLinearLayout.getHeight() - 10);
				} else if (!activity.RegisterPasswordAgainEdit.isFocused()) {
					activity.RegisterAccountEdit.getLocationOnScreen(location);
					activity.registScrollView.scrollBy(0,
							location[1] - activity.topHeight - activity.ErrorLinearLayout.getHeight() - 45);
				} 
			} else {
				activity.LoginAccountEdit.getLocationOnScreen(location);
				activity.loginScrollView.scrollBy(0,
						location[1] - activity.topHeight - activity.ErrorLinearLayout.getHeight() - 10);
			}
			break;
		case 6:
			String[] accounts = AccountDbStorage.getAccounts(activity);
			// Stored values are used for an automatic login only when no account is held in
			// AccountDbStorage, whether the result is null or empty.
			if ((accounts == null) || (accounts.length == 0)) {
				activity.username = activity.getValue("LenovoUser", "UserName");
				activity.password = activity.getValue("LenovoUser", "Password");
				activity.startLoginProcess(false);
			}
			break;
		case 1:
			// isTimeout is set before the error is shown, so other code on the activity can tell a
			// timeout apart from a normal failure.
			activity.isTimeout = true;
			AnalyticsTracker.getInstance().setParam(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
			AnalyticsTracker.getInstance().trackEvent("lenovoid_login",
					"clk_login_onekey_query_sms_timeout", null, 0);
			activity.showErrorMessage(activity.getResources().getString(
					PsLoginActivity.getIdentifier(PsLoginActivity.mContext, "string", "register_time_out")));
			break;
		case 7:
			// initWebView runs before webView is used. The page listener posts this message only
			// while webView is still null.
			activity.initWebView();
			activity.webView.loadUrl(activity.getProtocolUrl());
			break;
		}
	}
private final PsLoginActivity activity;
}
