/*
 * Runs a password login for the common login screen off the UI thread and reports the outcome back
 * to the activity. On the UI thread, onPreExecute captures the account with its country code
 * stripped, the password, the account type and a start time, then shows a loading dialog.
 * doInBackground logs in and, on a code not starting with "USS", either fetches a service ticket
 * for the activity's rid or finishes at once. onPostExecute maps the returned code to a string
 * resource name and shows it in an error dialog. State is shared through the activity's fields,
 * including its loginTask, which each success path cancels.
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

final class CommonLoginTask extends AsyncTask {
    final PsLoginCommonActivity activity;
    int loginType;
    LoginResult result;
    long startTime;
    String userName;
    String password;
    
    private CommonLoginTask(PsLoginCommonActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    CommonLoginTask(PsLoginCommonActivity activity, byte unused) {
        this(activity);
    }
    
    @Override
    protected final Object doInBackground(Object...objects) {
        result = NormalSingleUserAuthHelper.loginWithPassword(activity, userName, password, loginType, activity.rid);
        final String errCode = result.getCode();
        // Any code that does not start with "USS" counts as success. A code shorter than three
        // characters would make substring throw.
        final String codePrefix = errCode.substring(0, 3);
        if (!codePrefix.equalsIgnoreCase("USS")) {
            LenovoLogger.logInfo("PsLoginCommonActivity", "Login success !");
            LenovoLogger.logDebug("PsLoginCommonActivity", "loginTime:" + (System.currentTimeMillis() - this.startTime));
            // With a rid, the stored entry for this user name is cleared first. A service ticket
            // is then requested from the login data and the caller's package name and signature.
            if (!TextUtils.isEmpty(this.activity.rid)) {
            	AccountStorage.getInstance();
            	AccountStorage.clearEntry(activity, "UserName", userName);
                final STInfo serviceStInfo = NormalSingleUserAuthHelper.getServiceStInfo(this.activity, this.activity.rid, 
                		result.getData(), this.activity.callPackageName, this.activity.appPackageName, this.activity.appSign);
                LoadingDialog.dismiss();
                // A failed ticket request still ends the activity, with a false result carrying
                // the ticket info so its error code reaches the caller.
                if (!serviceStInfo.isStinfo()) {
                    LenovoLogger.logError("PsLoginCommonActivity", "st failed:" + serviceStInfo.getErrorCode());
                    activity.loginTask.cancel(true);
                    activity.completeLogin();
                    activity.finishWithResult(false, serviceStInfo);
                    return errCode;
                }
                LenovoLogger.logDebug("PsLoginCommonActivity", "stTime:" + (System.currentTimeMillis() - this.startTime));
                // The user name is saved again only after the ticket succeeds.
                AccountStorage.getInstance();
                AccountStorage.saveUserValue(activity, "LenovoUser", "UserName", 
                		userName, UserAuthHelper.getAccountByName(activity, userName));
                activity.loginTask.cancel(true);
                activity.completeLogin();
                activity.finishWithResult(true, serviceStInfo);
            } else {
                LoadingDialog.dismiss();
                activity.loginTask.cancel(true);
                activity.completeLogin();
                activity.finishWithResult(true, UserAuthHelper.buildStInfo(true, null, null));
            }
        }
        return errCode;
    }
    
    @Override
    protected final void onPostExecute(final Object response) {
        final String errorCode = (String)response;
        LoadingDialog.dismiss();
        this.activity.completeLogin();
        String errorMessage;
        // "USS-0100" and "USS-0103" both show the user name/password message. Any code not matched
        // below is logged and shown as a network failure.
        if (!errorCode.equalsIgnoreCase("USS-0100")) {
            if (errorCode.equalsIgnoreCase("USS-0101")) {
                errorMessage = "lenovouser_login_error2";
            } else if (errorCode.equalsIgnoreCase("USS-0103")) {
                errorMessage = "error_uname_psw";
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
            }  else {
            	LenovoLogger.logError("PsLoginCommonActivity", "data:" + errorCode);
            	errorMessage = "lenovouser_login_networkfailure";
            }
        } else {
            errorMessage = "error_uname_psw";
        }
        ErrorDialogs.showDialog(this.activity, errorMessage);
    }

    @Override
    protected final void onPreExecute() {
        this.startTime = System.currentTimeMillis();
        // The country code is stripped before the account type is derived, so the type check sees
        // the bare number.
        userName = Utility.stripCountryCode(this.activity.accountInput.getText().toString().trim());
        password = this.activity.passwordInput.getText().toString();
        this.loginType = Utility.getAccountType(userName);
        LoadingDialog.show(this.activity, this.activity.getStringResource("lenovouser_login_progess"));
    }

}
