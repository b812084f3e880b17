/*
 * Registers an email account for RegistByEmailActivity and then logs the new account in, all in
 * one AsyncTask. onPreExecute shows the progress dialog and copies the input fields.
 * doInBackground registers, retitles the dialog through progress, logs in and builds an STInfo,
 * which onPostExecute shows in the sent-email dialog. A failed registration cancels the task, so
 * onCancelled runs in place of onPostExecute.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.Locale;

final class RegisterEmailTask extends AsyncTask {
    private String errorCode;
    private String account;
    private String password;
    private String email;
    /**
     * Stays null when login fails, and onPostExecute reports that as a login failure.
     */
    private STInfo stInfo;
    final RegistByEmailActivity activity;

    private RegisterEmailTask(RegistByEmailActivity res) {
        super();
        this.activity = res;
    }

    RegisterEmailTask(RegistByEmailActivity res, byte ignored) {
        this(res);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Uses the token from the latest captcha load and the values read in onPreExecute. A
        // result of 0 means success.
        int registResult = LenovoIdServerApi.registerAccount(activity, email, account, activity.verifyCodeToken, this.password, activity.region);
        if (registResult == 0) {
            this.publishProgress(new Boolean[]{true});
            int type = Utility.getAccountType(email);
            LoginResult loginResult = NormalSingleUserAuthHelper.loginWithPassword(activity.getBaseContext(), email, account, type, activity.rid);
            if (!loginResult.failed) {
                if (activity.rid != null) {
                    String loginAccount = NormalSingleUserAuth.getCurrentAccountName(activity);
                    stInfo = NormalSingleUserAuth.fetchSt(activity, activity.rid, loginAccount, true, activity.appPackageName);
                    // If no ticket could be fetched for the rid, the login ticket is wrapped
                    // instead.
                    if (!stInfo.isStinfo()) {
                        stInfo = UserAuthHelper.buildStInfo(true, loginResult.getSt(), null);
                    }
                } else {
                    stInfo = UserAuthHelper.buildStInfo(true, loginResult.getSt(), null);
                }
            }
        } else {
            // A code of 123 gives "USS-0123". cancel(false) does not interrupt this thread, and
            // AsyncTask then calls onCancelled instead of onPostExecute.
            errorCode = "USS-0" + registResult;
            this.cancel(false);
        }
        return stInfo;
    }

    @Override
    protected final void onCancelled() {
        activity.progressDialog.dismiss();
        // Cleared so that the next run builds a fresh dialog in onPreExecute.
        activity.progressDialog = null;
        RegistByEmailActivity.clearCommitTask(activity);
        if (!TextUtils.isEmpty(errorCode)) {
            // "USS-0123" becomes "uss_0123" and is looked up as com_lenovo_lsf_error_uss_0123. A
            // missing resource (id 0 or below) falls back to the network exception message.
            String i = errorCode.replace("-", "_").toLowerCase(Locale.US);
            String stringReasonId = "com_lenovo_lsf_error_" + i;
            int stringReason = ResourceUtil.getResourceIdDirect(activity.getBaseContext(), "string", stringReasonId);
            if (stringReason <= 0) {
                stringReasonId = "com_lenovo_lsf_error_net_exception";
                stringReason = ResourceUtil.getResourceIdDirect(activity.getBaseContext(), "string", stringReasonId);
            }
            ErrorDialogs.showDialog(activity, stringReason);
        }
        // The captcha is reloaded whether or not an error was shown.
        activity.loadVerifyCode();
    }

    @Override
    protected final void onPostExecute(Object result) {
        STInfo loginStInfo = (STInfo) result;
        RegistByEmailActivity.clearCommitTask(activity);
        activity.progressDialog.dismiss();
        if (loginStInfo != null) {
            RegistByEmailActivity.showEmailSentDialog(activity, loginStInfo);
        } else {
            ErrorDialogs.showDialog(activity, ResourceUtil.getResourceId(activity, "string", "string_login_failuer"));
        }
    }

    @Override
    protected final void onPreExecute() {
        // An existing dialog is shown again; only a run with no dialog creates one.
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        } else {
            activity.progressDialog = new ProgressDialog(activity);
            DialogUtil.showProgressDialog(activity.getBaseContext(), activity.progressDialog,
                    activity.getString(ResourceUtil.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_is_registing")));
        }
        // Views are read here on the UI thread. passwordEdit fills account and verifyCodeEdit
        // fills password, and both go to registerAccount in that order.
        email = activity.accountEdit.getText().toString().trim();
        account = activity.passwordEdit.getText().toString();
        password = activity.verifyCodeEdit.getText().toString().trim();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Skipped once the dialog has been cleared.
        if (activity.progressDialog != null) {
            DialogUtil.setTipText(activity.progressDialog,
                    activity.getString(ResourceUtil.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_regist_sucess_and_login")));
        }
    }
}
