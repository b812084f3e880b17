package com.lenovo.lsf.lenovoid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The receiving side of OnAuthenListenerIpc: a caller in another process extends it, and the
 * service reaches it through asInterface.
 */
public abstract class OnAuthenListenerStub extends Binder implements OnAuthenListenerIpc {
    static final String DESCRIPTOR = "com.lenovo.lsf.lenovoid.aidl.OnAuthenListenerIpc";

    public OnAuthenListenerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static OnAuthenListenerIpc asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
        if (iface instanceof OnAuthenListenerIpc) {
            return (OnAuthenListenerIpc) iface;
        }
        return new OnAuthenListenerProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        if (code == 1) {
            in.enforceInterface(DESCRIPTOR);
            onFinished(in.readInt() != 0, in.readString());
            out.writeNoException();
            return true;
        }
        return super.onTransact(code, in, out, flags);
    }
}
