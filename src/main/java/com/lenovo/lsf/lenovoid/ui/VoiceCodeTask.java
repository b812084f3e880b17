/*
 * Requests a voice verification call for the phone number on PsLoginPhoneCodeActivity, with the
 * captcha id and input as its two string parameters. The outcome is shown in the activity's SMS
 * dialog. onPreExecute refreshes activity.phoneNumber from the input field on the UI thread, so
 * the background request sends the current number.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class VoiceCodeTask extends AsyncTask {
    private VoiceCodeTask(PsLoginPhoneCodeActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object args[]) {
        String[] params = (String[]) args;
        // Logs params[0]. Callers must pass at least two strings, since params[1] is also read.
        LenovoLogger.logError("PsLoginPhoneCodeActivity", "\u4F20\u5165\u56FE\u5F62\u6821\u9A8C\u7801" + params[0]);
        return LenovoIdServerApi.getVoiceCode(activity, activity.phoneNumber, params[0], params[1], 14);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer) result;
        PsLoginPhoneCodeActivity.clearVoiceCodeTask(activity);
        LoadingDialog.dismiss();
        LenovoLogger.logError("PsLoginPhoneCodeActivity", (new StringBuilder("voicecode:")).toString() + resultCode);
        // 0 shows the too-often message. 1 shows the voice-code notice, starts the countdown and
        // hides the voice option. 20020 shows error 140, and any other code shows the failure
        // message. Message branches dismiss first, so the dialog reappears with the new text.
        switch (resultCode.intValue()) {
            case 0:
                activity.smsSender.dismiss();
                activity.smsSender.setMessage("avatartoo_often");
                activity.smsSender.show();
                return;

            case 1:
                activity.smsSender.dismiss();
                activity.smsSender.setMessage("string_voice_code_subtitle");
                activity.smsSender.show();
                activity.countdownHelper.start();
                activity.voiceCodeView.setVisibility(View.INVISIBLE);
                return;

            case 20020:
                activity.smsSender.showError(140);
                return;
        }
        activity.smsSender.dismiss();
        activity.smsSender.setMessage("string_voice_code_fail_msg");
        activity.smsSender.show();
    }

    @Override
    protected final void onPreExecute() {
        activity.phoneNumber = Utility.stripCountryCode(activity.accountInput.getText().toString().trim());
    }

    VoiceCodeTask(PsLoginPhoneCodeActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    final PsLoginPhoneCodeActivity activity;
}
