/*
 * Requests a voice verification call for the name on RealnameAuthSecondActivity, taking the
 * captcha id and input as its two string parameters. The result is reported through the activity's
 * progress dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class RealnameSecondVoiceCodeTask extends AsyncTask {
    private RealnameSecondVoiceCodeTask(RealnameAuthSecondActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object args[]) {
        // Callers must pass at least two strings. params[0] and params[1] go to the request in
        // that order, together with the value 6.
        String[] params = (String[]) args;
        return LenovoIdServerApi.getVoiceCode(activity, activity.authName, params[0], params[1], 6);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer) result;
        RealnameAuthSecondActivity.clearVoiceCodeTask(activity);
        LenovoLogger.logError("RealnameAuthSecondActivity", (new StringBuilder("voicecode:")).toString() + resultCode);
        // 0 shows the too-often message. 1 shows the voice-code notice, starts the countdown and
        // hides the voice option. 20020 shows the dialog's 140 error, and every other code falls
        // out of the switch to the failure message. Message branches dismiss first, so the dialog
        // reappears with the new text.
        switch (resultCode.intValue()) {
            case 0:
                activity.progressHelper.dismiss();
                activity.progressHelper.setMessage("avatartoo_often");
                activity.progressHelper.show();
                return;

            case 1:
                activity.progressHelper.dismiss();
                activity.progressHelper.setMessage("string_voice_code_subtitle");
                activity.progressHelper.show();
                activity.countdown.start();
                activity.voiceCodeView.setVisibility(View.INVISIBLE);
                return;

            case 20020:
                activity.progressHelper.showError(140);
                return;
        }
        activity.progressHelper.dismiss();
        activity.progressHelper.setMessage("string_voice_code_fail_msg");
        activity.progressHelper.show();
    }

    @Override
    protected final void onPreExecute() {
    }

    RealnameSecondVoiceCodeTask(RealnameAuthSecondActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    final RealnameAuthSecondActivity activity;
}
