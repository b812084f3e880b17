/*
 * Converts an STInfo result into the two-argument OnAuthenListener form: a success flag plus one
 * string.
 */
package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

final class AuthenListenerAdapter
    implements OnSTInfoListener
{


    final OnAuthenListener listener;
    final UserAuthManager manager;

    AuthenListenerAdapter(UserAuthManager authManager, OnAuthenListener authenListener)
    {
        manager = authManager;
        listener = authenListener;
    }

    public final void onFinished(STInfo stInfo)
    {
        // On success the string is the token from getSt, and on failure it is the error code. A
        // null listener gets nothing, but stInfo must not be null.
        String result = null;
        if(stInfo.isStinfo())
            result = stInfo.getSt();
        else
            result = stInfo.getErrorCode();
        if(listener != null)
            listener.onFinished(stInfo.isStinfo(), result);
    }
}
