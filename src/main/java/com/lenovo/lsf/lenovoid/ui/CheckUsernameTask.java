/*
 * Checks on step two whether the name typed in newAccountInput is already taken before a code is
 * requested. The trimmed name is read in onPreExecute and sent to isAccountExist in the
 * background. Only result 103 goes on to startVerifyTask, and the progress dialog is left showing
 * for that next step. Every other result dismisses the dialog and shows an error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;

final class CheckUsernameTask extends AsyncTask
{

    private CheckUsernameTask(UpdateAccountNameActivityStepSecond hostActivity)
    {
        super();
        activity = hostActivity;
    }

    CheckUsernameTask(UpdateAccountNameActivityStepSecond hostActivity, byte unused)
    {
        this(hostActivity);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        username = activity.newAccountInput.getText().toString().trim();
    }

    protected final Object doInBackground(Object params[])
    {
        return Integer.valueOf(LenovoIdServerApi.isAccountExist(activity, username));
    }

    protected final void onPostExecute(Object result)
    {
    	int resultCode;
    	resultCode = ((Integer)result).intValue();
        UpdateAccountNameActivityStepSecond.clearCaptchaTask(activity);
        // 0 shows the name-exists dialog, 100 shows the pattern dialog, and any other code except
        // 103 shows the general login error.
        if (resultCode != 103)
        {
        	activity.progressDialog.dismiss();
        	UpdateAccountNameActivityStepSecond.clearProgressDialog(activity);
            if (resultCode == 0)
                ErrorDialogs.showDialog(activity, "string_username_has_exist");
            else
            if (resultCode == 100)
                ErrorDialogs.showDialog(activity, "string_account_pattern_is_wrong");
            else
                ErrorDialogs.showDialog(activity, "lenovouser_login_error23");
            return;
        } else
        {
            UpdateAccountNameActivityStepSecond.startVerifyTask(activity);
            return;
        }
    }

    final UpdateAccountNameActivityStepSecond activity;
    private String username;
}
