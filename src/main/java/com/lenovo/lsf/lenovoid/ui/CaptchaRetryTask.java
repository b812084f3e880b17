package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

/**
 * Requests a code for the new name and reacts to captcha results through queryHelper.
 */
final class CaptchaRetryTask extends BaseCaptchaTask
{

	private CaptchaRetryTask(UpdateAccountNameActivityStepSecond hostActivity)
    {
        super(hostActivity, (byte)0);
        activity2 = hostActivity;
    }

	CaptchaRetryTask(UpdateAccountNameActivityStepSecond hostActivity, byte unused)
    {
        this(hostActivity);
    }

    protected final void onPreExecute()
    {
        AccountStorage.getInstance();
        // The token is loaded before doInBackground, which sends it with the request.
        token = AccountStorage.getUserOrStoredValue(activity2, "TgtData", activity2.currentAccount);
    }

    protected final void onPostExecute(Object result)
    {
        int resultCode = ((Integer)result).intValue();
        UpdateAccountNameActivityStepSecond.clearVerifyTask(activity2);
        // The dismiss is wrapped so that an exception from it does not skip the state updates
        // below.
        try {
			activity2.progressDialog.dismiss();
		} catch (Exception e) {
			LenovoLogger.logDebug("UpdateAccountNameActivityStepSecond", e.toString());
		}
        UpdateAccountNameActivityStepSecond.clearProgressDialog(activity2);
        if (resultCode == 0)
        {
            // The captcha answer is cleared after success so that it is not sent again.
            activity2.accountInput = null;
            activity2.pendingAccountName = null;
            activity2.queryHelper.dismiss();
            // The name sent with the request is recorded only after a successful result.
            activity2.newAccountName = getAnswer();
            UpdateAccountNameActivityStepSecond.startStepThird(activity2);
            return;
        }
        // 160 means a captcha is required. The callback retries the step once the user confirms.
        if (resultCode == 160) {
			activity2.queryHelper.show();
			activity2.queryHelper
					.setListener(new CaptchaRetryCallback(this));
			return;
		}
        if (resultCode == 140)
        {
            activity2.queryHelper.showError(resultCode);
            return;
        } else
        {
            ErrorDialogs.showDialog(activity2, "string_failed_get_captcha");
            return;
        }
    }

    final UpdateAccountNameActivityStepSecond activity2;
}
