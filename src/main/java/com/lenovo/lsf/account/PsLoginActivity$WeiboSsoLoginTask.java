/*
 * Runs a third-party SSO login for "sina" in the background through thirdSsoLogin, using the
 * username, the access token and the activity's consumer key, then acts on the result string on
 * the UI thread. A null result, or one that does not start with "USS", is treated as a login. With
 * a rid it is finished by PsLoginWeiboSsoFinishThread; otherwise the username is saved and
 * MyAccountActivity replaces this activity. Results that start with "USS" are error codes: most
 * map to a message, while USS-0211, USS-0212 and USS-0213 open AccountBindingActivity with the
 * third-party profile.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.WeiboInfo;

import com.sina.weibo.sdk.AccessToken;

class PsLoginActivity$WeiboSsoLoginTask extends AsyncTask<Void, Void, LoginResultInfo>{

	public PsLoginActivity$WeiboSsoLoginTask(PsLoginActivity psLoginActivity, 
			String userid, String username, AccessToken accessToken, WeiboInfo winfo) {
		activity = psLoginActivity;
		this.userid = userid;
		this.username = username;
		this.accessToken = accessToken;
		this.winfo = winfo;
	}

	/**
	 * These fields come from the constructor. username stays package-visible because
	 * PsLoginWeiboSsoFinishThread reads it through the task.
	 */
	private String userid = null;
	String username = null;
	private AccessToken accessToken = null;
	private WeiboInfo winfo = null;

	@Override
	protected LoginResultInfo doInBackground(Void... params) 
	{
		// accessToken must be non-null, since its token is read here on the worker thread.
		return LenovoIDSdkInnerService.thirdSsoLogin(activity, username, accessToken.getToken(), activity.CONSUMER_WEIBO_KEY, "sina");
	}
	
    @Override
    protected void onPostExecute(LoginResultInfo resultinfo) 
    {
        Log.i("yisong", "WeiboSsoLoginTask");
        // resultinfo is dereferenced at once, so doInBackground must return a non-null
        // LoginResultInfo.
        String result = resultinfo.getResultData();
        Log.d("PsLoginActivity", " result === "+result);
        // The case-insensitive prefix test decides the branch: "USS-0105" goes to the error
        // branch, while any reply with another prefix counts as a login.
        if ((result == null) || (result.substring(0, 3).equalsIgnoreCase("USS")==false)) {
            // The toast is created with empty text; it gets its text and is shown only in the
            // branch without a rid.
            Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
            if (PsLoginActivity.rid != null) {
                // With a rid, the finish thread completes the login and dismisses the progress
                // dialog itself, so this branch leaves the dialog alone.
                new PsLoginWeiboSsoFinishThread(this, resultinfo).start();
            } else {
                // 回传登录成功后,保存用户账号
                AccountDbStorage.setMetaValue(activity, "UserName", resultinfo.getUsername());
                Intent intent = new Intent(activity, MyAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("account", resultinfo.getUsername());
                activity.startActivity(intent);
                activity.finish();
                toast.setText(PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_text7"));
                toast.show();
                // The dialog is dismissed only while mDeadFlag is false, and it is then cleared so
                // no later step dismisses it twice.
                if (activity.mDeadFlag != true && activity.processDialog != null) {
                    activity.processDialog.dismiss();
                    activity.processDialog = null;
                }
            }
        } else {
            // The three binding codes are left out of failure tracking because they lead to the
            // binding screen instead of an error.
            if (!result.equalsIgnoreCase("USS-0211") && !result.equalsIgnoreCase("USS-0213") && !result.equalsIgnoreCase("USS-0212")) {
                AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_f", null, 0);
                AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_r_f", "error_" + result, null, 0);
            }
            if (result.equalsIgnoreCase("USS-0111")) {
                activity.showErrorMessage(PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_error8"));
			} else if (result.equalsIgnoreCase("USS-0105")) {
                activity.showErrorMessage(PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_error3"));
			} else if (result.equalsIgnoreCase("USS-0135")) {
                activity.showErrorMessage(PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_error10"));
			} else if (result.equalsIgnoreCase("USS-0210")) {
                activity.showErrorMessage(PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_error11"));
			} else if (result.equalsIgnoreCase("USS-0220")) {
                activity.showErrorMessage(PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_error12"));
			} else if (result.equalsIgnoreCase("USS-0211") || result.equalsIgnoreCase("USS-0213") || result.equalsIgnoreCase("USS-0212") ){
                Log.i("yisong", "[AccountBindingActivity]__________-------------------____________---------------");
                Intent intent = new Intent(activity, AccountBindingActivity.class);
            	// The binding screen gets the same username as both UN and EMAIL.
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.ACCESSTOKEN, accessToken.getToken());
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.UN, username);
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.EMAIL, username);
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.EXISTED, result.equalsIgnoreCase("USS-0212") ? "1" : "0");
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.NAME, "sina");
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.TID, userid);
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.SCREENNAME, winfo.getScrrenName());
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.PROFILEIMAGEURL, winfo.getProfileImageUrl());
            	intent.putExtra(PsLoginActivity$ThirdPartyLoginConstants.APPKEY, activity.CONSUMER_WEIBO_KEY);
            	intent.putExtra("sso", true);
                intent.putExtra("rid", PsLoginActivity.rid);
                // Request code 7 identifies the binding result when it comes back to the activity.
                activity.startActivityForResult(intent, 7);
			} else {
                // Unmapped codes are appended to a generic message, for example the error20 text
                // followed by "USS-0300".
                activity.showErrorMessage(activity.getResources().getString(
                        PsLoginActivity.getIdentifier(activity, "string", "lenovouser_login_error20"))
                        + result);
            }
            if (activity.mDeadFlag != true && activity.processDialog != null) {
                activity.processDialog.dismiss();
                activity.processDialog = null;
            }
        }
        // This event is tracked on both branches, errors included, with the username taken from
        // the result.
        AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_s", resultinfo.getUsername(), 0);
    }
    
    /**
     * Kept package-visible so PsLoginWeiboSsoFinishThread can reach the activity through the task.
     */
    final PsLoginActivity activity;
}
