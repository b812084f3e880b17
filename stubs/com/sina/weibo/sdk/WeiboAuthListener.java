/*
 * Plain stand-in for the Weibo SDK's sign-in listener (the Weibo SDK is not served).
 */
package com.sina.weibo.sdk;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onError(WeiboDialogError e);

    void onWeiboException(WeiboException e);
}
