/*
 * Reads a device ID through a multi-SIM helper reached by reflection. The lazily built singleton
 * asks android.provider.MultiSIMUtils.getDefault(Context) for a telephony object once. getDeviceId
 * then invokes that object's getDeviceId(int) with slot 0, and on platforms lacking the class or
 * method the result is null.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class MultiSimHelper {
    private static MultiSimHelper instance;
    private Object telephony;

    private MultiSimHelper(Context ctx) {
        this.telephony = ReflectionUtil.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, ctx);
    }
    
    /**
     * Only the first call's context reaches the reflective lookup; later contexts are ignored.
     */
    public static synchronized MultiSimHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MultiSimHelper(context);
        }
        return instance;
    }
    
    private Object callTelephony(String method) {
        if (this.telephony != null) {
            try {
                return ReflectionUtil.invokeMethod(telephony, method, new Class[]{int.class}, 0);
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    public final String getDeviceId() {
        Object deviceId = callTelephony("getDeviceId");
        return deviceId != null ? (String)deviceId : null;
    }
}
