package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;

/**
 * Shared background call for requesting a type-4 verification code for newAccountName.
 */
class BaseCaptchaTask extends AsyncTask
{

    private BaseCaptchaTask(UpdateAccountNameActivityStepSecond updateaccountnameactivitystepsecond)
    {
        super();
        activity = updateaccountnameactivitystepsecond;
    }

    BaseCaptchaTask(UpdateAccountNameActivityStepSecond updateaccountnameactivitystepsecond, byte unused)
    {
        this(updateaccountnameactivitystepsecond);
    }

    protected final String getAnswer()
    {
        return answer;
    }

    /**
     * obj must be a String array whose first element is kept for getAnswer. The token is null
     * unless a subclass set it.
     */
    protected Object doInBackground(Object obj[])
    {
        String as[] = (String[])obj;
        answer = as[0];
        return LenovoIdServerApi.getVerifyCode(activity, activity.newAccountName, 4, token, activity.accountInput, activity.pendingAccountName);
    }

    final UpdateAccountNameActivityStepSecond activity;
    private String answer;
    protected String token;
}
