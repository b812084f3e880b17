/*
 * Callback receiving either a result Bundle or an error code with message.
 */
package com.lenovo.lsf.account;

import android.os.Bundle;

public abstract interface LenovoIDSdkInnerResponse {
    public abstract void onResult(Bundle result);

    public abstract void onError(int errorCode, String errorMessage);
}
