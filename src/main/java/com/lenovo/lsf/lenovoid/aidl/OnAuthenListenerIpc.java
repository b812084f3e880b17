package com.lenovo.lsf.lenovoid.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The IPC form of OnAuthenListener ("com.lenovo.lsf.lenovoid.aidl.OnAuthenListenerIpc").
 */
public interface OnAuthenListenerIpc extends IInterface {
    void onFinished(boolean success, String data) throws RemoteException;
}
