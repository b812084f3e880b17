/*
 * Obtains the device OAID through MdidSdkHelper and delivers it to an OaidCallback. requestOaid
 * initializes the SDK with this object as the listener. When the returned code is 1008614, the id
 * comes later through OnSupport; for any other code the callback immediately receives "unsupport".
 * OnSupport sends the supplier's OAID, or "unsupport" when support is absent, the supplier is null
 * or the id is empty.
 */
package com.lenovo.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * oaid获取辅助类
 */
public class OaidHelper implements IIdentifierListener {

    private OaidCallback callback;

    private String defaultOaid = "unsupport";

    /**
     * callback may be null, in which case every result is dropped.
     */
    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化SDK
     *
     * @param context   上下文
     * @return int oaid相关错误码
     */
    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        if (_supplier == null || !isSupport) {
            if (callback != null) {
                callback.onOaidReceived(defaultOaid);
            }
            return;
        }

        String oaid = _supplier.getOAID();
        if (TextUtils.isEmpty(oaid)) {
            oaid = defaultOaid;
        }
        // shutDown is reached only on this path, after the id has been read.
        _supplier.shutDown();

        if (callback != null) {
            callback.onOaidReceived(oaid);
        }

    }

    public interface OaidCallback {
        void onOaidReceived(@NonNull String id);
    }

    public void requestOaid(Context context) {
        //获取结果码
        int errorCode = initSdk(context);
        //根据结果码的情况，采取行动
        boolean isSupported = false;
        // Any other code, including failures, sends the default value straight away.
        if (errorCode == 1008614) {
            // the result will arrive later through OnSupport
            isSupported = true;
        }

        Log.i("MiitHelper", "call oaid fun result:" + errorCode);
        if (!isSupported) {
            if (callback != null) {
                callback.onOaidReceived(defaultOaid);
            }
        }
    }
}
