/*
 * Runnable that calls NormalSingleUserAuthHelper.clearSession with a fixed context and request id,
 * so the call can run later or on another thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

final class ClearSessionRunnable
    implements Runnable
{

    final Context context;
    final String requestId;

    ClearSessionRunnable(Context callerContext, String rid)
    {
        context = callerContext;
        requestId = rid;
    }

    public final void run()
    {
        NormalSingleUserAuthHelper.clearSession(context, requestId);
    }
}
