/*
 * Asks the server to deliver the code for the find-password account by voice, using the dialog
 * values given as params. It shows the outcome through the activity's helper dialog. Only result 1
 * starts the countdown and hides the voice-code view, and 20020 is shown as the helper's 140
 * error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class FindPasswordVoiceCodeTask extends AsyncTask<String, Integer, Integer> {
    final FindPasswordConfirmActivity activity;

    FindPasswordVoiceCodeTask(FindPasswordConfirmActivity findPasswordConfirmActivity, byte b) {
        this(findPasswordConfirmActivity);
    }

    private FindPasswordVoiceCodeTask(FindPasswordConfirmActivity findPasswordConfirmActivity) {
        this.activity = findPasswordConfirmActivity;
    }

    /**
     * Does nothing, so no loading dialog appears during this request.
     */
    protected final void onPreExecute() {
    }

    /**
     * Needs two params; with fewer, reading params[1] throws.
     */
    protected final Integer doInBackground(String... params) {
        String mFlag = params[0];
        String mText = params[1];
        FindPasswordConfirmActivity findPasswordConfirmActivity= this.activity;
        // The trailing 2 is a fixed argument of this flow.
        return LenovoIdServerApi.getVoiceCode(findPasswordConfirmActivity, findPasswordConfirmActivity.account, mFlag, mText,2);
    }

    protected final void onPostExecute(Integer result) {
        // Cleared first, so a new voice request can be made after any branch.
        this.activity.verifyCodeTask = null;
        // Logged at error level for every result, success included.
        LenovoLogger.logError("FindPasswordConfirmActivity", "voicecode:" + result);
        switch (result) {
            // Result 0 shows the message keyed "avatartoo_often", not the success path.
            case 0:
                // Each message case dismisses the helper, sets the new message, then shows it
                // again, in that order.
                this.activity.helper.dismiss();
                this.activity.helper.setMessage("avatartoo_often");
                this.activity.helper.show();
                return;
            case 1:
                this.activity.helper.dismiss();
                this.activity.helper.setMessage("string_voice_code_subtitle");
                this.activity.helper.show();
                this.activity.countdown.start();
                this.activity.voiceCodeView.setVisibility(View.INVISIBLE);
                return;
            case 20020:
                this.activity.helper.showError(140);
                return;
            default:
                this.activity.helper.dismiss();
                this.activity.helper.setMessage("string_voice_code_fail_msg");
                this.activity.helper.show();
                return;
        }
    }
}
