/*
 * Requests an SMS registration captcha for a phone number on the second phone registration step,
 * then updates the screen from the server's code. The number comes in as the first execute
 * argument. onPreExecute opens a sending progress view. onPostExecute closes it, clears the task
 * reference and turns the reply into resultCode.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.RegistResult;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

import java.util.Locale;

final class SendCaptchaTask extends AsyncTask {
    final RegistByPhoneActivitySecondStep activity;
    /**
     * 0 on success; otherwise the number that follows the "USS" prefix of the reply code.
     */
    int resultCode;

    private SendCaptchaTask(final RegistByPhoneActivitySecondStep activity) {
        super();
        this.activity = activity;
    }

    SendCaptchaTask(final RegistByPhoneActivitySecondStep activity, byte ignored) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String[] para;
        para = (String[]) params;
        // para[0] is the phone number passed to execute.
        return LenovoIdServerApi.getRegistByPhoneVC(activity.getBaseContext(),
                para[0], activity.rid, activity.appPackageName);
    }

    @Override
    protected final void onPostExecute(Object result) {
        RegistResult ret = (RegistResult) result;
        RegistByPhoneActivitySecondStep.clearSendCodeTask(activity);
        RegistByPhoneActivitySecondStep.updateProgress(activity, 1, "close");

        String code = ret.getCode();
        String errorCode = code.toLowerCase(Locale.US);
        errorCode = errorCode.replace("-", "_");
        LenovoLogger.logError("RegistByPhoneActivity", code);
        // Any code without a "USS" prefix counts as success. For "USS-0140", the lowercased
        // "uss_0140" gives "0140" from index 4, which parses as 140.
        if (errorCode != null && errorCode.substring(0, 3).equalsIgnoreCase("USS")) {
            resultCode = Integer.valueOf(errorCode.substring(4));
        } else {
            resultCode = 0;
        }
        LenovoLogger.logError("RegistByPhoneActivity", "ret--" + resultCode);
        if (resultCode == 0) {
            // On success, rid and appPackageName are cleared, the code entry view is shown and
            // countDownTimer starts.
            activity.rid = null;
            activity.appPackageName = null;
            activity.loginButton.setVisibility(View.INVISIBLE);
            activity.phoneCodeView.setVisibility(View.VISIBLE);
            activity.countDownTimer.start();
            activity.timerHelper.dismiss();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
        } else if (resultCode == 140) {
            activity.timerHelper.showError(resultCode);
        } else if (resultCode == 160) {
            // For 160 the timerHelper dialog is shown, and its listener calls back into this task.
            activity.timerHelper.show();
            activity.timerHelper.setListener(new RegistByPhoneCaptchaCallback(this));
        } else {
            ErrorDialogs.showNetworkError(activity);
        }

    }

    @Override
    protected final void onPreExecute() {
        RegistByPhoneActivitySecondStep.updateProgress(activity, 0, "string_sending_captch");
    }
}
