/*
 * Submits the account-name change for UpdateAccountNameActivityStepForth and handles the result.
 * onPreExecute makes the confirm button unclickable and loads the stored TgtData value into
 * pendingAccountName. doInBackground calls changeAccount with currentAccount, newPassword, the
 * country code, newAccountName, verifyCode and the source constant. On 0 it shows a success toast,
 * deletes the old account's photo file and starts UpdateAccountNameReloginTask. Any other result
 * makes the button clickable again and shows an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.AppConstants;
import com.lenovo.lsf.lenovoid.utility.ErrorDialogs;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;

final class ChangeAccountNameTask extends AsyncTask
{

    private ChangeAccountNameTask(UpdateAccountNameActivityStepForth hostActivity)
    {
        super();
        activity = hostActivity;
    }

    ChangeAccountNameTask(UpdateAccountNameActivityStepForth hostActivity, byte unused)
    {
        this(hostActivity);
    }

    protected final void onPreExecute()
    {
        activity.confirmButton.setClickable(false);
        AccountStorage.getInstance();
        activity.pendingAccountName = AccountStorage.getUserOrStoredValue(activity, "TgtData", activity.currentAccount);
    }

    protected final Object doInBackground(Object params[])
    {
        return Integer.valueOf(LenovoIdServerApi.changeAccount(activity, activity.currentAccount, activity.newPassword, Utility.getCountryCode(), activity.newAccountName, activity.verifyCode, AppConstants.source));
    }

    protected final void onPostExecute(Object response)
    {
        int result;
        result = (((Integer)response).intValue());
        this.activity.progressDialog.dismiss();
        UpdateAccountNameActivityStepForth.clearModifyTask(activity);
        if (result == 0)
        {
            Toast.makeText(activity.getBaseContext(), ResourceUtil.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_change_account_success"), Toast.LENGTH_LONG).show();
            try {
				File dir;
				// API 21 and above use the internal files directory. Older versions use the
				// external files directory, which can be null when that storage is unavailable;
				// this is why the null check follows.
				if (Build.VERSION.SDK_INT >= 21) {
					dir = this.activity.getFilesDir();
				} else {
					dir = this.activity.getExternalFilesDir(null);
				}
				if (dir != null) {
					// Remove the cached avatar of the old account name
					String photopath = dir.getPath() + "/.lenovo/"
							+ activity.currentAccount + ".jpg";				
					// For a files directory /d and currentAccount user1 the path is
					// /d/.lenovo/user1.jpg. isFile skips a missing path or a directory.
					File photo = new File(photopath);
					if (photo.isFile()) {
						photo.delete();
					}
				} else {
					LenovoLogger.logError(activity.TAG,
							"path of photo is error");
				}
			} catch (Exception e) {
				// Any exception while locating or deleting the photo is logged and ignored, so the
				// relogin still starts.
				LenovoLogger.logError(activity.TAG,
						"path of photo is error");
			}
            (new UpdateAccountNameReloginTask(activity, (byte)0)).execute(new Void[0]);
        } else
        if (result == 101)
        {
            // The button is made clickable again on failure so the user can retry. On success
            // UpdateAccountNameReloginTask does this.
            activity.confirmButton.setClickable(true);
            ErrorDialogs.showDialog(activity, "string_wrong_password");
        } else
        {
            activity.confirmButton.setClickable(true);
            // The resource name is built from the code, so result 205 looks up
            // com_lenovo_lsf_error_uss_0205. When the lookup gives no positive id, the
            // network-error dialog is shown instead.
            int messageId = ResourceUtil.getResourceIdDirect(activity.getBaseContext(), "string", (new StringBuilder("com_lenovo_lsf_error_uss_0")).append(result).toString());
            if (messageId > 0)
                activity.showToast(messageId);
            else
                ErrorDialogs.showNetworkError(activity);
            return;
        }
    }

    final UpdateAccountNameActivityStepForth activity;
}
