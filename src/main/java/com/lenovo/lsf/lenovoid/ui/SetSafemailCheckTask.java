/*
 * Checks in the background whether the account entered on the safe mail or bind phone screen
 * already exists, showing a sending message meanwhile. The result code decides the next step: 103
 * chains straight into the load task without closing the loading dialog, while every other code
 * closes it and shows an error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

/**
 * Checks whether the entered account already exists.
 */
final class SetSafemailCheckTask extends AsyncTask {

    final SetSafemailOrBindPhoneNumActivity activity;

    private SetSafemailCheckTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    SetSafemailCheckTask(SetSafemailOrBindPhoneNumActivity activity, byte marker) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        String[] args = (String[]) params;
        // The task is started with a String array, and only its first element is checked.
        int result = LenovoIdServerApi.isAccountExist(activity, args[0]);
        return Integer.valueOf(result);

    }

    @Override
    protected final void onPostExecute(Object result) {
        int code = (Integer) result;
        SetSafemailOrBindPhoneNumActivity.clearCheckTask(activity);

        // The loading dialog is left open here because the load task closes it in its own
        // onPostExecute.
        if (code == 103) {
            SetSafemailOrBindPhoneNumActivity.startLoadTask(activity);
            return;
        }
        LoadingDialog.dismiss();
        if (code == 0) {
                ErrorDialogs.showDialog(activity,
                        "string_username_has_exist");

        } else if (code == 100) {
            ErrorDialogs.showDialog(
                    activity,
                    "string_account_pattern_is_wrong");
        } else {
            // Any code other than 0, 100 or 103 shows the generic error.
            ErrorDialogs.showDialog(activity, "lenovouser_login_error23");
        }
    }

    @Override
    protected final void onPreExecute() {

        LoadingDialog.show(activity,
                activity.getStringResource("string_sending_captch"));

    }
}
