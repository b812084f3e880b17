/*
 * Requests a verification code for the find-password account in the background and acts on the
 * numeric result on the UI thread. The two params go straight to the server call together with the
 * activity's account. A 160 result reopens the helper dialog with a FindPasswordCaptchaCallback,
 * whose confirm calls startSendCode again, so the request can repeat until a different result
 * comes back.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordCaptchaTask extends AsyncTask<String, Integer, Integer> {
    final FindPasswordConfirmActivity activity;

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    FindPasswordCaptchaTask(FindPasswordConfirmActivity findPasswordConfirmActivity, byte b) {
        this(findPasswordConfirmActivity);
    }

    private FindPasswordCaptchaTask(FindPasswordConfirmActivity findPasswordConfirmActivity) {
        this.activity = findPasswordConfirmActivity;
    }

    /**
     * Callers must pass at least two strings, or reading params[1] throws.
     */
    protected final Integer doInBackground(String... params) {
        String mFlag = params[0];
        String mText = params[1];
        FindPasswordConfirmActivity findPasswordConfirmActivity= this.activity;
        String account = this.activity.account;
        String VALUE=AppConstants.VALUE;
        // The 2 and the null are fixed arguments for this flow, and the account comes from the
        // activity field, not from params.
        return LenovoIdServerApi.getVerifyCode(findPasswordConfirmActivity, account,2, null, mFlag, mText);
    }

    protected final void onPostExecute(Integer result) {
        // The loading dialog is left alone when the activity is already finishing.
        if (!this.activity.isFinishing()) {
            LoadingDialog.dismiss();
        }
        // Cleared before any branch runs, so a new send can be started whatever the result.
        this.activity.sendCodeTask = null;
        // Success starts the resend countdown, closes the helper and hides the voice-code view.
        if (result == 0) {
            this.activity.countdown.start();
            this.activity.helper.dismiss();
            this.activity.voiceCodeView.setVisibility(View.INVISIBLE);
        } else if (result == 135) {
            this.activity.showToast(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_invalid_param_request"));
        } else if (result == 140) {
            this.activity.helper.showError(result);
        } else if (result == 160) {
            this.activity.helper.show();
            this.activity.helper.setListener(new FindPasswordCaptchaCallback(this));
        } else {
            ErrorDialogs.showDialog(this.activity,ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_failed_get_captcha"));
        }
    }
}
