/*
 * Requests a voice code for subAccount, passing the two execute arguments and the value 5 to
 * getVoiceCode. onPostExecute calls clearVoiceCodeTask and logs the raw result. It then reuses
 * progressDialog to show a message chosen by the code. On 1 it also starts the countdown and hides
 * the voice-code view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class SetSafemailVoiceCodeTask extends AsyncTask {

    private SetSafemailVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity hostActivity) {
        activity = hostActivity;
    }

    SetSafemailVoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    protected final void onPreExecute() {

    }

    protected final Object doInBackground(Object params[]) {
        // execute must get a String array of at least two elements. They follow subAccount in the
        // call, in order.
        String args[] = (String[]) params;
        return LenovoIdServerApi.getVoiceCode(activity,
                activity.subAccount, args[0], args[1], 5);
    }

    protected final void onPostExecute(Object result) {
        int resultCode = ((Integer) result).intValue();
        SetSafemailOrBindPhoneNumConfirmActivity.clearVoiceCodeTask(activity);
        
        LenovoLogger.logError("SetSafemailOrBindPhoneNumConfirmActivity", (new StringBuilder("voicecode:"))
        		.append(result).toString());
        switch (resultCode) {
            case 1:
            	activity.progressDialog.dismiss();
                activity.progressDialog.setMessage("string_voice_code_subtitle");
                activity.progressDialog.show();
                activity.countdownTimer.start();
                activity.voiceCodeView.setVisibility(View.INVISIBLE);
                break;

            case 0:
                activity.progressDialog.dismiss();
                activity.progressDialog.setMessage("avatartoo_often");
                activity.progressDialog.show();
                break;

            case 20020:
                // Unlike the other cases, progressDialog is not dismissed first here, and
                // showError gets 140 rather than the returned code.
                activity.progressDialog.showError(140);
                break;

            default:
            	activity.progressDialog.dismiss();
            	activity.progressDialog.setMessage("string_voice_code_fail_msg");
            	activity.progressDialog.show();
                break;
        }
    }

    final SetSafemailOrBindPhoneNumConfirmActivity activity;
}
