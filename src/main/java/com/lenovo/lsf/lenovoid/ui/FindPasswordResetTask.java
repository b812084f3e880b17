/*
 * Sends the new password with the account and the verification code to the server and branches on
 * the integer result. On success it either returns the credentials at once in the binding flow or
 * starts the login task. Result 140 finishes with that code and the typed password; the other
 * codes show a toast while the screen stays open.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordResetTask extends AsyncTask<String, Integer, Integer> {
    final FindPasswordFinalActivity activity;

    FindPasswordResetTask(FindPasswordFinalActivity findPasswordFinalActivity, byte b) {
        this(findPasswordFinalActivity);
    }

    private FindPasswordResetTask(FindPasswordFinalActivity findPasswordFinalActivity) {
        this.activity = findPasswordFinalActivity;
    }

    protected final void onPreExecute() {
        // Copied here on the UI thread so doInBackground need not touch the view; every later step
        // reads the new password from this field.
        this.activity.pendingCaptcha = this.activity.passwordInput.getText().toString();
        LoadingDialog.show(this.activity, this.activity.getStringResource("realname_authing"));
    }

    protected final Integer doInBackground(String... params) {
        FindPasswordFinalActivity findPasswordFinalActivity = this.activity;
        String account = this.activity.account;
        String captcha = this.activity.captcha;
        String password = this.activity.pendingCaptcha;
        String VALUE=AppConstants.VALUE;
        // captcha is the verification code field, and pendingCaptcha is the new password.
        return LenovoIdServerApi.modifyPassword(findPasswordFinalActivity, account, captcha, password);
    }

    protected final void onPostExecute(Integer result) {
        // Cleared first, so another reset can start whichever branch follows.
        this.activity.submitTask = null;
        LoadingDialog.dismiss();
        this.activity.progressDialog.dismiss();
        if (result == 0) {
            // In the binding flow, result 3 carries the name and new password, and no login is
            // attempted here.
            if (this.activity.isBinding) {
                Intent mIntent = new Intent();
                mIntent.putExtra("UserName", this.activity.account);
                mIntent.putExtra("Password", this.activity.pendingCaptcha);
                this.activity.setResult(3, mIntent);
                this.activity.finish();
                return;
            }
            FindPasswordFinalActivity.startLoginTask(this.activity);
        } else if (result == 103) {
            this.activity.showToast(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_no_account"));
        } else if (result == 140) {
            // The password goes back under "pwd", the same key the confirm screen uses when
            // starting this activity.
            Intent data = new Intent().putExtra("pwd", this.activity.pendingCaptcha);
            this.activity.setResult(140, data);
            this.activity.finish();
        } else if (result == 111) {
            this.activity.showToast(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_invalid_account"));
        } else if (result == 135) {
            this.activity.showToast(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_invalid_param_request"));
        } else if (result == 151) {
            this.activity.showToast(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_repeated_request_failed"));
        } else {
            // Any code not listed falls to the generic failure toast.
            this.activity.showToast(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_get_back_password_failed"));
        }
    }
}
