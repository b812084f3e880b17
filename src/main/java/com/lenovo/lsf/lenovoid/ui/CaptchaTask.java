/*
 * Starts the area-code flow: it snapshots the trimmed phone input, checks in the background
 * whether that account exists, and on code 0 hands over to startCaptchaRequest with the activity's
 * currentAccount and bindAccount. Other codes show an error dialog; 100 and unknown codes share
 * the account-pattern message while 103 shows a separate no-account string. The shared
 * LoadingDialog is shown in onPreExecute and dismissed once the result arrives.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class CaptchaTask extends AsyncTask<String, Integer, Integer> {
    final IncludeAreaCodeActivity activity;
    private String accountName;

    private CaptchaTask(IncludeAreaCodeActivity activity) {
        super();
        this.activity = activity;
    }

    CaptchaTask(IncludeAreaCodeActivity activity, byte unused) {
        this(activity);
    }

    protected final void onPreExecute() {
        // Read on the main thread before the background step, so doInBackground works on a fixed
        // copy rather than on a view that may change.
        this.accountName = this.activity.phoneInput.getText().toString().trim();
        LoadingDialog.show(this.activity, this.activity.getStringResource("string_getting_captcha"));
    }

    protected final Integer doInBackground(String[] params) {
        return Integer.valueOf(LenovoIdServerApi.isAccountExist(this.activity, this.accountName));
    }

    protected final void onPostExecute(Integer result) {
        IncludeAreaCodeActivity.clearAreaCodeTask(this.activity);
        LenovoLogger.logDebug("IncludeAreaCodeActivity", String.valueOf(result));
        LoadingDialog.dismiss();
        switch (result) {
            case 0: {
                // Uses currentAccount rather than the accountName just checked, so currentAccount
                // must already hold the account to send.
                IncludeAreaCodeActivity.startCaptchaRequest(this.activity, this.activity.currentAccount,
                        activity.bindAccount);
                return;
            }
            case 100: {
                ErrorDialogs.showDialog(this.activity, ResourceUtil.getResourceId(this.activity, "string", "string_account_pattern_is_wrong"));
                return;
            }
            case 103: {
                // Looked up with getResourceIdDirect and the prefixed name, unlike the other
                // branches.
                ErrorDialogs.showDialog(this.activity, ResourceUtil.getResourceIdDirect(this.activity, "string", "com_lenovo_lsf_string_no_account"));
                return;
            }
            default: {
                ErrorDialogs.showDialog(this.activity, ResourceUtil.getResourceId(this.activity, "string", "string_account_pattern_is_wrong"));
            }
        }
    }
}
