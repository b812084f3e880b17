/*
 * Background thread that gets a service token for the current account and reports it to a
 * listener. It takes the SSO path when SdkConfig is enabled, otherwise getStInfo for a forced
 * refresh or getServiceStInfo for a normal fetch. It then normalises the result so that a success
 * has a token and a failure has a code, and updates ErrorManager from that code. For an Activity
 * context, delivery goes through RetryAuthRunnable on the UI thread, which can send a "USS-0120"
 * failure to the login flow.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

final class NormalAuthThread extends Thread
{

    final Context context;
    final String requestId;
    final boolean forceRefresh;
    final String accountName;
    final OnSTInfoListener listener;
    final Bundle options;

    NormalAuthThread(Context callerContext, String rid, boolean refresh, String currentAccountName, OnSTInfoListener stInfoListener, Bundle bundle)
    {
        context = callerContext;
        requestId = rid;
        forceRefresh = refresh;
        accountName = currentAccountName;
        listener = stInfoListener;
        options = bundle;
    }

    public final void run()
    {
        STInfo stInfo;
        if(SdkConfig.isEnabled(context))
        {
            // A null listener makes getStData2 run the blocking syncGetStData on this worker
            // thread and return its result.
            stInfo = SsoSingleUserAuth.getStData2(context, requestId, forceRefresh, null, null);
            stInfo.isStinfo();
        } else
        if(forceRefresh)
            stInfo = NormalSingleUserAuthHelper.getStInfo(context, requestId, accountName, null);
        else
            stInfo = NormalSingleUserAuthHelper.getServiceStInfo(context, requestId, accountName, null, null, null);
        // A success that carries no token is turned into a "USS-C0207" failure.
        if(stInfo.isStinfo() && stInfo.getSt() == null)
            stInfo = UserAuthHelper.buildStInfo(false, "USS-C0207", null);
        // A failure without a code becomes "USS-C1000", so errorCode below is never null.
        if(!stInfo.isStinfo() && stInfo.getErrorCode() == null)
            stInfo = UserAuthHelper.buildStInfo(false, "USS-C1000", null);
        if(!stInfo.isStinfo())
        {
            String errorCode = stInfo.getErrorCode();
            // The first five characters are dropped before ErrorManager is updated: "USS-0120"
            // becomes "120". "USS-0195" and empty codes are skipped. A code shorter than five
            // characters throws in substring and is only logged.
            if(!errorCode.equalsIgnoreCase("USS-0195") && errorCode.length() != 0)
                try
                {
                    String shortCode = errorCode.substring(5);
                    ErrorManager.getInstance().updateErrorFromCode(shortCode, context);
                }
                catch(Exception exception)
                {
                    LenovoLogger.logError("NormalSingleUserAuth", errorCode);
                }
        } else
        {
            // On success the ErrorManager error is reset with an empty code. getUserId is then
            // called, and its return value is not used.
            ErrorManager.getInstance().updateErrorFromCode("", context);
            NormalSingleUserAuth.getUserId(context);
        }
        // With an Activity context the result is posted to the UI thread and run returns. If
        // posting throws, the exception is logged and the listener is not called. Any other
        // context gets the listener called directly on this worker thread.
        if(context instanceof Activity)
            try
            {
                ((Activity) (context)).runOnUiThread(new RetryAuthRunnable(this, stInfo));
                return;
            }
            catch(Exception exception)
            {
                LenovoLogger.logDebug("NormalSingleUserAuth", exception.toString());
            }
        else
            listener.onFinished(stInfo);
        return;
    }
}
