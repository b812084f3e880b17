/*
 * Binds the entered account (the trimmed codeInput text) to subAccount. When bindAccountName is
 * set, that account is unbound first. onPreExecute shows a loading dialog and loads the stored
 * TgtData value into tgtData before doInBackground reads it. onPostExecute dismisses the dialog
 * and calls clearSubmitTask. On 0 it finishes the activity; each non-zero code maps to exactly one
 * error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class ModifySafemailTask extends AsyncTask {

    private ModifySafemailTask(SetSafemailOrBindPhoneNumConfirmActivity hostActivity) {
        activity = hostActivity;
    }

    ModifySafemailTask(SetSafemailOrBindPhoneNumConfirmActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    protected final Object doInBackground(Object params[]) {
        // If unbinding fails, -1 is returned without binding. -1 matches none of the listed codes,
        // so the generic binding-failure dialog appears.
        if (activity.bindAccountName != null) {
            // The previously bound account has to be released before binding the new one
            if (LenovoIdServerApi.unbindAccount(activity, activity.tgtData, activity.bindAccountName, AppConstants.source) != 0) {
                return -1;
            }
            // Called on the background thread after a successful unbind and before the new bind.
            // If that bind then fails, the old account stays unbound.
            SetSafemailOrBindPhoneNumConfirmActivity.clearBindAccountName(activity);
            return LenovoIdServerApi.bindAccount(activity, activity.tgtData, activity.subAccount, account, AppConstants.source);
        } else {
            return LenovoIdServerApi.bindAccount(activity, activity.tgtData, activity.subAccount, account, AppConstants.source);
        }
    }

    protected final void onPostExecute(Object result) {
        int resultCode;
        resultCode = ((Integer) result).intValue();
        LoadingDialog.dismiss();
        SetSafemailOrBindPhoneNumConfirmActivity.clearSubmitTask(activity);
        if (resultCode != 0) {
            if (resultCode == 231) {
                ErrorDialogs.showDialog(activity, "string_account_no_match_pattern");
            } else if (resultCode == 100) {
                ErrorDialogs.showDialog(activity, "string_invalid_username");
            } else if (resultCode == 140) {
                ErrorDialogs.showDialog(activity, "string_wrong_captcha");
            } else if (resultCode == 120) {
                ErrorDialogs.showDialog(activity, "string_wrong_tgt");
            } else if (resultCode == 135) {
                ErrorDialogs.showDialog(activity, "string_invalid_param_request");
            } else if (resultCode == 104) {
                ErrorDialogs.showDialog(activity, "string_username_has_exist");
            } else if (resultCode == 103) {
                ErrorDialogs.showDialog(activity, "string_user_not_exist");
            } else {
                ErrorDialogs.showDialog(activity, "string_binging_failure");
            }
        } else {
            // Result code 6 is handed back to the calling activity before finish.
            activity.setResult(6);
            activity.finish();
        }
    }

    protected final void onPreExecute() {
        LoadingDialog
                .show(activity, activity.getStringResource("modify_setting"));
        AccountStorage.getInstance();
        activity.tgtData = AccountStorage.getUserOrStoredValue(activity,
                "TgtData", activity.currentAccount);
        // Read on the UI thread; doInBackground sends this value as the account to bind.
        account = activity.codeInput.getText().toString().trim();
    }

    final SetSafemailOrBindPhoneNumConfirmActivity activity;
    String account;

}
