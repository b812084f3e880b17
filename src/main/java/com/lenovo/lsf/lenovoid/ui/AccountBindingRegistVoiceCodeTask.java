package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

/**
 * Same as the voice-code task for account names, but with request type 12 and currentAccount.
 */
final class AccountBindingRegistVoiceCodeTask extends AsyncTask {
    final AccountBindingRegistActivity activity;

    private AccountBindingRegistVoiceCodeTask(AccountBindingRegistActivity abrenrolactivity) {
        super();
        activity = abrenrolactivity;
    }

    AccountBindingRegistVoiceCodeTask(AccountBindingRegistActivity abrenrolactivity, byte flag) {
        this(abrenrolactivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // params must be a String[] with at least two entries.
        String as[] = (String[])aobj;
        Integer integer = LenovoIdServerApi.getVoiceCode(activity, activity.currentAccount, as[0], as[1], 12);
        return integer;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer integer = (Integer)obj;
        AccountBindingRegistActivity.clearBindTask(activity);
        LenovoLogger.logError("AccountBindingRegistActivity", "voicecode:" + integer);
        // 1 means sent, 0 means the request was too frequent, and 20020 is shown as error 140.
        switch(integer.intValue())
        {
        case 20020:
            // reported the same way as code 140
            activity.voiceCodeManager.showError(140);
            break;
        case 0:
            activity.voiceCodeManager.dismiss();
            activity.voiceCodeManager.setMessage("avatartoo_often");
            activity.voiceCodeManager.show();
            break;
        // Only on success is the countdown started and the voice-code trigger hidden.
        case 1:
            activity.voiceCodeManager.dismiss();
            activity.voiceCodeManager.setMessage("string_voice_code_subtitle");
            activity.voiceCodeManager.show();
            activity.countdownHelper.start();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
            break;
        // Any other code shows the failure message inside the same dialog.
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
