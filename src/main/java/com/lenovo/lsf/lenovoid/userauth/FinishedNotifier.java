/*
 * Runnable that hands a stored STInfo to a listener when run. NormalSingleUserAuth.notifyListener
 * posts it with runOnUiThread so the callback runs on the UI thread.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

final class FinishedNotifier
    implements Runnable
{

    final OnSTInfoListener listener;
    final STInfo info;

    FinishedNotifier(OnSTInfoListener stInfoListener, STInfo stInfo)
    {
        listener = stInfoListener;
        info = stInfo;
    }

    public final void run()
    {
        listener.onFinished(info);
    }
}
