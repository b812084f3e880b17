package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

/**
 * Asks for a voice verification code; params[0] and params[1] are forwarded as given.
 */
final class UpdateAccountNameVoiceCodeTask extends AsyncTask {
    final UpdateAccountNameActivityStepThird activity;

    private UpdateAccountNameVoiceCodeTask(UpdateAccountNameActivityStepThird uanastthird) {
        super();
        activity = uanastthird;
    }

    UpdateAccountNameVoiceCodeTask(UpdateAccountNameActivityStepThird uanastthird, byte flag) {
        this(uanastthird);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // Execute must be called with a String[] of at least two elements, or the cast or index
        // access throws.
        String as[] = (String[])aobj;
        Integer integer = LenovoIdServerApi.getVoiceCode(activity, activity.newAccountName, as[0], as[1], 4);
        return integer;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer integer = (Integer)obj;
        UpdateAccountNameActivityStepThird.clearVerifyTask(activity);
        LenovoLogger.logError("UpdateAccountNameActivityStepThird", "voicecode:" + integer);
        // Result 1 is the success case here, unlike the verify-code task where 0 means success.
        // Here 0 shows the "too often" message.
        switch(integer.intValue())
        {
        case 20020:
            // reported the same way as code 140
            activity.smsHelper.showError(140);
            break;
        // Dismissing before setMessage and show re-displays the dialog with the new text.
        case 0:
            activity.smsHelper.dismiss();
            activity.smsHelper.setMessage("avatartoo_often");
            activity.smsHelper.show();
            break;
        case 1:
            activity.smsHelper.dismiss();
            activity.smsHelper.setMessage("string_voice_code_subtitle");
            activity.smsHelper.show();
            // The countdown starts only on success, and the voice-code trigger is hidden while it
            // runs.
            activity.countdownTimer.start();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
            break;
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
