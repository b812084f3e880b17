/*
 * Wraps an OnSTInfoListener so that the result it receives is passed to
 * NormalSingleUserAuth.notifyListener with the stored context. For an Activity context, that call
 * delivers the result on the UI thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

final class AuthResultForwarder
    implements OnSTInfoListener
{

    final Context context;
    final OnSTInfoListener listener;

    AuthResultForwarder(Context callerContext, OnSTInfoListener stInfoListener)
    {
        context = callerContext;
        listener = stInfoListener;
    }

    public final void onFinished(STInfo stInfo)
    {
        NormalSingleUserAuth.notifyListener(context, listener, stInfo);
    }
}
