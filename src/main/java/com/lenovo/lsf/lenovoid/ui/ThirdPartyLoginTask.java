/*
 * Logs in with a token from an external account provider and hands the outcome to the main login
 * screen. The constructor takes the provider's app key, access token and name. onPreExecute
 * cancels if any of these is null and otherwise shows a loading dialog. doInBackground logs in
 * and, when a rid is set, fetches a service ticket into sessionToken. onPostExecute shows an
 * error, opens the account-binding screen, or finishes the activity with a ticket info built from
 * sessionToken. activity.thirdLoginTask is cleared both on completion and on cancellation.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class ThirdPartyLoginTask extends AsyncTask {
    
	final PsLoginActivity activity;
	private String accessToken = null;
	/**
	 * Set only in doInBackground, when a rid exists and the login returned a result; otherwise it
	 * stays null.
	 */
	private String sessionToken = null;
	private String appKey = null;
	private String appName = null;
	
	public ThirdPartyLoginTask(PsLoginActivity currentActivity, final String appKey, final String accessToken, final String appName) {
        this.activity = currentActivity;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.appName = appName;
    }
    
	@Override
	protected final Object doInBackground(Object...objects) {
		LoginResult result = null;
        // The provider name "google" uses the account login call. Every other name re-logs in with
        // the token plus the static rid and the activity's user id.
        if(appName.equals("google"))
        {
            result = NormalSingleUserAuthHelper.loginWithAccount(this.activity, this.accessToken, appKey, appName);
        } else {
            result = NormalSingleUserAuthHelper.reloginWithTgt(this.activity, this.accessToken, appKey, appName, PsLoginActivity.rid, this.activity.userId);
        }
        
        // Only the ticket string is kept and the rest of the ticket info is dropped; onPostExecute
        // judges success from this string alone.
        if(!TextUtils.isEmpty(PsLoginActivity.rid)&&(result!= null))
        {
            sessionToken = NormalSingleUserAuthHelper.getServiceStInfo(this.activity, PsLoginActivity.rid, result.getData(), null, this.activity.appPackageName, this.activity.appSign).getSt();
        }
        return result;
	}
	
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.activity.thirdLoginTask = null;
    }
    
	@Override
	protected final void onPostExecute(Object result) {
	    LoginResult loginResult = (LoginResult)result;
	    // The field is cleared and the dialog dismissed before any branch, so no outcome leaves
	    // the task reference or the loading dialog behind.
	    this.activity.thirdLoginTask = null;
	    LoadingDialog.dismiss();
        if (loginResult == null) {
            ErrorDialogs.showNetworkError(this.activity);
            return;
        }
        String dataReturn = loginResult.getCode();
        // A null code, or any code not starting with "USS", skips the error table and goes to the
        // rid checks below.
        if((dataReturn != null)&&(dataReturn.substring(0,3).equalsIgnoreCase("USS")))
        {
            LenovoLogger.logDebug("PsLoginActivity", "data thirdpart:"+dataReturn);
            int dlgMsg;
            if(dataReturn.equalsIgnoreCase("USS-0111"))
            {
                dlgMsg = this.activity.getStringResource("lenovouser_login_error8");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0105"))
            {
                dlgMsg = this.activity.getStringResource("lenovouser_login_error3");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0135"))
            {
                dlgMsg = this.activity.getStringResource("lenovouser_login_error10");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0210"))
            {
                dlgMsg = this.activity.getStringResource("lenovouser_login_error11");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0220"))
            {
                dlgMsg = this.activity.getStringResource("lenovouser_login_error12");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0230"))
            {
                dlgMsg = this.activity.getStringResource("lenovouser_login_error21");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0104"))
            {
                dlgMsg = this.activity.getStringResource("error_account_used");
                ErrorDialogs.showDialog(this.activity, dlgMsg);
            } else if(dataReturn.equalsIgnoreCase("USS-0214")||dataReturn.equalsIgnoreCase("USS-0213"))
            {
                // The third-party account still has to be bound to a Lenovo account
                Intent intentAccountBind = new Intent(this.activity, AccountBindingActivity.class);
                intentAccountBind.putExtra("accesstoken", this.accessToken);
                intentAccountBind.putExtra("email", loginResult.getData());
                intentAccountBind.putExtra("name", this.appName);
                intentAccountBind.putExtra("appkey", this.appKey);
                intentAccountBind.putExtra("rid", PsLoginActivity.rid);
                intentAccountBind.putExtra("appPackageName", this.activity.appPackageName);
                intentAccountBind.putExtra("appSign", this.activity.appSign);
                PsLoginActivity loginActivity = this.activity;
                // The binding screen receives the token, the data returned by the login, the
                // provider details and the caller's identity, and its result returns to the
                // activity under request code 8.
                loginActivity.startActivityForResult(intentAccountBind, 8);
            } else
            {
                // Any other "USS" code is shown as a network error.
                ErrorDialogs.showNetworkError(this.activity);
            }
        }else if(PsLoginActivity.rid!=null)
        {
            // With a rid, a ticket string that is itself a USS error code finishes the activity
            // with failure; otherwise it finishes with success and that ticket.
            if(Utility.isUssErrorCode(sessionToken))
            {
                this.activity.finishWithResult(false,UserAuthHelper.buildStInfo(false, sessionToken, null));
            }else
            {
                this.activity.finishWithResult(true,UserAuthHelper.buildStInfo(true, sessionToken, null));
            } 
        }
        else {
            // A null rid always finishes with failure, whatever the login returned.
            this.activity.finishWithResult(false, UserAuthHelper.buildStInfo(false, sessionToken, null));
        }
	} 
	  
	@Override
	protected final void onPreExecute() {
	  try{
        // A missing argument cancels through activity.thirdLoginTask rather than through this, so
        // that field must already hold this task. No loading dialog is shown in that case.
        if(this.accessToken == null || this.appKey == null || this.appName == null) {
                this.activity.thirdLoginTask.cancel(true);
                return;
        }
        LoadingDialog.show(this.activity, this.activity.getStringResource("login_common_logining"));
	  } catch (Exception ex) {
        // Any exception thrown while cancelling or showing the dialog is logged at debug level and
        // swallowed.
        LenovoLogger.logDebug("PsLoginActivity", ex.toString());
      }
	}
}
