/*
 * Requests a login SMS code for the phone number typed into PsLoginPhoneCodeActivity and turns the
 * server's JSON status into UI changes. onPreExecute reads and strips the number into
 * activity.phoneNumber. doInBackground sends it with whatever captcha pair the activity holds, and
 * onPostExecute maps the returned status. A status of 10001 opens the captcha dialog, whose
 * PhoneCodeSendCallback stores the entered pair and starts a new send. One user request can
 * therefore pass through several instances of this task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneCodeSendTask extends AsyncTask {
    private PhoneCodeSendTask(PsLoginPhoneCodeActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // Runs off the UI thread and sends the captcha pair currently held on the activity. Both
        // values are cleared after a successful send or a cancelled captcha.
        return LenovoIdServerApi.getStData(activity.getBaseContext(), activity.phoneNumber, "account-realm.example", activity.captchaCode, activity.captchaSession);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // Released before any branch, so every outcome drops the activity's reference to this
        // task, including a null or unparsable reply.
        PsLoginPhoneCodeActivity.clearSendCodeTask(activity);
        LoadingDialog.dismiss();
        if (response == null) {
            ErrorDialogs.showDialog(activity, "lenovouser_register_error6");
            return;
        }
        try {
            // A reply without a status field yields -1, which shows the same generic error dialog
            // as an unknown status.
            int status = new JSONObject(response).optInt("status", -1);
            switch (status) {
                default:
                    LenovoLogger.logError("PsLoginPhoneCodeActivity", (new StringBuilder("status:")).toString() + status);
                    ErrorDialogs.showDialog(activity, "lenovouser_register_error6");
                    return;

                case 1:
                    LenovoLogger.logError("PsLoginPhoneCodeActivity", "\u77ED\u606F\u53D1\u51FA");
                    // On success the captcha pair is cleared so the next send starts without it.
                    // The resend countdown then starts and the voice-code option is hidden.
                    activity.smsSender.dismiss();
                    activity.captchaCode = null;
                    activity.captchaSession = null;
                    activity.countdownHelper.start();
                    activity.voiceCodeView.setVisibility(View.INVISIBLE);
                    return;

                // an image captcha is required first
                case 10001:
                    activity.smsSender.show();
                    activity.smsSender.setListener(new PhoneCodeSendCallback(this));
                    return;

                case 10009:
                    ErrorDialogs.showDialog(activity, "error_phone_detail");
                    return;

                case 110002: 
                    activity.smsSender.showError(140);
                    return;

                case -1: 
                    ErrorDialogs.showDialog(activity, "lenovouser_register_error6");
                    return;
            }
        } catch (JSONException e) {
            // An unparsable reply is only logged here; control then falls through to the generic
            // error dialog below.
            LenovoLogger.logError("PsLoginPhoneCodeActivity", (new StringBuilder("result:")).toString() + response);
        }
        ErrorDialogs.showDialog(activity, "lenovouser_register_error6");
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before the request, so the background step sends the number as
        // typed at submit time, trimmed and without its country code.
        activity.phoneNumber = Utility.stripCountryCode(activity.accountInput.getText().toString().trim());
    }

    PhoneCodeSendTask(PsLoginPhoneCodeActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    final PsLoginPhoneCodeActivity activity;
}
