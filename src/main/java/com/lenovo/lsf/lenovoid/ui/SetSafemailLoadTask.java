/*
 * Requests a verification code for the activity's input value, sending its tgt data and any
 * captcha values held in oldAccount and tempAccount. On code 0 it clears those values, closes the
 * dialog helper and opens the confirm activity with the account details, started for a result with
 * request code 5. Code 160 reopens the captcha dialog with a callback that restarts this flow, and
 * 140 is reported through the dialog helper. Code 135 and every other code show error dialogs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

/**
 * Requests a verification code for the entered mail or phone number.
 */
final class SetSafemailLoadTask extends AsyncTask {

    final SetSafemailOrBindPhoneNumActivity activity;

    private SetSafemailLoadTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    SetSafemailLoadTask(SetSafemailOrBindPhoneNumActivity activity, byte marker) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        String currentValue = activity.inputValue;
        String configValue = AppConstants.CONFIG_VALUE;
        return LenovoIdServerApi
                .getVerifyCode(
                        activity,
                        currentValue,
                        5,
                        activity.tgtData,
                        activity.oldAccount,
                        activity.tempAccount);

    }

    @Override
    protected final void onPostExecute(Object result) {
        int code = (Integer) result;
        // The loading dialog is closed on every outcome, including when the check task handed over
        // with it still open.
        LoadingDialog.dismiss();
        SetSafemailOrBindPhoneNumActivity.clearLoadTask(activity);
        if (code == 0) {
            // Clearing the captcha values means a later request starts without them.
            activity.oldAccount = null;
            activity.tempAccount = null;
            activity.dialogHelper.dismiss();
            Intent intent = new Intent();
            intent.setClass(activity, SetSafemailOrBindPhoneNumConfirmActivity.class);
            intent.putExtra("currentAccount", activity.currentAccount);
            intent.putExtra("subAccount", activity.inputValue);
            intent.putExtra("bindAccountName", activity.bindAccountName);
            intent.putExtra("toSet", activity.toSet);
            activity.startActivityForResult(intent, 5);
            return;
        }

        if (code == 135) {
            ErrorDialogs.showDialog(activity,
                    "string_invalid_param_request");
            return;
        }
        // Unlike the generic branch, 140 is shown inside the dialog helper rather than as a
        // separate error dialog.
        if (code == 140) {
            activity.dialogHelper.showError(code);
        } else if (code == 160) {
            activity.dialogHelper.dismiss();
            // A fresh callback is attached each time, so confirming the captcha starts the load
            // task again through the activity.
            activity.dialogHelper.setListener(new SetSafemailCaptchaCallback(this)); activity.dialogHelper.show();
        } else {
            ErrorDialogs.showDialog(activity, "string_failed_get_captcha");

        }
    }
}
