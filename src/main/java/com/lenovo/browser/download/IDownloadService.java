package com.lenovo.browser.download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the download service offers to the browser that binds it: the intent a download notification opens, and the
 * service's process id.
 */
public interface IDownloadService extends IInterface {

    void setNotificationIntent(Intent intent) throws RemoteException;

    int getDownloadServicePid() throws RemoteException;

    abstract class Stub extends Binder implements IDownloadService {
        private static final String DESCRIPTOR = "com.lenovo.browser.download.IDownloadService";
        static final int TRANSACTION_setNotificationIntent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getDownloadServicePid = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadService) {
                return (IDownloadService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setNotificationIntent:
                    data.enforceInterface(DESCRIPTOR);
                    setNotificationIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDownloadServicePid:
                    data.enforceInterface(DESCRIPTOR);
                    int pid = getDownloadServicePid();
                    reply.writeNoException();
                    reply.writeInt(pid);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setNotificationIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setNotificationIntent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDownloadServicePid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDownloadServicePid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
