/*
 * Signs in again under the new name after ChangeAccountNameTask succeeds. onPreExecute shows a
 * loading dialog and stores Utility.getMetaData's result in savedPassword. doInBackground logs out
 * currentAccount, then logs in with newAccountName, newPassword, the account type derived from the
 * new name, and that stored value. onPostExecute makes the confirm button clickable again and
 * dismisses the dialog. On success it broadcasts CLOSE_SDK_ALL_ACTIVITIES; on failure it shows a
 * login-failure toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

final class UpdateAccountNameReloginTask extends AsyncTask
{

    private UpdateAccountNameReloginTask(UpdateAccountNameActivityStepForth hostActivity)
    {
        super();
        activity = hostActivity;
    }

    UpdateAccountNameReloginTask(UpdateAccountNameActivityStepForth hostActivity, byte unused)
    {
        this(hostActivity);
    }

    protected final void onPreExecute()
    {
    	LoadingDialog.show(activity,
                ResourceUtil.getResourceIdDirect(activity, "string", "com_lenovo_lsf_login_common_logining"));
        activity.savedPassword = Utility.getMetaData("lenovoid:realm", activity);
    }

    protected final Object doInBackground(Object params[])
    {
    	LenovoLogger.logDebug(activity.TAG, "user use different account transfer account logout");
    	NormalSingleUserAuthHelper.logout(activity, activity.currentAccount, false);
        int accountType = Utility.getAccountType(activity.newAccountName);
        return NormalSingleUserAuthHelper.loginWithPassword(activity, activity.newAccountName, activity.newPassword, accountType, activity.savedPassword);
    }

    protected final void onPostExecute(Object result)
    {
    	LoginResult loginResult = (LoginResult)result;
        activity.confirmButton.setClickable(true);
        LoadingDialog.dismiss();
        if (!loginResult.failed)
        {
            // Ask every open SDK activity of this package to close
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            // setPackage limits delivery to receivers in this app's package. When the package name
            // is null, the broadcast goes out without that limit.
            if (packageName != null)
            {
                intent.setPackage(packageName);
            }
            intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
            activity.sendBroadcast(intent);
        } else
        {
            Toast.makeText(activity, ResourceUtil.getResourceIdDirect(activity, "string", "com_lenovo_lsf_string_login_failuer"), Toast.LENGTH_SHORT).show();
        }
    }

    final UpdateAccountNameActivityStepForth activity;
}
