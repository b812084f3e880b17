/*
 * Requests a verification code for the activity's current account in the background and reacts to
 * the server's code on the main thread. On result 160 the loading helper is shown with a
 * CaptchaCallback, which hands the user's captcha input to startCaptchaRequest. The activity's
 * task reference is cleared before the result is handled, and 135 and unknown codes end in error
 * dialogs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class CaptchaRequestTask extends AsyncTask<String, Integer, Integer> {
    final IncludeAreaCodeActivity activity;

    private CaptchaRequestTask(IncludeAreaCodeActivity activity) {
        super();
        this.activity = activity;
    }

    CaptchaRequestTask(IncludeAreaCodeActivity activity, byte unused) {
        this(activity);
    }

    protected final void onPreExecute() {
    }

    /**
     * params must carry at least two strings, passed as the last two arguments to getVerifyCode;
     * fewer throws ArrayIndexOutOfBoundsException on the worker thread.
     */
    protected final Integer doInBackground(String[] params) {
        String account = this.activity.currentAccount;
        String configValue = AppConstants.CONFIG_VALUE;
        return Integer.valueOf(LenovoIdServerApi.getVerifyCode(this.activity,
                account,
                2,
                null,
                params[0],
                params[1]));
    }

    protected final void onPostExecute(Integer result) {
        // The shared LoadingDialog is dismissed only while the activity is not finishing.
        if(!this.activity.isFinishing()) {
            LoadingDialog.dismiss();
        }

        IncludeAreaCodeActivity.clearAccountCheckTask(this.activity);
        switch (result) {
            case 0: {
                // On success the find-password confirm step starts with the same account, and the
                // loading helper is closed.
                IncludeAreaCodeActivity.startFindPasswordConfirm(this.activity, this.activity.currentAccount);
                this.activity.loadingHelper.dismiss();
                break;
            }
            case 160: {
                // the server asks for a captcha before sending the code
                this.activity.loadingHelper.show();
                this.activity.loadingHelper.setListener(new CaptchaCallback(this));
                break;
            }
            case 135: {
                ErrorDialogs.showDialog(this.activity, "string_invalid_param_request");
                break;
            }
            case 140: {
                // Passes the code itself, 140, to showError.
                this.activity.loadingHelper.showError(result.intValue());
                break;
            }
            default: {
                ErrorDialogs.showDialog(this.activity, "string_failed_get_captcha");
            }
        }
    }
}
