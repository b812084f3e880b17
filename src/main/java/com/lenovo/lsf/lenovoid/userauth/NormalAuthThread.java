package com.lenovo.lsf.lenovoid.userauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

/**
 * Background token fetch for a known account; the result is normalised to a success with a token
 * or a failure with a code before the listener sees it.
 */
final class NormalAuthThread extends Thread
{

    final Context context;
    final String requestId;
    final boolean forceRefresh;
    final String accountName;
    final OnSTInfoListener listener;
    final Bundle options;

    NormalAuthThread(Context context1, String s, boolean flag, String s1, OnSTInfoListener onstinfolistener, Bundle bundle)
    {
        context = context1;
        requestId = s;
        forceRefresh = flag;
        accountName = s1;
        listener = onstinfolistener;
        options = bundle;
    }

    public final void run()
    {
        STInfo stinfo1;
        if(SdkConfig.isEnabled(context))
        {
            stinfo1 = SsoSingleUserAuth.getStData2(context, requestId, forceRefresh, null, null);
            stinfo1.isStinfo();
        } else
        if(forceRefresh)
            stinfo1 = NormalSingleUserAuthHelper.getStInfo(context, requestId, accountName, null);
        else
            stinfo1 = NormalSingleUserAuthHelper.getServiceStInfo(context, requestId, accountName, null, null, null);
        // A success without a token is turned into the failure "USS-C0207".
        if(stinfo1.isStinfo() && stinfo1.getSt() == null)
            stinfo1 = UserAuthHelper.buildStInfo(false, "USS-C0207", null);
        // A failure without a code becomes "USS-C1000", so errorcode below is never null.
        if(!stinfo1.isStinfo() && stinfo1.getErrorCode() == null)
            stinfo1 = UserAuthHelper.buildStInfo(false, "USS-C1000", null);
        if(!stinfo1.isStinfo())
        {
            String errorcode = stinfo1.getErrorCode();
            // "USS-0195" and empty codes leave ErrorManager alone. For other codes the first five
            // characters are dropped, so "USS-0120" is passed on as "0120". A code shorter than
            // five characters throws and is only logged.
            if(!errorcode.equalsIgnoreCase("USS-0195") && errorcode.length() != 0)
                try
                {
                    String s = errorcode.substring(5);
                    ErrorManager.getInstance().updateErrorFromCode(s, context);
                }
                catch(Exception exception)
                {
                    LenovoLogger.logError("NormalSingleUserAuth", errorcode);
                }
        } else
        {
            ErrorManager.getInstance().updateErrorFromCode("", context);
            // The return value is discarded; the call runs only for its side effects.
            NormalSingleUserAuth.getUserId(context);
        }
        // If posting to the Activity throws, the listener is never called.
        if(context instanceof Activity)
            try
            {
                ((Activity) (context)).runOnUiThread(new RetryAuthRunnable(this, stinfo1));
                return;
            }
            catch(Exception exception1)
            {
                LenovoLogger.logDebug("NormalSingleUserAuth", exception1.toString());
            }
        else
            listener.onFinished(stinfo1);
        return;
    }
}
