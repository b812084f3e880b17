package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Fetches an st and binds the third-party account. The response text decides between showing an
 * error and finishing the activity with a result.
 */
final class AccountBindingRegistBindTask extends AsyncTask {
    final AccountBindingRegistActivity activity;
    String tgtData;

    private AccountBindingRegistBindTask(AccountBindingRegistActivity abrenrolactivity) {
        super();
        activity = abrenrolactivity;
    }

    AccountBindingRegistBindTask(AccountBindingRegistActivity abrenrolactivity, byte flag) {
        this(abrenrolactivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // The st is fetched before binding and stored on the activity, and onPostExecute reads it
        // when requestId is set.
        activity.stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity, "idrealm.example", false);
        Object obj = NormalSingleUserAuthHelper.bindThirdPartyAccount(activity, activity.currentAccount, activity.password, activity.appKey, activity.thirdPartyName, tgtData, "idrealm.example", "unknow", activity.halfName);
        return obj;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String response = (String)obj;
        AccountBindingRegistActivity.clearPasswordCheckTask(activity);
        LoadingDialog.dismiss();
        // Only the text before the first ':' is used as the code. For example, "USS-0101:x" gives
        // "USS-0101".
        String as[] = response.split(":");
        String s = as[0];
        LenovoLogger.logError("AccountBindingRegistActivity", "data :" + s);
        Intent intent;
        // substring(0, 3) throws if that text has fewer than three characters, for example an
        // empty response.
        if(s.substring(0, 3).equalsIgnoreCase("USS"))
        {
            if(s.equalsIgnoreCase("USS-0100"))
            {
                AccountBindingRegistActivity abrenrolactivity3 = activity;
                AccountBindingRegistActivity abrenrolactivity4 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity3, ResourceUtil.getResourceId(abrenrolactivity4, "string", "lenovouser_login_error7"));
            } else
            if(s.equalsIgnoreCase("USS-0101"))
            {
                AccountBindingRegistActivity abrenrolactivity2 = activity;
                AccountBindingRegistActivity abrenrolactivity5 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity2, ResourceUtil.getResourceId(abrenrolactivity5, "string", "lenovouser_login_error2"));
            } else
            if(s.equalsIgnoreCase("USS-0103"))
            {
                AccountBindingRegistActivity abrenrolactivity6 = activity;
                AccountBindingRegistActivity abrenrolactivity7 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity6, ResourceUtil.getResourceId(abrenrolactivity7, "string", "lenovouser_login_error1"));
            } else
            if(s.equalsIgnoreCase("USS-0151"))
            {
                AccountBindingRegistActivity abrenrolactivity8 = activity;
                AccountBindingRegistActivity abrenrolactivity9 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity8, ResourceUtil.getResourceId(abrenrolactivity9, "string", "lenovouser_login_error6"));
            } else
            if(s.equalsIgnoreCase("USS-0111"))
            {
                AccountBindingRegistActivity abrenrolactivity10 = activity;
                AccountBindingRegistActivity abrenrolactivity11 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity10, ResourceUtil.getResourceId(abrenrolactivity11, "string", "lenovouser_login_error8"));
            } else
            if(s.equalsIgnoreCase("USS-0105"))
            {
                AccountBindingRegistActivity abrenrolactivity12 = activity;
                AccountBindingRegistActivity abrenrolactivity13 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity12, ResourceUtil.getResourceId(abrenrolactivity13, "string", "lenovouser_login_error3"));
            } else
            if(s.equalsIgnoreCase("USS-0135"))
            {
                AccountBindingRegistActivity abrenrolactivity14 = activity;
                AccountBindingRegistActivity abrenrolactivity15 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity14, ResourceUtil.getResourceId(abrenrolactivity15, "string", "lenovouser_login_error10"));
            } else
            if(s.equalsIgnoreCase("USS-0110"))
            {
                Context context5 = activity;
                Resources resources5 = activity.getResources();
                Context context6 = activity;
                Toast.makeText(context5, resources5.getString(ResourceUtil.getResourceId(context6, "string", "lenovouser_onekey_imeiinvalid")), 0).show();
            } else
            if(s.equalsIgnoreCase("USS-0999"))
            {
                Context context1 = activity;
                Resources resources1 = activity.getResources();
                Context context2 = activity;
                Toast.makeText(context1, resources1.getString(ResourceUtil.getResourceId(context2, "string", "psauthen_text20")), 0).show();
            } else
            if(s.contains("USS-0191"))
            {
                AccountBindingRegistActivity abrenrolactivity16 = activity;
                AccountBindingRegistActivity abrenrolactivity17 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity16, ResourceUtil.getResourceId(abrenrolactivity17, "string", "account_link_third_accout_timeout"));
            } else
            if(s.equalsIgnoreCase("USS-0193"))
            {
                AccountBindingRegistActivity abrenrolactivity18 = activity;
                AccountBindingRegistActivity abrenrolactivity19 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity18, ResourceUtil.getResourceId(abrenrolactivity19, "string", "account_binding_error"));
            } else
            if(s.equalsIgnoreCase("USS-0194"))
            {
                AccountBindingRegistActivity abrenrolactivity20 = activity;
                AccountBindingRegistActivity abrenrolactivity21 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity20, ResourceUtil.getResourceId(abrenrolactivity21, "string", "account_has_binding_antheor"));
            } else
            if(s.equalsIgnoreCase("USS-0195"))
            {
                AccountBindingRegistActivity abrenrolactivity22 = activity;
                AccountBindingRegistActivity abrenrolactivity23 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity22, ResourceUtil.getResourceId(abrenrolactivity23, "string", "thirdaccount_has_binding_antheor_lenovoid"));
            } else
            if(s.equalsIgnoreCase("USS-0170"))
            {
                AccountBindingRegistActivity abrenrolactivity24 = activity;
                AccountBindingRegistActivity abrenrolactivity25 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity24, ResourceUtil.getResourceId(abrenrolactivity25, "string", "lenovouser_register_error3"));
            } else
            if(s.equalsIgnoreCase("USS-0210"))
            {
                AccountBindingRegistActivity abrenrolactivity26 = activity;
                AccountBindingRegistActivity abrenrolactivity27 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity26, ResourceUtil.getResourceId(abrenrolactivity27, "string", "lenovouser_login_error11"));
            } else
            if(s.equalsIgnoreCase("USS-0220"))
            {
                AccountBindingRegistActivity activity1 = this.activity;
                AccountBindingRegistActivity abrenrolactivity = this.activity;
                AccountBindingRegistActivity.showErrorDialog(activity1, ResourceUtil.getResourceId(abrenrolactivity, "string", "lenovouser_login_error12"));
            } else
            if(s.equalsIgnoreCase("USS-0126"))
            {
                AccountBindingRegistActivity abrenrolactivity28 = activity;
                AccountBindingRegistActivity abrenrolactivity29 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity28, ResourceUtil.getResourceId(abrenrolactivity29, "string", "error_hadbind"));
            }else
            if(s.equalsIgnoreCase("USS-0128"))
            {
                AccountBindingRegistActivity abrenrolactivity30 = activity;
                AccountBindingRegistActivity abrenrolactivity31 = activity;
                AccountBindingRegistActivity.showErrorDialog(abrenrolactivity30, ResourceUtil.getResourceId(abrenrolactivity31, "string", "lenovouser_login_error23"));
            } else
            {
                // Unknown USS codes fall back to one generic error string.
                AccountBindingRegistActivity activity2 = this.activity;
                AccountBindingRegistActivity abrenrolactivity = this.activity;
                AccountBindingRegistActivity.showErrorDialog(activity2, ResourceUtil.getResourceId(abrenrolactivity, "string", "lenovouser_login_error20"));
            }
        } else
        {
            // With requestId set, the result carries the st from stInfo. Without it, only the
            // username is returned.
            if(activity.requestId != null)
            {
                if(activity.stInfo.isStinfo())
                {
                    // s is overwritten here, so from now on it holds the st or its error code, not
                    // the bind response.
                    s = activity.stInfo.getSt();
                } else
                {
                    s = activity.stInfo.getErrorCode();
                }
                // USS-0195 from stInfo still finishes with RESULT_OK (-1) and puts the code itself
                // in "st".
                if("USS-0195".equalsIgnoreCase(s))
                {
                    intent = new Intent();
                    intent.putExtra("username", activity.currentAccount);
                    intent.putExtra("st", s);
                    activity.setResult(-1, intent);
                    activity.finish();
                } else
                if(s.substring(0, 3).equalsIgnoreCase("USS"))
                {
                    // Drops the first five characters. For example, "USS-0103" becomes "0103"
                    // before lookup.
                    s = ErrorManager.getInstance().resolveErrorMessage(activity, s.substring(5));
                    Toast.makeText(activity, s, 0).show();
                } else{
                    // The saved UserName entry for currentAccount is cleared before a successful
                    // finish.
                    AccountStorage.getInstance();
                    AccountBindingRegistActivity abrenrolactivity32 = activity;
                    AccountBindingRegistActivity abrenrolactivity33 = activity;
                    AccountStorage.clearEntry(abrenrolactivity32, "UserName", abrenrolactivity33.currentAccount);
                    intent = new Intent();
                    intent.putExtra("username", this.activity.currentAccount);
                    intent.putExtra("st", s);
                    intent.putExtra("ttl", activity.stInfo.getStTTL());
                    activity.setResult(-1, intent);
                    activity.finish();
                }

            } else
            {
                AccountStorage.getInstance();
                AccountBindingRegistActivity abrenrolactivity34 = activity;
                AccountBindingRegistActivity abrenrolactivity35 = activity;
                AccountStorage.clearEntry(abrenrolactivity34, "UserName", abrenrolactivity35.currentAccount);
                intent = new Intent();
                intent.putExtra("username", activity.currentAccount);
                activity.setResult(-1, intent);
                Toast.makeText(activity, "success", 0).show();
                activity.finish();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        AccountBindingRegistActivity abrenrolactivity = activity;
        AccountBindingRegistActivity abrenrolactivity1 = activity;
        // The loading dialog is shown here and dismissed in onPostExecute.
        LoadingDialog.show(abrenrolactivity, abrenrolactivity1.getStringResource("account_binding_progress_description"));
        AccountStorage.getInstance();
        AccountBindingRegistActivity abrenrolactivity2 = activity;
        AccountBindingRegistActivity abrenrolactivity3 = activity;
        // The stored value is keyed by halfName, which is also the last argument of the bind call.
        tgtData = AccountStorage.getUserOrStoredValue(abrenrolactivity2, "TgtData", abrenrolactivity3.halfName);
    }

}
