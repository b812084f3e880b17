/*
 * Requests an SMS verify code for the new account name in the third step of the rename flow.
 * onPreExecute reads the stored TgtData for currentAccount. doInBackground sends it with
 * newAccountName, the number 4 and the pending captcha values. onPostExecute closes the loading
 * dialog, calls clearResendTask and reacts to the numeric result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class UpdateAccountNameStepThirdTask extends AsyncTask {
    final UpdateAccountNameActivityStepThird activity;
    /**
     * Filled on the UI thread in onPreExecute. It is keyed by currentAccount, while the request
     * names newAccountName.
     */
    protected String tgtData;

    private UpdateAccountNameStepThirdTask(UpdateAccountNameActivityStepThird hostActivity) {
        super();
        activity = hostActivity;
    }

    UpdateAccountNameStepThirdTask(UpdateAccountNameActivityStepThird hostActivity, byte flag) {
        this(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String source = AppConstants.source;
        // pendingAccountName and pendingVerifyCode stay null until a captcha is confirmed, and
        // they are cleared again after a success or a cancel.
        Integer resultCode = LenovoIdServerApi.getVerifyCode(activity, activity.newAccountName, 4, tgtData, activity.pendingAccountName, activity.pendingVerifyCode);
        return resultCode;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer)result;
        LoadingDialog.dismiss();
        UpdateAccountNameActivityStepThird.clearResendTask(activity);
        // 0 means sent. The captcha values are reset, smsHelper closes, the countdown starts and
        // voiceCodeView is hidden.
        if(resultCode.intValue() == 0)
        {
            activity.pendingAccountName = null;
            activity.pendingVerifyCode = null;
            activity.smsHelper.dismiss();
            activity.countdownTimer.start();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
        } else
        if(resultCode.intValue() == 160)
        {
            // 160 shows the captcha dialog with a listener tied to this task. 140 goes to
            // showError with that code, and any other result shows the string_failed_get_captcha
            // dialog.
            activity.smsHelper.show();
            activity.smsHelper.setListener(new UpdateAccountNameCaptchaListener(UpdateAccountNameStepThirdTask.this));
        } else
        if(resultCode.intValue() == 140)
            activity.smsHelper.showError(resultCode.intValue());
        else
            ErrorDialogs.showDialog(activity, "string_failed_get_captcha");
    }

    @Override
    protected final void onPreExecute() {
        AccountStorage.getInstance();
        UpdateAccountNameActivityStepThird storageContext = activity;
        UpdateAccountNameActivityStepThird accountHolder = activity;
        tgtData = AccountStorage.getUserOrStoredValue(storageContext, "TgtData", accountHolder.currentAccount);
    }

}
