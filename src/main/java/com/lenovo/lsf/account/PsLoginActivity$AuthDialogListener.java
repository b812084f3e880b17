/*
 * Receives the outcome of a Sina Weibo authorization dialog and passes it back to the owning login
 * activity. On completion it reads the token, expiry, uid and username from the result bundle.
 * When AccessToken reports the token valid, they go to the activity's weiboSsoLogin. Every other
 * outcome (cancel, dialog error, SDK exception or an invalid token) shows a long toast built from
 * a string resource and records two failure events with the analytics tracker.
 */
package com.lenovo.lsf.account;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import com.sina.weibo.sdk.AccessToken;
import com.sina.weibo.sdk.WeiboAuthListener;
import com.sina.weibo.sdk.WeiboDialogError;
import com.sina.weibo.sdk.WeiboException;

class PsLoginActivity$AuthDialogListener implements WeiboAuthListener {
	PsLoginActivity$AuthDialogListener(PsLoginActivity psLoginActivity) {
		activity = psLoginActivity;
	}

	@Override
	public void onCancel(){
        // The message text comes from a string resource resolved by name through the activity's
        // getIdentifier helper.
        String msg = activity.getResources().getString(PsLoginActivity.getIdentifier(activity, "string", "sso_sina_auth_cancel"));
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        // Each failure records two events: a generic failed Sina login, then one whose label is
        // the shown message prefixed with error_. String.valueOf turns a null message into the
        // text null instead of throwing.
        AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_f", null, 0);
        AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_r_f", "error_".concat(String.valueOf(msg)), null, 0);
	}

	@Override
	public void onComplete(Bundle bundle){
		Log.i("sampleuser", "weibo AuthDialogListener");
		String token = bundle.getString("access_token");
		String expiresIn = bundle.getString("expires_in");
		String uid = bundle.getString("uid"); 
		String username = bundle.getString("username");
		
		// The token value is masked in the log, so the log only shows whether one is present.
		Log.d("sampleuser", " weibo :  access_token = " +  (token != null ? "******" : null));
		Log.d("sampleuser", " weibo :  userid = "  + uid);
		Log.d("sampleuser", " weibo :  username = "  + username);
		AccessToken accessToken = new AccessToken(token, expiresIn);

		// Validity is decided by AccessToken. An invalid token is reported as the
		// authorization-error text directly followed by the token-timeout text.
		if(accessToken.isValid()){
			activity.weiboSsoLogin(accessToken,uid,username);
		}else{
			String outMsg = activity.getResources().getString(PsLoginActivity.getIdentifier(activity, "string", "third_token_time_out"));
			Toast.makeText(activity.getApplicationContext(), 
					activity.getResources().getString(PsLoginActivity.getIdentifier(activity,"string", "sso_sina_auth_error")) + outMsg, 
					Toast.LENGTH_LONG).show();
			AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_f", null, 0);
			AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_r_f", "error_".concat(String.valueOf(outMsg)), null, 0);
		}
	}

	@Override
	public void onError(WeiboDialogError e){
		Toast.makeText(activity.getApplicationContext(),
				activity.getResources().getString(PsLoginActivity.getIdentifier(activity,"string", "sso_sina_auth_error"))+e.getMessage(),
				Toast.LENGTH_LONG).show();
		AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_f", null, 0);
		AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_r_f", "error_".concat(String.valueOf(e.getMessage())), null, 0);
	}

	@Override
	public void onWeiboException(WeiboException e){
		Toast.makeText(activity.getApplicationContext(), 
				activity.getResources().getString(PsLoginActivity.getIdentifier(activity,"string", "sso_sina_auth_error"))+e.getMessage(),
				Toast.LENGTH_LONG).show();
		AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_f", null, 0);
		AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_r_f", "error_".concat(String.valueOf(e.getMessage())), null, 0);
	}

	/**
	 * Owning activity, used for resources, toasts and the login hand-off.
	 */
	final PsLoginActivity activity;
}
