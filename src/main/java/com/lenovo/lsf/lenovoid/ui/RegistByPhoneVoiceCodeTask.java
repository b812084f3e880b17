/*
 * Asks the server for a voice verification code during the second phone registration step and
 * reports the outcome through the activity's timer dialog helper. onPreExecute reads the phone
 * number from the account field with its country code stripped. doInBackground sends it with two
 * string parameters to the voice code API. onPostExecute clears the activity's reference to the
 * task before acting on the returned integer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.Utility;

/**
 * Requests a voice verification code in the second step of
 * registering an account by phone.
 */
final class RegistByPhoneVoiceCodeTask extends AsyncTask {
    // 获取语音验证码
    final RegistByPhoneActivitySecondStep activity;

    /**
     * Written on the UI thread in onPreExecute and read in doInBackground.
     */
    String phoneNumber;

    private RegistByPhoneVoiceCodeTask(
            RegistByPhoneActivitySecondStep activity) {
        this.activity = activity;
    }

    RegistByPhoneVoiceCodeTask(RegistByPhoneActivitySecondStep activity,
            byte marker) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Parameters are cast to String[], so the task has to be started with a String array
        // holding at least two values.
        String[] args = (String[]) params;
        return LenovoIdServerApi.getVoiceCode(this.activity, this.phoneNumber,
                args[0], args[1], 1);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is unboxed directly, so the API must return a non-null Integer.
        int code = (Integer) result;
        RegistByPhoneActivitySecondStep.clearVoiceCodeTask(this.activity);
        LenovoLogger.logError("RegistByPhoneActivity", "voicecode:"
                + code);
        switch (code) {
            // For 20020 the helper shows its error state for the value 140.
            case 20020:
                this.activity.timerHelper.showError(140);
                break;
            case 0:
                activity.timerHelper.dismiss();
                activity.timerHelper.setMessage("avatartoo_often");
                activity.timerHelper.show();

                break;
            // Only on 1 does the countdown start and the voice code view get hidden; every other
            // result leaves the view as it was.
            case 1:

                this.activity.timerHelper.dismiss();
                this.activity.timerHelper
                        .setMessage("string_voice_code_subtitle");
                this.activity.timerHelper.show();

                this.activity.countDownTimer.start();
                activity.voiceCodeView.setVisibility(View.INVISIBLE);

                break;
            // Any other code, negatives included, shows the failure message.
            default:
                // 获取验证码失败,请重试
                this.activity.timerHelper.dismiss();
                this.activity.timerHelper
                        .setMessage("string_voice_code_fail_msg");
                this.activity.timerHelper.show();

                break;
        }
    }

    @Override
    protected final void onPreExecute() {
        this.phoneNumber = Utility.stripCountryCode(this.activity.accountEdit
                .getText().toString().trim());

    }
}
