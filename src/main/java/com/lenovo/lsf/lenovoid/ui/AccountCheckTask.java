/*
 * Checks in the background whether the account typed on the pre-binding screen exists, then picks
 * the next step on the main thread from the server's code. 103 opens the registration-for-binding
 * screen, 0 shows an already-registered message, and every other value shows the account-pattern
 * error. The activity's stored task reference is cleared before branching.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountCheckTask extends AsyncTask<String, Integer, Integer> {
    final PreAccountBindingActivity activity;

    private AccountCheckTask(PreAccountBindingActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    AccountCheckTask(PreAccountBindingActivity activity, byte unused) {
        this(activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final Integer doInBackground(String[] params) {
        // Reads activity.inputValue on the worker thread, so that field must be set before execute
        // is called.
        return Integer.valueOf(LenovoIdServerApi.isAccountExist(this.activity, this.activity.inputValue));
    }

    protected final void onPostExecute(Integer result) {
        PreAccountBindingActivity.clearBindCheckTask(this.activity);
        if(result.intValue() == 103) {
            // Forwards the account, request id, third-party names and app key so the next screen
            // continues the same bind request; request code 8 tags its result for the activity.
            Intent intent = new Intent(this.activity, AccountBindingRegistActivity.class);
            intent.putExtra("current_account", this.activity.inputValue);
            intent.putExtra("rid", this.activity.requestId);
            intent.putExtra("thirdPartyName", this.activity.thirdPartyName);
            intent.putExtra("halfName", this.activity.halfName);
            intent.putExtra("appkey", this.activity.appKey);
            this.activity.startActivityForResult(intent, 8);
        }
        else if(result.intValue() == 0) {
            ErrorDialogs.showDialog(this.activity, this.activity.getStringResource("thirdbind_registed"));
        }
        else {
            result.intValue();
            ErrorDialogs.showDialog(this.activity, ResourceUtil.getResourceId(this.activity, "string", "string_account_pattern_is_wrong"));
        }
    }
}
