/*
 * Asks the server for a verify code for the binding account and chooses the next UI step from the
 * numeric result. onPreExecute loads the stored TgtData for curAccountName. doInBackground sends
 * it with currentAccount, the number 12 and the activity's extraInfo and regionCode. onPostExecute
 * calls clearResendTask, logs the result and reacts to it.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;

final class AccountBindingRegistCheckImgCodeTask extends AsyncTask {
    final AccountBindingRegistActivity activity;
    /**
     * Filled on the UI thread in onPreExecute. It is looked up with curAccountName, while the
     * request itself names currentAccount.
     */
    private String tgtData;

    private AccountBindingRegistCheckImgCodeTask(AccountBindingRegistActivity hostActivity){
        super();
        activity = hostActivity;
    }

    AccountBindingRegistCheckImgCodeTask(AccountBindingRegistActivity hostActivity, byte flag) {
        this(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String source = AppConstants.source;
        // extraInfo and regionCode are set by AccountBindingRegistCheckImgCodeListener when a
        // captcha is confirmed. Both are cleared again after a success or a cancel.
        Integer resultCode = LenovoIdServerApi.getVerifyCode(activity, activity.currentAccount, 12, tgtData, activity.extraInfo, activity.regionCode);
        return resultCode;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer resultCode = (Integer)result;
        AccountBindingRegistActivity.clearResendTask(activity);
        LenovoLogger.logDebug("AccountBindingRegistActivity", "checkImgCode result:" + resultCode);
        // A result of 0 means the code was sent. The countdown starts, the captcha values are
        // cleared so later requests go without them, the dialog closes and voiceCodeView is
        // hidden. A result of 140 only shows that error in the dialog.
        if(resultCode.intValue() == 0)
        {
            activity.countdownHelper.start();
            activity.extraInfo = null;
            activity.regionCode = null;
            activity.voiceCodeManager.dismiss();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
        } else
        if(resultCode.intValue() == 140)
            activity.voiceCodeManager.showError(140);
        else
        if(resultCode.intValue() == 160)
        {
            // 160 opens the captcha dialog and attaches a listener bound to this task. Confirming
            // it stores the values and triggers a new request.
            activity.voiceCodeManager.show();
            activity.voiceCodeManager.setListener( new AccountBindingRegistCheckImgCodeListener(AccountBindingRegistCheckImgCodeTask.this));
        } else
        {
            // Any code other than 0, 140 or 160 is shown as a raw number in a toast. For example,
            // a result of 103 displays "103".
            Toast.makeText(activity, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * tgtData must be read here, on the UI thread, before doInBackground uses it.
     */
    @Override
    protected final void onPreExecute() {
        AccountStorage.getInstance();
        AccountBindingRegistActivity storageContext = activity;
        AccountBindingRegistActivity accountHolder = activity;
        tgtData = AccountStorage.getUserOrStoredValue(storageContext, "TgtData", accountHolder.curAccountName);
    }

}
