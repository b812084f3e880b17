package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

/**
 * Sends the verify-code request for the real-name flow, including the image captcha answer if one
 * is set.
 */
final class RealnameCheckImageCodeTask extends AsyncTask {
    private RealnameCheckImageCodeTask(RealnameAuthActivity realnameauthactivity) {
        activity = realnameauthactivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // appKey is read here but not passed to the request.
        String appKey = AppConstants.appKey;
        return LenovoIdServerApi.getVerifyCode(activity, activity.authName, 6, tgt, activity.captchaCode, activity.captchaSession);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer integer = (Integer) obj;
        RealnameAuthActivity.clearSendTask(activity);
        LenovoLogger.logDebug("RealnameAuthActivity", (new StringBuilder("checkImgCode result:")).toString() + integer);
        // 0 means the code was sent, so the captcha is cleared and sendCode continues the flow.
        // 140 means a wrong captcha, and 160 means a captcha is required.
        if (integer.intValue() == 0) {
            activity.progressHelper.dismiss();
            activity.captchaCode = null;
            activity.captchaSession = null;
            RealnameAuthActivity.openSecondStep(activity);
            return;
        }
        if (integer.intValue() == 140) {
            activity.progressHelper.showError(140);
            return;
        }
        if (integer.intValue() == 160) {
            activity.progressHelper.show();
            activity.progressHelper.setListener(new RealnameImageCodeCallback(this));
            return;
        } else {
            // Any other result shows the raw number in a short toast.
            Toast.makeText(activity, String.valueOf(integer), 0).show();
            return;
        }
    }

    @Override
    protected final void onPreExecute() {
        AccountStorage.getInstance();
        // The stored TGT is read on the UI thread before the request and sent with it.
        tgt = AccountStorage.getUserOrStoredValue(activity, "TgtData", activity.curAccountName);
    }

    RealnameCheckImageCodeTask(RealnameAuthActivity realnameauthactivity, byte byte0) {
        this(realnameauthactivity);
    }

    final RealnameAuthActivity activity;
    private String tgt;
}
