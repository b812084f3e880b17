/*
 * Requests a voice verification code for the binding account and updates the captcha dialog from
 * the numeric result. doInBackground sends the first two execute parameters with currentAccount
 * and the number 12. onPostExecute calls clearBindTask, logs the code and chooses the dialog
 * message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class AccountBindingRegistVoiceCodeTask extends AsyncTask {
    final AccountBindingRegistActivity activity;

    private AccountBindingRegistVoiceCodeTask(AccountBindingRegistActivity hostActivity) {
        super();
        activity = hostActivity;
    }

    AccountBindingRegistVoiceCodeTask(AccountBindingRegistActivity hostActivity, byte flag) {
        this(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The parameters must be an actual String[] with at least two entries. Otherwise the cast
        // throws ClassCastException, and a shorter array throws when index 1 is read.
        String args[] = (String[])params;
        Integer resultCode = LenovoIdServerApi.getVoiceCode(activity, activity.currentAccount, args[0], args[1], 12);
        return resultCode;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer)result;
        AccountBindingRegistActivity.clearBindTask(activity);
        LenovoLogger.logError("AccountBindingRegistActivity", "voicecode:" + resultCode);
        switch(resultCode.intValue())
        {
        case 20020:
            // reported the same way as code 140
            activity.voiceCodeManager.showError(140);
            break;
        // 0 reopens the dialog with the avatartoo_often message and starts no countdown.
        case 0:
            activity.voiceCodeManager.dismiss();
            activity.voiceCodeManager.setMessage("avatartoo_often");
            activity.voiceCodeManager.show();
            break;
        // 1 is the only case that starts the countdown. The dialog shows
        // string_voice_code_subtitle and voiceCodeView is hidden, matching the verify-code success
        // path.
        case 1:
            activity.voiceCodeManager.dismiss();
            activity.voiceCodeManager.setMessage("string_voice_code_subtitle");
            activity.voiceCodeManager.show();
            activity.countdownHelper.start();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
            break;
        // Every other code, apart from 20020, reopens the dialog with string_voice_code_fail_msg.
        default:
            activity.voiceCodeManager.dismiss();
            activity.voiceCodeManager.setMessage("string_voice_code_fail_msg");
            activity.voiceCodeManager.show();
            break;
        }
    }

    @Override
    protected final void onPreExecute() {
    }
}
