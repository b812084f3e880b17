/*
 * Signs the user in after a password reset and returns the outcome to the caller of the final
 * activity. In the background it logs out a different signed-in account, picks a sign-in type and
 * logs in with the new password held in pendingCaptcha. When login works and rid is set, it also
 * fetches a service token for the package. On the UI thread it sets result 2 on failure, or 3 with
 * name, password and token extras, then finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class FindPasswordLoginTask extends AsyncTask<String, Integer, LoginResult> {
    final FindPasswordFinalActivity activity;
    /**
     * st and ttl are filled only in onPostExecute, from stInfo.
     */
    private String st = null;
    private String ttl = null;
    /**
     * Starts as a fresh STInfo, so when the token fetch is skipped onPostExecute reads this
     * default object.
     */
    private STInfo stInfo = new STInfo();

    FindPasswordLoginTask(FindPasswordFinalActivity findPasswordFinalActivity, byte b) {
        this(findPasswordFinalActivity);
    }

    private FindPasswordLoginTask(FindPasswordFinalActivity findPasswordFinalActivity) {
        this.activity = findPasswordFinalActivity;
    }

    /**
     * The loading dialog stays up until onPostExecute dismisses it.
     */
    protected final void onPreExecute() {
        LoadingDialog.show(this.activity,ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_lenovouser_login_progess"));
    }

    protected final LoginResult doInBackground(String... params) {
        String currentUser = NormalSingleUserAuth.getCurrentAccountName(this.activity);
        // Only a non-empty current user that differs, ignoring case, is logged out; the same
        // account or no account keeps the session.
        if (!this.activity.account.equalsIgnoreCase(currentUser) && !TextUtils.isEmpty(currentUser)) {
            LenovoLogger.logDebug("FindPasswordFinalActivity", "user use different account find password logout");
            NormalSingleUserAuthHelper.logout(this.activity, currentUser, false);
        }
        FindPasswordFinalActivity findPasswordFinalActivity = this.activity;
        int type = Utility.getSignInType(findPasswordFinalActivity, this.activity.account);
        LenovoLogger.logDebug("FindPasswordFinalActivity", "type:  " + type);
        // A stored type of 0 is replaced by one derived from the account string itself.
        if (type == 0) {
            type = Utility.getAccountType(this.activity.account);
            LenovoLogger.logDebug("FindPasswordFinalActivity", "after type:  " + type);
        }
        FindPasswordFinalActivity findPasswordFinalActivity2= this.activity;
        // pendingCaptcha holds the new password typed on this screen, copied there by
        // FindPasswordResetTask before the reset.
        LoginResult loginResult = NormalSingleUserAuthHelper.loginWithPassword(findPasswordFinalActivity2,this.activity.account, this.activity.pendingCaptcha, type, this.activity.rid);
        // A failed login or an empty rid skips the token fetch and returns the login result
        // unchanged.
        if (loginResult.failed || TextUtils.isEmpty(this.activity.rid)) {
            return loginResult;
        }
        // The name is read again after login, so the token is fetched for the account now signed
        // in.
        String myuid = NormalSingleUserAuth.getCurrentAccountName(this.activity);
        FindPasswordFinalActivity findPasswordFinalActivity3= this.activity;
        this.stInfo = NormalSingleUserAuth.fetchSt(findPasswordFinalActivity3, this.activity.rid, myuid, true, this.activity.packageName);
        return loginResult;
    }

    protected final void onPostExecute(LoginResult result) {
        LoadingDialog.dismiss();
        this.activity.progressDialog.dismiss();
        this.activity.checkCaptchaTask = null;
        // A failed login still finishes the activity, with result code 2 and no data.
        if (result.failed) {
            Toast.makeText(this.activity, this.activity.getString(ResourceUtil.getResourceIdDirect(this.activity,"string","com_lenovo_lsf_string_login_failuer")), Toast.LENGTH_SHORT).show();
            this.activity.setResult(2);
        } else {
            Intent mIntent = new Intent();
            mIntent.putExtra("UserName", this.activity.account);
            mIntent.putExtra("Password", this.activity.pendingCaptcha);
            if (this.stInfo.isStinfo()) {
                this.st = this.stInfo.getSt();
                this.ttl = this.stInfo.getStTTL();
            } else {
                // Without a token, the error code is sent under the "st" extra and no ttl is
                // added.
                this.st = this.stInfo.getErrorCode();
            }
            // Null values are left out rather than stored as null extras.
            if (this.st != null) {
                mIntent.putExtra("st", this.st);
            }
            if (this.ttl != null) {
                mIntent.putExtra("ttl", this.ttl);
            }
            this.activity.setResult(3, mIntent);
        }
        this.activity.finish();
    }
}
