/*
 * Requests a verification code on the second identity step using the stored TgtData and the saved
 * captcha values, then updates the screen from the numeric result. Success clears the saved
 * values, starts the countdown and hides the voice-code view. A 160 result reopens the captcha
 * dialog with an IdAuthSecondCaptchaCallback, which saves new values and calls requestVoiceCode to
 * retry.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class IdAuthSecondCaptchaTask extends AsyncTask<String, Integer, Integer> {
    final IdAuthActivtySecond activity;
    private String tgtData;

    IdAuthSecondCaptchaTask(IdAuthActivtySecond activtySecond, byte b) {
        this(activtySecond);
    }

    private IdAuthSecondCaptchaTask(IdAuthActivtySecond activtySecond) {
        this.activity = activtySecond;
    }

    protected final void onPreExecute() {
        AccountStorage instance = AccountStorage.getInstance();
        // Looked up by currentAccount, while the request in doInBackground uses the account field.
        this.tgtData = AccountStorage.getUserOrStoredValue(this.activity, "TgtData", this.activity.currentAccount);
    }

    /**
     * params are not read; every input comes from the activity and from tgtData.
     */
    protected final Integer doInBackground(String... params) {
        int result;
        IdAuthActivtySecond activtySecond= this.activity;
        String account = this.activity.account;
        String VALUE=AppConstants.VALUE;
        // The 12 is a fixed argument of this flow.
        result = LenovoIdServerApi.getVerifyCode(this.activity, account,12, this.tgtData, this.activity.savedCode, this.activity.savedAccount);
        return Integer.valueOf(result);
    }

    protected final void onPostExecute(Integer result) {
        // Runs before any branch, so the activity can start another request.
        IdAuthActivtySecond.clearVoiceCodeTask(this.activity);
        LenovoLogger.logDebug("IdAuthActivtySecond", "checkImgCode result:" + result);
        if (result.intValue() == 0) {
            this.activity.savedCode = null;
            this.activity.savedAccount = null;
            this.activity.loadingHelper.dismiss();
            this.activity.countDownHelper.start();
            this.activity.voiceCodeView.setVisibility(View.INVISIBLE);
        } else if (result.intValue() == 140) {
            this.activity.loadingHelper.showError(140);
        } else if (result.intValue() == 160) {
            this.activity.loadingHelper.show();
            this.activity.loadingHelper.setListener(new IdAuthSecondCaptchaCallback(this));
        } else {
            // Every code not listed above shows the network error dialog.
            ErrorDialogs.showNetworkError(this.activity);
        }
    }
}
