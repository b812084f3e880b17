/*
 * Sends the authentication callback to a listener in another process. It writes the token, the
 * success flag as an int and the string, then issues transaction 1 on the remote binder.
 */
package com.lenovo.lsf.lenovoid.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class OnAuthenListenerProxy implements OnAuthenListenerIpc {

    private IBinder remote;

    OnAuthenListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void onFinished(boolean success, String errorCode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.lenovo.lsf.lenovoid.aidl.OnAuthenListenerIpc");
            data.writeInt(success ? 1 : 0);
            data.writeString(errorCode);
            remote.transact(1, data, reply, 0);
            // readException rethrows any exception the remote side reported. The finally block
            // recycles both parcels even if transact throws.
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
