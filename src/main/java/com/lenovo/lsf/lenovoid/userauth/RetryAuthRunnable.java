/*
 * Runs on the UI thread after NormalAuthThread finishes. A "USS-0120" failure restarts the login
 * flow with the thread's own context, request id, listener and options. Any other result goes
 * straight to the listener.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.STInfo;

final class RetryAuthRunnable
    implements Runnable
{

    final  NormalAuthThread authThread;
    final  STInfo info;

    RetryAuthRunnable(NormalAuthThread normalAuthThread, STInfo stInfo)
    {
        authThread = normalAuthThread;
        info = stInfo;
    }

    @Override
    public final void run()
    {
        if(!info.isStinfo() && "USS-0120".equalsIgnoreCase(info.getErrorCode()))
            NormalSingleUserAuth.launchLogin(authThread.context, authThread.requestId, authThread.listener, authThread.options);
        else
            authThread.listener.onFinished(info);
    }
}
