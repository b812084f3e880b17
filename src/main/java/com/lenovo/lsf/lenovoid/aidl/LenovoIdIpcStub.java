/*
 * Receives binder transactions for the account interface and dispatches each numbered code to the
 * matching abstract method, which a subclass implements. Every case first checks the interface
 * token. It then reads arguments in exactly the order the client wrote them, calls the method,
 * writes a no-exception header and then any result. Callback arguments arrive as binders and are
 * turned into listener objects, either local or proxied, before the call. Codes not listed fall
 * through to Binder's default handling.
 */
package com.lenovo.lsf.lenovoid.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class LenovoIdIpcStub extends Binder implements LenovoIdIpcInterface {

    public LenovoIdIpcStub() {
        // Registering under this descriptor makes queryLocalInterface return this object, so a
        // caller in the same process gets the object directly and skips parceling. Clients must
        // write the same string as their interface token, or enforceInterface rejects the call.
        attachInterface(this, "com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel in, Parcel out, int flags)
            throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION is the platform's descriptor query and is answered without a
            // token check.
            case INTERFACE_TRANSACTION: {
                out.writeString("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                return true;
            }
            case 1: {
                // enforceInterface throws a SecurityException when the caller's token differs,
                // before any argument is read.
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                int loginStatus = getLoginStatus();
                out.writeNoException();
                out.writeInt(loginStatus);
                return true;
            }
            case 2: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = getCurrentAccount();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 3: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                // Java evaluates arguments left to right, so the first string read becomes
                // accountName and the second becomes key, matching the client's write order.
                String ret = getAccountData(in.readString(), in.readString());
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 4: {
                // The argument is consumed but the call always answers null.
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                in.readString();
                out.writeNoException();
                out.writeString(null);
                return true;
            }
            case 5: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = getSdkChannel();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 6: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = getSdkVersion();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 7: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                // The client sends one string, which is read and discarded because
                // startUserSettingActivity takes no argument.
                in.readString();
                startUserSettingActivity();
                out.writeNoException();
                return true;
            }
            case 8: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = getDeviceName();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 9: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                // The four strings are read in order as visitID, visitService, st and option.
                String ret = queryUserInfo(in.readString(), in.readString(), in.readString(), in.readString());
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 10: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = startSafeMailSettingFallback();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 11: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = startActivationBySdk();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 12: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = startPersonalInfoSdk();
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 13: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                release();
                out.writeNoException();
                return true;
            }
            case 14: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                in.readString();
                registerLogoutReceiver();
                out.writeNoException();
                return true;
            }
            case 15: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String ret = getUserId(in.readString(), in.readString());
                out.writeNoException();
                out.writeString(ret);
                return true;
            }
            case 16: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                // The map's values are strings and a Boolean, all types that Parcel.writeMap can
                // write. The client reads them back with readMap.
                Map accountInfo = getAccountInfo(in.readString(), in.readString());
                out.writeNoException();
                out.writeMap(accountInfo);
                return true;
            }
            case 17: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String accountName = in.readString();
                // Booleans travel as ints, and any nonzero value means true.
                boolean isWap = in.readInt() != 0;
                OnAuthenListenerIpc authListener = OnAuthenListenerStub.asInterface(in.readStrongBinder());
                Bundle options = null;
                // A leading int says whether a Bundle follows: 0 means null, and any other value
                // means a parcelled Bundle comes next.
                if (in.readInt() != 0) {
                    options = Bundle.CREATOR.createFromParcel(in);
                }
                String result = getStAsync(accountName, isWap, authListener, options);
                out.writeNoException();
                out.writeString(result);
                // The Bundle is echoed back after the result string, using the same 1/0 presence
                // flag. The flags value 1 is PARCELABLE_WRITE_RETURN_VALUE. The client must
                // therefore read the string, then the flag, then the Bundle.
                if (options != null) {
                    out.writeInt(1);
                    options.writeToParcel(out, 1);
                } else {
                    out.writeInt(0);
                }
                return true;
            }
            case 18: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                String accountName = in.readString();
                // Unlike code 17, the listener binder comes before isWap here, and the reply has
                // no result string, only the Bundle flag and the Bundle.
                OnAuthenListenerIpc authListener = OnAuthenListenerStub.asInterface(in.readStrongBinder());
                boolean isWap = in.readInt() != 0;
                Bundle options = null;
                if (in.readInt() != 0) {
                    options = Bundle.CREATOR.createFromParcel(in);
                }
                getStDataByQuickLogin(accountName, authListener, isWap, options);
                out.writeNoException();
                if (options != null) {
                    out.writeInt(1);
                    options.writeToParcel(out, 1);
                } else {
                    out.writeInt(0);
                }
                return true;
            }
            case 19: {
                in.enforceInterface("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
                // A binder from this process answers queryLocalInterface with the real listener,
                // which is then used directly. Any other binder is wrapped in
                // OnUkiInfoListenerProxy. A null binder leaves the listener null, and null is
                // still passed on.
                IBinder callback = in.readStrongBinder();
                OnUkiInfoListenerIpc ukiListener = null;
                if (callback != null) {
                    IInterface iface = callback.queryLocalInterface("com.lenovo.lsf.lenovoid.aidl.OnUkiInfoListenerIpc");
                    if (iface != null && iface instanceof OnUkiInfoListenerIpc) {
                        ukiListener = (OnUkiInfoListenerIpc) iface;
                    } else {
                        ukiListener = new OnUkiInfoListenerProxy(callback);
                    }
                }
                // extra is read after the binder, matching the order in which the client wrote
                // them.
                String extra = in.readString();
                fetchUkiInfo(ukiListener, extra);
                out.writeNoException();
                return true;
            }
            default:
                // Binder handles platform codes such as dump and reports any other unknown code as
                // not handled.
                return super.onTransact(code, in, out, flags);
        }
    }
}
