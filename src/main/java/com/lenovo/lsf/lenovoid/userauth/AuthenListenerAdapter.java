package com.lenovo.lsf.lenovoid.userauth;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

/**
 * Adapts an STInfo result to OnAuthenListener: a success flag plus either the token or the error
 * code. A null listener is ignored.
 */
final class AuthenListenerAdapter
    implements OnSTInfoListener
{


    final OnAuthenListener listener;
    final UserAuthManager manager;

    AuthenListenerAdapter(UserAuthManager userauthmanager, OnAuthenListener onauthenlistener)
    {
        manager = userauthmanager;
        listener = onauthenlistener;
    }

    public final void onFinished(STInfo stinfo)
    {
        String s = null;
        if(stinfo.isStinfo())
            s = stinfo.getSt();
        else
            s = stinfo.getErrorCode();
        if(listener != null)
            listener.onFinished(stinfo.isStinfo(), s);
    }
}
