/*
 * Logs in with the phone number and SMS code typed into PsLoginPhoneCodeActivity. If the activity
 * has a rid, it also fetches a service token and finishes the activity with it. onPreExecute
 * captures the inputs and start time and shows the progress dialog. doInBackground does the
 * network work and finishes the activity itself once login succeeds, unless the activity's login
 * task is cancelled. onPostExecute receives either the failed login's error data or an empty
 * string, and maps error codes to dialogs.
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

final class PhoneLoginTask extends AsyncTask {
    private PhoneLoginTask(PsLoginPhoneCodeActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // userName and code were captured on the UI thread in onPreExecute; the activity's rid is
        // passed along with them.
        loginResult = NormalSingleUserAuthHelper.loginWithSession(activity, userName, activity.rid, code);
        String data = loginResult.getData();
        // The returned data is logged only on failure. On success the same data is passed to the
        // token request below instead.
        LenovoLogger.logError("PsLoginPhoneCodeActivity", (new StringBuilder("ret data:")).toString() + (loginResult.failed ? data : ""));
        if (loginResult.failed) {
            return data;
        }
        // If the activity's login task has been cancelled meanwhile, this returns before finishing
        // the activity, and the empty result carries no error.
        if (activity.loginTask.isCancelled())
            return "";
        LenovoLogger.logInfo("PsLoginPhoneCodeActivity", "Login success !");
        LenovoLogger.logDebug("PsLoginPhoneCodeActivity", (new StringBuilder("loginTime:")).toString() + (System.currentTimeMillis() - startTime));
        // With an empty rid there is no service token to fetch, so the activity finishes as a
        // success with an STInfo built from true and two nulls.
        if (TextUtils.isEmpty(activity.rid)) {
            LoadingDialog.dismiss();
            activity.loginTask.cancel(true);
            LoadingDialog.dismiss();
            activity.finishWithResult(true, UserAuthHelper.buildStInfo(true, null, null));
            return "";
        }
        AccountStorage.getInstance();
        // Removes the stored UserName entry for this user before the token request; it is saved
        // again below only if a token comes back.
        AccountStorage.clearEntry(activity, "UserName", userName);
        // Requests the service token for rid from the session login's data, together with the
        // caller package, app package and app signature held on the activity.
        STInfo info = NormalSingleUserAuthHelper.getServiceStInfo(activity, activity.rid, loginResult.getData(), activity.callPackageName, activity.appPackageName, activity.appSign);
        LoadingDialog.dismiss();
        // isStinfo decides the outcome. Success saves the user entry and finishes with the token;
        // otherwise the error code is logged and the activity finishes as failed with the same
        // info.
        if (info.isStinfo()) {
            LenovoLogger.logDebug("PsLoginPhoneCodeActivity", (new StringBuilder("stTime:")).toString() + (System.currentTimeMillis() - startTime));
            AccountStorage.getInstance();
            AccountStorage.saveUserValue(activity, "LenovoUser", "UserName", userName, UserAuthHelper.getAccountByName(activity, userName));
            activity.loginTask.cancel(true);
            LoadingDialog.dismiss();
            activity.finishWithResult(true, info);
        } else {
            LenovoLogger.logError("PsLoginPhoneCodeActivity", (new StringBuilder("st failed:")).toString() + info.getErrorCode());
            activity.loginTask.cancel(true);
            LoadingDialog.dismiss();
            activity.finishWithResult(false, info);
        }
        return "";
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // Drops the activity's reference to this task. The dialog is dismissed here as well
        // because the failure path returns from doInBackground before any dismiss there.
        PsLoginPhoneCodeActivity.clearLoginTask(activity);
        LoadingDialog.dismiss();
        LoadingDialog.dismiss();
        // an empty result means the login was already handled in the background
        if (TextUtils.isEmpty(response))
            return;
        // Replies whose first three characters are USS, in any case, are matched as whole codes;
        // any other USS code falls through to the network error. Example: USS-C0250 shows the
        // webview_ssl_invalid dialog.
        if (response.substring(0, 3).equalsIgnoreCase("USS")) {
            if (response.equalsIgnoreCase("USS-0100"))
                ErrorDialogs.showDialog(activity, "lenovouser_login_error7");
            else
            if (response.equalsIgnoreCase("USS-0101"))
                ErrorDialogs.showDialog(activity, "lenovouser_login_error2");
            else
            if (response.equalsIgnoreCase("USS-0103"))
                ErrorDialogs.showDialog(activity, "lenovouser_login_error1");
            else
            if (response.equalsIgnoreCase("USS-0151"))
                ErrorDialogs.showDialog(activity, "lenovouser_login_error6");
            else
            if (response.equalsIgnoreCase("USS-0111"))
                ErrorDialogs.showDialog(activity, "lenovouser_login_error8");
            else
            if (response.equalsIgnoreCase("USS-0105"))
                ErrorDialogs.showDialog(activity, "lenovouser_login_error3");
            else
            if (response.equalsIgnoreCase("USS-0110"))
                ErrorDialogs.showDialog(activity, "lenovouser_onekey_imeiinvalid");
            else
            if (response.equalsIgnoreCase("USS-C0250"))
                ErrorDialogs.showDialog(activity, "webview_ssl_invalid");
            else
                ErrorDialogs.showNetworkError(activity);
        } else {
            // the error code is the part before the first underscore
            String errorCode = response.split("_")[0];
            // errorKind stays -1 unless the code matches one of four known values. Example: the
            // reply 110004_x splits to 110004, hits its hash case, passes equals and becomes kind
            // 1.
            byte errorKind = -1;
            // Each case first filters on the code's String hashCode and then confirms with equals,
            // because different strings can share a hash.
            switch (errorCode.hashCode()) {
                default:
                    break;

                case 46730162:
                    if (errorCode.equals("10001"))
                        errorKind = 3;
                    break;

                case 46730170:
                    if (errorCode.equals("10009"))
                        errorKind = 2;
                    break;

                case 1449558562:
                    if (errorCode.equals("110002"))
                        errorKind = 0;
                    break;

                case 1449558564:
                    if (errorCode.equals("110004"))
                        errorKind = 1;
                    break;
                }
            switch (errorKind) {
                case 0:
                    ErrorDialogs.showDialog(activity, "string_wrong_captcha");
                    return;

                case 1:
                    ErrorDialogs.showDialog(activity, "string_errortip_110004");
                    return;

                case 2:
                    ErrorDialogs.showDialog(activity, "error_phone_detail");
                    return;

                case 3:
                    ErrorDialogs.showDialog(activity, "error_uss_0121");
                    return;

                // Unknown codes are logged and shown as a generic login error. This includes a
                // reply with no underscore, since split then returns the whole reply.
                default:
                    LenovoLogger.logError("PsLoginPhoneCodeActivity", (new StringBuilder("data:")).toString() + response);
                    ErrorDialogs.showDialog(activity, "lenovouser_login_error20");
                    return;
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // Captured on the UI thread before the background step. startTime is the base for the
        // login and token timing logs.
        startTime = System.currentTimeMillis();
        // The account text is trimmed and stripped of its country code, so the same userName is
        // used for login and for the stored account entries.
        userName = Utility.stripCountryCode(activity.accountInput.getText().toString().trim());
        code = activity.passwordInput.getText().toString().trim();
        LoadingDialog.show(activity, activity.getStringResource("lenovouser_login_progess"));
    }

    PhoneLoginTask(PsLoginPhoneCodeActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    final PsLoginPhoneCodeActivity activity;
    String userName;
    String code;
    long startTime;
    LoginResult loginResult;
}
