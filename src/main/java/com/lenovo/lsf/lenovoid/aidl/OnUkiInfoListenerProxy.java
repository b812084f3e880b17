/*
 * Sends the UKI callback to a listener in another process. It writes the token and the map, then
 * issues transaction 1 on the remote binder.
 */
package com.lenovo.lsf.lenovoid.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

final class OnUkiInfoListenerProxy implements OnUkiInfoListenerIpc {

    private IBinder remote;

    OnUkiInfoListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onFinished(Map result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.lenovo.lsf.lenovoid.aidl.OnUkiInfoListenerIpc");
            data.writeMap(result);
            remote.transact(1, data, reply, 0);
            // readException rethrows any exception the remote side reported. Both parcels are
            // recycled even on failure.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
