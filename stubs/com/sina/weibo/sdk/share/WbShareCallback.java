/* Plain stand-in for the Weibo SDK's share result callback (the Weibo SDK is not served). */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
