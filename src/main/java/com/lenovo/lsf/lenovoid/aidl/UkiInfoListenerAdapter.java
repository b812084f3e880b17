package com.lenovo.lsf.lenovoid.aidl;

import android.os.RemoteException;

import com.lenovo.lsf.lenovoid.OnUkiInfoListener;
import com.lenovo.lsf.lenovoid.UkiInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the profile info on to the caller's OnUkiInfoListenerIpc as a map (the avatar bitmap stays
 * in this process).
 */
final class UkiInfoListenerAdapter implements OnUkiInfoListener {
    final LenovoIdIpcServiceImpl impl;
    final OnUkiInfoListenerIpc callback;

    UkiInfoListenerAdapter(LenovoIdIpcServiceImpl impl, OnUkiInfoListenerIpc callback) {
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public final void onResult(UkiInfo info) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", info.isSuccess());
        result.put("errorcode", info.getErrorcode());
        result.put("alias", info.getAlias());
        result.put("firstname", info.getFirstName());
        result.put("lastname", info.getLastName());
        result.put("gender", info.getGender());
        try {
            callback.onFinished(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
