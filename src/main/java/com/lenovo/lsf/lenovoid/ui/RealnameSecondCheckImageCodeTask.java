/*
 * Requests a new verification code for the second real-name step. The request uses the account's
 * stored TgtData and any captcha pair held by RealnameAuthSecondActivity. onPreExecute loads the
 * stored value on the UI thread, doInBackground sends the request with the value 6, and
 * onPostExecute handles the integer result. A 160 result opens the captcha dialog with
 * RealnameSecondImageCodeCallback, which stores the entered pair and calls startResendTask to
 * retry with it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class RealnameSecondCheckImageCodeTask extends AsyncTask {
    private RealnameSecondCheckImageCodeTask(RealnameAuthSecondActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String appKey = AppConstants.appKey;
        return LenovoIdServerApi.getVerifyCode(activity, activity.authName, 6, tgt, activity.captchaCode, activity.captchaSession);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer) result;
        RealnameAuthSecondActivity.clearResendTask(activity);
        LenovoLogger.logDebug("RealnameAuthSecondActivity", (new StringBuilder("checkImgCode result:")).toString() + resultCode);
        // Success clears the captcha pair, starts the resend countdown and hides the voice-code
        // option. 140 shows the dialog's 140 error. Codes other than 0, 140 and 160 appear raw in
        // a toast.
        if (resultCode.intValue() == 0) {
            activity.countdown.start();
            activity.captchaCode = null;
            activity.captchaSession = null;
            activity.progressHelper.dismiss();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
            return;
        }
        if (resultCode.intValue() == 140) {
            activity.progressHelper.showError(140);
            return;
        }
        if (resultCode.intValue() == 160) {
            activity.progressHelper.show();
            activity.progressHelper.setListener(new RealnameSecondImageCodeCallback(this));
            return;
        } else {
            Toast.makeText(activity, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected final void onPreExecute() {
        AccountStorage.getInstance();
        tgt = AccountStorage.getUserOrStoredValue(activity, "TgtData", activity.curAccountName);
    }

    RealnameSecondCheckImageCodeTask(RealnameAuthSecondActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    final RealnameAuthSecondActivity activity;
    private String tgt;
}
