package com.lenovo.lsf.lenovoid.aidl;

import android.os.RemoteException;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

/**
 * Hands a login result on to the caller's OnAuthenListenerIpc in its own process.
 */
final class AuthenListenerAdapter implements OnAuthenListener {
    final LenovoIdIpcServiceImpl impl;
    final OnAuthenListenerIpc callback;

    AuthenListenerAdapter(LenovoIdIpcServiceImpl impl, OnAuthenListenerIpc callback) {
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public final void onFinished(boolean success, String data) {
        try {
            callback.onFinished(success, data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
