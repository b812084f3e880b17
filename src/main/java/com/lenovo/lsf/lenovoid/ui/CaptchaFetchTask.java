/*
 * Asks the server to send a verification code for SetSafemailOrBindPhoneNumConfirmActivity and
 * reacts to the reply. doInBackground passes subAccount and tgtData, plus any pending message and
 * code left by an earlier prompt. onPostExecute dismisses the loading dialog and calls
 * clearSendCodeTask. A result of 0 ends the request, and 135, 140 and 160 each get their own
 * handling. Any other code shows the failed-captcha dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class CaptchaFetchTask extends AsyncTask {

    private CaptchaFetchTask(SetSafemailOrBindPhoneNumConfirmActivity hostActivity) {
        activity = hostActivity;
    }

    CaptchaFetchTask(SetSafemailOrBindPhoneNumConfirmActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    protected final Object doInBackground(Object params[]) {
        return LenovoIdServerApi.getVerifyCode(activity,
                activity.subAccount, 5, activity.tgtData,
                activity.pendingMessage, activity.pendingCode);
    }

    protected final void onPostExecute(Object result) {
        int resultCode;
        resultCode = ((Integer) result).intValue();
        LoadingDialog.dismiss();
        SetSafemailOrBindPhoneNumConfirmActivity.clearSendCodeTask(activity);
        if (resultCode != 0) {
            if (resultCode == 135) {
                ErrorDialogs.showDialog(activity, "string_invalid_param_request");
            } else if (resultCode == 140) {
                activity.progressDialog.showError(resultCode);
            } else if (resultCode == 160) {
                activity.progressDialog.show();
                // The listener holds this task. On confirm it stores the entered message and code
                // on the activity and calls sendVerifyCode; on cancel it clears them.
                activity.progressDialog
                        .setListener(new SetSafemailConfirmCaptchaCallback(this));
            } else {
                ErrorDialogs.showDialog(activity, "string_failed_get_captcha");
            }
        } else {
            // The pending values are used once. They are cleared after success so the next request
            // goes out without them.
            activity.pendingMessage = null;
            activity.pendingCode = null;
            activity.progressDialog.dismiss();
            activity.countdownTimer.start();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
        }
    }

    final SetSafemailOrBindPhoneNumConfirmActivity activity;
}
