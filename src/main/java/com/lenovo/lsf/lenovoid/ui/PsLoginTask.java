/*
 * Runs a password login for the main login screen off the UI thread. onPreExecute reads the
 * trimmed account, the password and the account type, then shows a loading dialog. doInBackground
 * logs in and, unless the code starts with "USS" or activity.loginTask is cancelled, fetches a
 * service ticket for the static PsLoginActivity.rid or finishes directly. onPostExecute turns the
 * returned code into a message resource name for an error dialog. Each path that finishes the
 * activity cancels and clears activity.loginTask, and onPostExecute clears it as well.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class PsLoginTask extends AsyncTask {
    final PsLoginActivity activity;
    int loginType;
    LoginResult result;
    long startTime;
    String userName;
    String password;
    
    private PsLoginTask(PsLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored and only distinguishes this constructor from the private one.
     */
    PsLoginTask(PsLoginActivity activity, byte unused) {
        this(activity);
    }
    
    @Override
    protected final Object doInBackground(Object...objects) {
        result = NormalSingleUserAuthHelper.loginWithPassword(activity, userName, password, loginType, PsLoginActivity.rid);
        final String errCode = result.getCode();
        final String codePrefix = errCode.substring(0, 3);
        // If the activity has cancelled its login task, the ticket and finish steps are skipped
        // and only the code is returned.
        if (!codePrefix.equalsIgnoreCase("USS") && !activity.loginTask.isCancelled()) {
            LenovoLogger.logInfo("PsLoginActivity", "Login success !");
            LenovoLogger.logDebug("PsLoginActivity", "loginTime:" + (System.currentTimeMillis() - this.startTime));
            if (!TextUtils.isEmpty(PsLoginActivity.rid)) {
            	AccountStorage.getInstance();
            	// The stored entry for this user name is cleared before the ticket request and is
            	// saved again only once the ticket succeeds.
            	AccountStorage.clearEntry(activity, "UserName", userName);
                final STInfo serviceStInfo = NormalSingleUserAuthHelper.getServiceStInfo(activity, PsLoginActivity.rid, 
                		result.getData(), this.activity.callPackageNameValue, activity.appPackageName, activity.appSign);
                LoadingDialog.dismiss();
                // On ticket failure the activity still finishes, with false and the ticket info
                // that carries the error code.
                if (!serviceStInfo.isStinfo()) {
                    LenovoLogger.logError("PsLoginActivity", "st failed:" + serviceStInfo.getErrorCode());
                    activity.loginTask.cancel(true);
                    activity.loginTask = null;
                    activity.finishWithResult(false, serviceStInfo);
                    return errCode;
                }
                LenovoLogger.logDebug("PsLoginActivity", "stTime:" + (System.currentTimeMillis() - this.startTime));
                AccountStorage.getInstance();
                AccountStorage.saveUserValue(activity, "LenovoUser", "UserName", 
                		userName, UserAuthHelper.getAccountByName(activity, userName));
                activity.loginTask.cancel(true);
                activity.loginTask = null;
                activity.finishWithResult(true, serviceStInfo);
            } else {
                LoadingDialog.dismiss();
                activity.loginTask.cancel(true);
                activity.loginTask = null;
                activity.finishWithResult(true, UserAuthHelper.buildStInfo(true, null, null));
            }
        }
        return errCode;
    }
    
    @Override
    protected final void onPostExecute(final Object response) {
        final String errorCode = (String)response;
        LoadingDialog.dismiss();
        this.activity.loginTask = null;
        String errorMessage;
        // Unlike CommonLoginTask, "USS-0100" and "USS-0103" get different messages here. Any code
        // not listed falls to the network-failure message.
        if (errorCode.equalsIgnoreCase("USS-0100")) {
            errorMessage = "lenovouser_login_error7";
        } else if (errorCode.equalsIgnoreCase("USS-0101")) {
            errorMessage = "lenovouser_login_error2";
        } else if (errorCode.equalsIgnoreCase("USS-0103")) {
            errorMessage = "lenovouser_login_error1";
        } else if (errorCode.equalsIgnoreCase("USS-0151")) {
            errorMessage = "lenovouser_login_error6";
        } else if (errorCode.equalsIgnoreCase("USS-0111")) {
            errorMessage = "lenovouser_login_error8";
        } else if (errorCode.equalsIgnoreCase("USS-0105")) {
            errorMessage = "lenovouser_login_error3";
        } else if (errorCode.equalsIgnoreCase("USS-0110")) {
            errorMessage = "lenovouser_onekey_imeiinvalid";
        } else if (errorCode.equalsIgnoreCase("USS-C0250")) {
            errorMessage = "webview_ssl_invalid";
        } else {
            errorMessage = "lenovouser_login_networkfailure";
        }
        ErrorDialogs.showDialog(activity, errorMessage);
    }  

    @Override
    protected final void onPreExecute() {
        this.startTime = System.currentTimeMillis();
        // No country code is stripped here, unlike CommonLoginTask, so the account type is derived
        // from the text as typed.
        userName = this.activity.accountInput.getText().toString().trim();
        password = this.activity.passwordInput.getText().toString();
        this.loginType = Utility.getAccountType(userName);
        LoadingDialog.show(this.activity, this.activity.getStringResource("lenovouser_login_progess"));
    }
    
}
