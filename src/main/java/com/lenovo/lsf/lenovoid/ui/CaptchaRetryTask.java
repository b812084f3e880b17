/*
 * Requests a code for the new account name on step two by extending BaseCaptchaTask. onPreExecute
 * fills the inherited token, and onPostExecute branches on the server result.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class CaptchaRetryTask extends BaseCaptchaTask
{

	private CaptchaRetryTask(UpdateAccountNameActivityStepSecond hostActivity)
    {
        super(hostActivity, (byte)0);
        updateActivity = hostActivity;
    }

	CaptchaRetryTask(UpdateAccountNameActivityStepSecond hostActivity, byte unused)
    {
        this(hostActivity);
    }

    protected final void onPreExecute()
    {
        AccountStorage.getInstance();
        // Runs on the UI thread before the base doInBackground reads token. The value is the
        // stored TgtData entry for currentAccount.
        token = AccountStorage.getUserOrStoredValue(updateActivity, "TgtData", updateActivity.currentAccount);
    }

    protected final void onPostExecute(Object result)
    {
        int resultCode = ((Integer)result).intValue();
        UpdateAccountNameActivityStepSecond.clearVerifyTask(updateActivity);
        // A failed dismiss is only logged, so the cleanup and branching below still run.
        try {
			updateActivity.progressDialog.dismiss();
		} catch (Exception e) {
			LenovoLogger.logDebug("UpdateAccountNameActivityStepSecond", e.toString());
		}
        UpdateAccountNameActivityStepSecond.clearProgressDialog(updateActivity);
        if (resultCode == 0)
        {
            updateActivity.accountInput = null;
            updateActivity.pendingAccountName = null;
            updateActivity.queryHelper.dismiss();
            // getAnswer returns the first execute argument, so newAccountName becomes whatever
            // string the caller passed to execute.
            updateActivity.newAccountName = getAnswer();
            UpdateAccountNameActivityStepSecond.startStepThird(updateActivity);
            return;
        }
        // Result 160 opens the query helper with a CaptchaRetryCallback, whose confirm retries
        // through startVerifyTask.
        if (resultCode == 160) {
			updateActivity.queryHelper.show();
			updateActivity.queryHelper
					.setListener(new CaptchaRetryCallback(this));
			return;
		}
        if (resultCode == 140)
        {
            updateActivity.queryHelper.showError(resultCode);
            return;
        } else
        {
            ErrorDialogs.showDialog(updateActivity, "string_failed_get_captcha");
            return;
        }
    }

    final UpdateAccountNameActivityStepSecond updateActivity;
}
