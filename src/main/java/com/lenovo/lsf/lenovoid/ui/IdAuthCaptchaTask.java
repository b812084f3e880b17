/*
 * Requests a verification code for identity checking, sending the stored TgtData and any captcha
 * values pending on the activity. Success clears those values and opens the second step. A 160
 * result shows the captcha dialog with an IdAuthCaptchaCallback, which stores new values and calls
 * startSafeVerify again.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class IdAuthCaptchaTask extends AsyncTask<String, Integer, Integer> {
    final IdAuthActivty activity;
    /**
     * Set from params[0] in the background and read by IdAuthCaptchaCallback to retry with the
     * same account.
     */
    String account;
    private String tgtData;

    IdAuthCaptchaTask(IdAuthActivty activty, byte b) {
        this(activty);
    }

    private IdAuthCaptchaTask(IdAuthActivty activty) {
        this.activity = activty;
    }

    protected final void onPreExecute() {
        AccountStorage instance = AccountStorage.getInstance();
        // Read before the background work starts, keyed by accountName rather than the account
        // passed in params.
        this.tgtData = AccountStorage.getUserOrStoredValue(this.activity, "TgtData", this.activity.accountName);
    }

    protected final Integer doInBackground(String... params) {
        int result;
        this.account = params[0];
        IdAuthActivty activty = this.activity;
        String account = this.account;
        String VALUE=AppConstants.VALUE;
        // The 12 is a fixed argument of this flow; pendingAccount and pendingSubUname hold
        // whatever the captcha dialog last stored.
        result = LenovoIdServerApi.getVerifyCode(this.activity, account,12, this.tgtData, this.activity.pendingAccount, this.activity.pendingSubUname);
        return Integer.valueOf(result);
    }

    protected final void onPostExecute(Integer result) {
        // Cleared first, so a new verification can start after any branch.
        this.activity.safeVerifyTask = null;
        LenovoLogger.logDebug("IdAuthActivty", "checkImgCode result:" + result);
        if (result.intValue() == 0) {
            this.activity.pendingAccount = null;
            this.activity.pendingSubUname = null;
            this.activity.utilityHelper.dismiss();
            IdAuthActivty.openSecondStep(this.activity);
        } else if (result.intValue() == 140) {
            this.activity.utilityHelper.showError(140);
        } else if (result.intValue() == 160) {
            this.activity.utilityHelper.show();
            this.activity.utilityHelper.setListener(new IdAuthCaptchaCallback(this));
        } else {
            // Every code not listed above shows the network error dialog.
            ErrorDialogs.showNetworkError(this.activity);
        }
    }
}
