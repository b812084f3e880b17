package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

/**
 * Voice-code request for the real-name flow. It uses type 6, while the login flow uses 14.
 */
final class RealnameSecondVoiceCodeTask extends AsyncTask {
    private RealnameSecondVoiceCodeTask(RealnameAuthSecondActivity realnameauthsecondactivity) {
        activity = realnameauthsecondactivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        String[] params = (String[]) aobj;
        // params must hold at least the captcha code and session, or indexing throws.
        return LenovoIdServerApi.getVoiceCode(activity, activity.phoneNumber, params[0], params[1], 6);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer integer = (Integer) obj;
        activity.hideVoiceCodeProgress();
        LenovoLogger.logError("RealnameAuthSecondActivity", (new StringBuilder("voicecode:")).toString() + integer);
        // 0 shows the "too often" tip and 1 means the call was placed. 20020 marks a wrong
        // captcha, and other values show the failure tip.
        switch (integer.intValue()) {
            case 0:
                activity.captchaDialog.dismissCaptcha();
                activity.captchaDialog.setTipText("avatartoo_often");
                activity.captchaDialog.showCaptcha();
                return;

            case 1:
                activity.captchaDialog.dismissCaptcha();
                activity.captchaDialog.setTipText("string_voice_code_subtitle");
                activity.captchaDialog.showCaptcha();
                activity.countDownTimer.start();
                activity.voiceCodeLayout.setVisibility(4);
                return;

            case 20020:
                activity.captchaDialog.showCaptchaError(140);
                return;
        }
        activity.captchaDialog.dismissCaptcha();
        activity.captchaDialog.setTipText("string_voice_code_fail_msg");
        activity.captchaDialog.showCaptcha();
    }

    @Override
    protected final void onPreExecute() {
    }

    RealnameSecondVoiceCodeTask(RealnameAuthSecondActivity realnameauthsecondactivity, byte byte0) {
        this(realnameauthsecondactivity);
    }

    final RealnameAuthSecondActivity activity;
}
