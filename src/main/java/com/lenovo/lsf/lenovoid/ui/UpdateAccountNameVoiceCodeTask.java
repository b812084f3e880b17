/*
 * Requests a voice verification code for newAccountName in the rename flow and updates smsHelper
 * from the result. The first two execute parameters are passed to getVoiceCode along with the
 * number 4. onPostExecute calls clearVoiceCodeTask, logs the code and chooses the dialog message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class UpdateAccountNameVoiceCodeTask extends AsyncTask {
    final UpdateAccountNameActivityStepThird activity;

    private UpdateAccountNameVoiceCodeTask(UpdateAccountNameActivityStepThird hostActivity) {
        super();
        activity = hostActivity;
    }

    UpdateAccountNameVoiceCodeTask(UpdateAccountNameActivityStepThird hostActivity, byte flag) {
        this(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The parameters must be an actual String[] with at least two entries. Otherwise the cast
        // or the index 1 read throws.
        String args[] = (String[])params;
        Integer resultCode = LenovoIdServerApi.getVoiceCode(activity, activity.newAccountName, args[0], args[1], 4);
        return resultCode;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer)result;
        UpdateAccountNameActivityStepThird.clearVoiceCodeTask(activity);
        LenovoLogger.logError("UpdateAccountNameActivityStepThird", "voicecode:" + resultCode);
        switch(resultCode.intValue())
        {
        case 20020:
            // reported the same way as code 140
            activity.smsHelper.showError(140);
            break;
        // 0 reopens the dialog with the avatartoo_often message and starts no countdown.
        case 0:
            activity.smsHelper.dismiss();
            activity.smsHelper.setMessage("avatartoo_often");
            activity.smsHelper.show();
            break;
        // 1 is the only case that starts the countdown. The dialog shows
        // string_voice_code_subtitle and voiceCodeView is hidden, matching the SMS success path.
        case 1:
            activity.smsHelper.dismiss();
            activity.smsHelper.setMessage("string_voice_code_subtitle");
            activity.smsHelper.show();
            activity.countdownTimer.start();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
            break;
        // Any other result, apart from 20020, reopens the dialog with string_voice_code_fail_msg.
        default:
            activity.smsHelper.dismiss();
            activity.smsHelper.setMessage("string_voice_code_fail_msg");
            activity.smsHelper.show();
            break;
        }
    }

    @Override
    protected final void onPreExecute() {
    }

}
