/*
 * Plain stand-in for the Weibo SDK's API request listener (the Weibo SDK is not served).
 */
package com.sina.weibo.sdk;

import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onError(WeiboError e);

    void onIOException(IOException e);
}
