/*
 * Runs the third-party bind request in the background and turns the server's reply into feedback
 * on the host binding screen. onPreExecute shows a loading dialog and reads the stored TgtData for
 * the activity's halfName. doInBackground fetches an st into activity.stInfo and sends the bind
 * call with the activity's account, password, appKey, thirdPartyName, tgtData and halfName.
 * onPostExecute closes the dialog and looks at the first colon-separated field of the reply: a
 * field starting with USS picks an error dialog or toast, and anything else counts as success and
 * finishes the activity with RESULT_OK.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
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
 * The execute parameters are never read. All inputs come from the host activity's fields and from
 * tgtData, which is filled in before the background step runs.
 */
final class AccountBindingRegistBindTask extends AsyncTask {
    /**
     * Host screen. It supplies every request input, receives stInfo from the worker thread, and
     * owns the dialogs, toasts and result this task produces.
     */
    final AccountBindingRegistActivity activity;
    /**
     * Stored TgtData for the activity's halfName. It is read on the UI thread in onPreExecute and
     * then sent with the bind request.
     */
    String tgtData;

    private AccountBindingRegistBindTask(AccountBindingRegistActivity hostActivity) {
        super();
        activity = hostActivity;
    }

    AccountBindingRegistBindTask(AccountBindingRegistActivity hostActivity, byte flag) {
        this(hostActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The st is requested before the bind call, and on every run, even when requestId is null.
        // It is stored on the activity rather than returned, and onPostExecute reads it only when
        // requestId is set.
        activity.stInfo = NormalSingleUserAuth.fetchStForCurrentUser(activity, "idrealm.example", false);
        // The reply is returned as is. onPostExecute casts it to String and splits it, so getting
        // anything other than a String back here ends in a ClassCastException.
        Object response = NormalSingleUserAuthHelper.bindThirdPartyAccount(activity, activity.currentAccount, activity.password, activity.appKey, activity.thirdPartyName, tgtData, "idrealm.example", "unknow", activity.halfName);
        return response;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String)result;
        // Called before any branch is taken, so it runs for every outcome, error or success,
        // together with the dialog dismissal.
        AccountBindingRegistActivity.clearPasswordCheckTask(activity);
        LoadingDialog.dismiss();
        // Only the text before the first colon is inspected. For example, "USS-0101:detail" gives
        // token "USS-0101", and a reply with no colon uses the whole string.
        String parts[] = response.split(":");
        String token = parts[0];
        // Logged at error level for every reply, successful or not.
        LenovoLogger.logError("AccountBindingRegistActivity", "data :" + token);
        Intent intent;
        // The USS test ignores case, and so do most code comparisons below. For example,
        // "uss-0105" matches USS-0105 and shows the lenovouser_login_error3 dialog. Each listed
        // code maps to its own string resource.
        if(token.substring(0, 3).equalsIgnoreCase("USS"))
        {
            if(token.equalsIgnoreCase("USS-0100"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error7"));
            } else
            if(token.equalsIgnoreCase("USS-0101"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error2"));
            } else
            if(token.equalsIgnoreCase("USS-0103"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error1"));
            } else
            if(token.equalsIgnoreCase("USS-0151"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error6"));
            } else
            if(token.equalsIgnoreCase("USS-0111"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error8"));
            } else
            if(token.equalsIgnoreCase("USS-0105"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error3"));
            } else
            if(token.equalsIgnoreCase("USS-0135"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error10"));
            } else
            if(token.equalsIgnoreCase("USS-0110"))
            {
                // USS-0110, and USS-0999 just below, show a short toast instead of a dialog. The
                // text is loaded through the activity's Resources using the id that ResourceUtil
                // resolves.
                Context toastContext = activity;
                Resources resources = activity.getResources();
                Context resourceContext = activity;
                Toast.makeText(toastContext, resources.getString(ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
            } else
            if(token.equalsIgnoreCase("USS-0999"))
            {
                Context toastContext = activity;
                Resources resources = activity.getResources();
                Context resourceContext = activity;
                Toast.makeText(toastContext, resources.getString(ResourceUtil.getResourceId(resourceContext, "string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
            } else
            if(token.contains("USS-0191"))
            {
                // This branch alone uses contains, which is case-sensitive, so any token holding
                // USS-0191 lands here instead of needing an exact match.
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "account_link_third_accout_timeout"));
            } else
            if(token.equalsIgnoreCase("USS-0193"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "account_binding_error"));
            } else
            if(token.equalsIgnoreCase("USS-0194"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "account_has_binding_antheor"));
            } else
            if(token.equalsIgnoreCase("USS-0195"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "thirdaccount_has_binding_antheor_lenovoid"));
            } else
            if(token.equalsIgnoreCase("USS-0170"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_register_error3"));
            } else
            if(token.equalsIgnoreCase("USS-0210"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error11"));
            } else
            if(token.equalsIgnoreCase("USS-0220"))
            {
                AccountBindingRegistActivity dialogOwner = this.activity;
                AccountBindingRegistActivity resourceContext = this.activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error12"));
            } else
            if(token.equalsIgnoreCase("USS-0126"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "error_hadbind"));
            }else
            if(token.equalsIgnoreCase("USS-0128"))
            {
                AccountBindingRegistActivity dialogOwner = activity;
                AccountBindingRegistActivity resourceContext = activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error23"));
            } else
            {
                // Any USS code not listed above falls back to the lenovouser_login_error20 dialog.
                // In every USS branch the activity stays open.
                AccountBindingRegistActivity dialogOwner = this.activity;
                AccountBindingRegistActivity resourceContext = this.activity;
                AccountBindingRegistActivity.showErrorDialog(dialogOwner, ResourceUtil.getResourceId(resourceContext, "string", "lenovouser_login_error20"));
            }
        } else
        {
            // A reply whose first three characters are not USS is a bind success. With requestId
            // set, the result also depends on the stInfo fetched in doInBackground. Without
            // requestId, only the username goes back.
            if(activity.requestId != null)
            {
                // isStinfo chooses between the st and the st error code. For example, an error
                // code "USS-0101" falls through to the toast branch below.
                if(activity.stInfo.isStinfo())
                {
                    // token is overwritten here, so from now on it holds the st or its error code, not
                    // the bind response.
                    token = activity.stInfo.getSt();
                } else
                {
                    token = activity.stInfo.getErrorCode();
                }
                // An st error code of USS-0195 still finishes with RESULT_OK. The code itself is
                // placed under the st extra, and no ttl is added.
                if("USS-0195".equalsIgnoreCase(token))
                {
                    intent = new Intent();
                    intent.putExtra("username", activity.currentAccount);
                    intent.putExtra("st", token);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else
                if(token.substring(0, 3).equalsIgnoreCase("USS"))
                {
                    // The first five characters are dropped before lookup. For example, "USS-0101"
                    // becomes "101", and ErrorManager turns that into the toast text. The activity
                    // is not finished on this path.
                    token = ErrorManager.getInstance().resolveErrorMessage(activity, token.substring(5));
                    Toast.makeText(activity, token, Toast.LENGTH_SHORT).show();
                } else{
                    // A real st was obtained. clearEntry is called for the UserName key and
                    // currentAccount, and then the username, st and ttl are returned with
                    // RESULT_OK.
                    AccountStorage.getInstance();
                    AccountBindingRegistActivity storageContext = activity;
                    AccountBindingRegistActivity accountHolder = activity;
                    AccountStorage.clearEntry(storageContext, "UserName", accountHolder.currentAccount);
                    intent = new Intent();
                    intent.putExtra("username", this.activity.currentAccount);
                    intent.putExtra("st", token);
                    // The ttl extra is added only on this path.
                    intent.putExtra("ttl", activity.stInfo.getStTTL());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }

            } else
            {
                // Without requestId the same UserName entry is cleared, and only the username is
                // returned with RESULT_OK. A "success" toast is shown before the activity
                // finishes.
                AccountStorage.getInstance();
                AccountBindingRegistActivity storageContext = activity;
                AccountBindingRegistActivity accountHolder = activity;
                AccountStorage.clearEntry(storageContext, "UserName", accountHolder.currentAccount);
                intent = new Intent();
                intent.putExtra("username", activity.currentAccount);
                activity.setResult(Activity.RESULT_OK, intent);
                Toast.makeText(activity, "success", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so tgtData is set before the bind request reads
     * it. The loading dialog it opens is closed in onPostExecute.
     */
    @Override
    protected final void onPreExecute() {
        AccountBindingRegistActivity dialogOwner = activity;
        AccountBindingRegistActivity stringSource = activity;
        LoadingDialog.show(dialogOwner, stringSource.getStringResource("account_binding_progress_description"));
        AccountStorage.getInstance();
        AccountBindingRegistActivity storageContext = activity;
        AccountBindingRegistActivity accountHolder = activity;
        // The lookup key is halfName, the same value later passed to the bind call.
        tgtData = AccountStorage.getUserOrStoredValue(storageContext, "TgtData", accountHolder.halfName);
    }

}
