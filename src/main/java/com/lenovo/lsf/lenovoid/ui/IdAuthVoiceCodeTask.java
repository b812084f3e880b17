/*
 * Asks the server in the background for a voice verification code for the activity's account, then
 * updates the activity's loading helper on the main thread from the returned code. On 1 it also
 * starts the countdown helper and hides the voice-code view; 20020 becomes showError(140); 0 and
 * every other code show a message. The activity's task reference is cleared first.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class IdAuthVoiceCodeTask extends AsyncTask<String, Integer, Integer> {
    final IdAuthActivtySecond activity;

    private IdAuthVoiceCodeTask(IdAuthActivtySecond activity) {
        super();
        this.activity = activity;
    }

    IdAuthVoiceCodeTask(IdAuthActivtySecond activity, byte unused) {
        this(activity);
    }

    protected final void onPreExecute() {
    }

    protected final Integer doInBackground(String[] params) {
        // params[0] and params[1] are required; the constant 12 is passed as the last argument.
        return Integer.valueOf(LenovoIdServerApi.getVoiceCode(activity,
                activity.account, params[0], params[1], 12));
    }

    protected final void onPostExecute(Integer result) {
        IdAuthActivtySecond.clearVerifyCodeTask(activity);
        LenovoLogger.logInfo("IdAuthActivtySecond", "voicecode:" + result);
        switch (result) {
            case 1: {
                // In each message branch the helper is dismissed, given a new message key, then
                // shown again.
                activity.loadingHelper.dismiss();
                activity.loadingHelper.setMessage("string_voice_code_subtitle");
                activity.loadingHelper.show();
                activity.countDownHelper.start();
                // INVISIBLE hides the voice-code view but keeps its layout space.
                this.activity.voiceCodeView.setVisibility(View.INVISIBLE);
                break;
            }
            case 20020: {
                activity.loadingHelper.showError(140);
                break;
            }
            case 0: {
                this.activity.loadingHelper.dismiss();
                this.activity.loadingHelper.setMessage("avatartoo_often");
                this.activity.loadingHelper.show();
                break;
            }
            default: {
                this.activity.loadingHelper.dismiss();
                this.activity.loadingHelper.setMessage("string_voice_code_fail_msg");
                this.activity.loadingHelper.show();
            }
        }
    }
}
