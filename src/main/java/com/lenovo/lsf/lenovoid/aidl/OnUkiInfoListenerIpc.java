package com.lenovo.lsf.lenovoid.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The IPC form of OnUkiInfoListener ("com.lenovo.lsf.lenovoid.aidl.OnUkiInfoListenerIpc").
 */
public interface OnUkiInfoListenerIpc extends IInterface {
    @SuppressWarnings("rawtypes")
    void onFinished(Map result) throws RemoteException;
}
