/*
 * Binds a third-party sign-in to a Lenovo ID account on a background thread and hands the outcome
 * back to AccountBindingActivity. run reads the activity's fields, picks the overseas or domestic
 * bind call, and splits the reply into colon-separated parts. Replies that begin with "USS" go to
 * AccountBindingErrorRunnable on the UI thread. Any other reply finishes the activity with a
 * result Intent, which carries a service ticket when a rid was given.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

final class AccountBindingThread extends Thread {
    final AccountBindingActivity activity;
    final Toast toast;

    AccountBindingThread(final AccountBindingActivity activity, final Toast toast) {
        super();
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public final void run() {
        // Stored ticket data keyed by halfName; only the domestic bind call uses it.
        final String tgtData = AccountStorage.getInstance()
                .getUserOrStoredValue(activity, "TgtData", activity.halfName);
        final String response;
        if (SdkConfig.isOversea(activity)) {
            response = NormalSingleUserAuthHelper.bindThirdPartyId(activity, activity.email,
                    activity.password, activity.appKey, activity.accessToken, activity.name);
        } else {
            response = NormalSingleUserAuthHelper.bindThirdPartyAccount(activity, activity.email, activity.password, activity.appKey,
                    activity.thirdPartyName, tgtData, activity.rid,
                    "unknow", activity.halfName);
        }
        // Only the first three characters of the first part decide failure. A reply like
        // "USS-0123" counts as an error code, and any other prefix counts as success.
        String[] firstInfos = response.split(":");
        String isNetworking = firstInfos[0].substring(0, 3);
        // 当失败时返回的是错误的错误码
        if (isNetworking.equalsIgnoreCase("USS")) {
            activity.runOnUiThread(new AccountBindingErrorRunnable(this, firstInfos[0]));
        } else {
            LoadingDialog.dismiss();
            // Without a rid no service ticket is requested, and only the username is returned.
            if (activity.rid != null) {
                // On success the second colon-separated part is used as the account name for the
                // ticket request.
                String accountName = firstInfos[1];
                String protectAppSign = activity.appSign;
                STInfo info = NormalSingleUserAuthHelper.getServiceStInfo(activity, activity.rid, accountName, null,
                        activity.appPackageName, protectAppSign);
                String stOrStatus = info.isStinfo() ? info.getSt() : info.getErrorCode();
                // This code is returned under "st" as if it were a ticket, and the stored username
                // is not cleared.
                if ("USS-0195".equalsIgnoreCase(stOrStatus)) {
                    Intent result = new Intent();
                    result.putExtra("username", activity.email);
                    result.putExtra("st", stOrStatus);
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                } else {
                    if (stOrStatus.substring(0, 3).equalsIgnoreCase("USS")) {
                        String mifd;
                        // The first five characters are dropped, so "USS-0123" reaches the error
                        // manager as "123".
                        mifd = ErrorManager.getInstance().resolveErrorMessage(activity, stOrStatus.substring(5));
                        toast.setText(mifd);
                        toast.show();
                    } else {
                        // The stored username entry is cleared before the ticket and its time to
                        // live are returned.
                        AccountStorage.getInstance().clearEntry(activity, "UserName",
                                activity.email);
                        Intent result = new Intent();
                        result.putExtra("username", activity.email);
                        result.putExtra("st", stOrStatus);
                        result.putExtra("ttl", info.getStTTL());
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();
                    }
                }
            } else {
                AccountStorage.getInstance().clearEntry(activity, "UserName", activity.email);
                Intent result = new Intent();
                result.putExtra("username", activity.email);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            }
        }
    }
}
