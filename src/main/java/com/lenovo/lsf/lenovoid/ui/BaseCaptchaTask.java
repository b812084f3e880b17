package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;

/**
 * Shared background call for requesting a type-4 verification code for newAccountName.
 */
class BaseCaptchaTask extends AsyncTask
{

    private BaseCaptchaTask(UpdateAccountNameActivityStepSecond hostActivity)
    {
        super();
        activity = hostActivity;
    }

    BaseCaptchaTask(UpdateAccountNameActivityStepSecond hostActivity, byte unused)
    {
        this(hostActivity);
    }

    protected final String getAnswer()
    {
        return answer;
    }

    /**
     * params must be a String array whose first element is kept for getAnswer. The token is null
     * unless a subclass set it.
     */
    protected Object doInBackground(Object params[])
    {
        String args[] = (String[])params;
        answer = args[0];
        return LenovoIdServerApi.getVerifyCode(activity, activity.newAccountName, 4, token, activity.accountInput, activity.pendingAccountName);
    }

    final UpdateAccountNameActivityStepSecond activity;
    private String answer;
    protected String token;
}
