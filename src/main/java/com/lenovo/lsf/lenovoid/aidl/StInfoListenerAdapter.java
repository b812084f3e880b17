/*
 * Adapts a local STInfo result into a call on a possibly remote authentication listener, which the
 * IPC implementation creates for quick login.
 */
package com.lenovo.lsf.lenovoid.aidl;

import android.os.RemoteException;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

final class StInfoListenerAdapter implements OnSTInfoListener {

    final LenovoIdIpcServiceImpl impl;
    final OnAuthenListenerIpc callback;

    StInfoListenerAdapter(LenovoIdIpcServiceImpl impl, OnAuthenListenerIpc callback) {
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public final void onFinished(STInfo info) {
        boolean success = info.isStinfo();
        // A success passes true with the token from getSt. A failure passes false with the error
        // code. The listener tells them apart only by the flag.
        String data = success ? info.getSt() : info.getErrorCode();
        if (callback != null) {
            try {
                callback.onFinished(info.isStinfo(), data);
            } catch (RemoteException e) {
                // A failed remote call is printed and dropped, so it never reaches the code that
                // delivered the result.
                e.printStackTrace();
            }
        }
    }
}
