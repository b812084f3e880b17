/* Plain stand-in for the QQ open SDK's result listener (the QQ SDK is not served). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
