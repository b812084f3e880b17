/*
 * Requests a verification code for the name being verified in RealnameAuthActivity. The request
 * uses the signed-in account's stored TgtData and any captcha pair the activity holds.
 * onPreExecute loads the stored value on the UI thread, doInBackground sends the request with the
 * value 6, and onPostExecute acts on the integer result. A result of 160 opens the captcha dialog,
 * whose RealnameImageCodeCallback stores the entered pair and calls requestSmsCode to try again.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class RealnameCheckImageCodeTask extends AsyncTask {
    private RealnameCheckImageCodeTask(RealnameAuthActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String appKey = AppConstants.appKey;
        return LenovoIdServerApi.getVerifyCode(activity, activity.authName, 6, tgt, activity.captchaCode, activity.captchaSession);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // 0 clears the captcha pair and opens the second step. 140 shows the dialog's 140 error,
        // and 160 asks for a captcha. Any other code is shown raw in a toast; for example, 200
        // produces a toast reading 200.
        Integer resultCode = (Integer) result;
        RealnameAuthActivity.clearSendTask(activity);
        LenovoLogger.logDebug("RealnameAuthActivity", (new StringBuilder("checkImgCode result:")).toString() + resultCode);
        if (resultCode.intValue() == 0) {
            activity.progressHelper.dismiss();
            activity.captchaCode = null;
            activity.captchaSession = null;
            RealnameAuthActivity.openSecondStep(activity);
            return;
        }
        if (resultCode.intValue() == 140) {
            activity.progressHelper.showError(140);
            return;
        }
        if (resultCode.intValue() == 160) {
            activity.progressHelper.show();
            activity.progressHelper.setListener(new RealnameImageCodeCallback(this));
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

    RealnameCheckImageCodeTask(RealnameAuthActivity hostActivity, byte unused) {
        this(hostActivity);
    }

    final RealnameAuthActivity activity;
    private String tgt;
}
