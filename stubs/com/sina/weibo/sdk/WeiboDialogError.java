/*
 * Plain stand-in for the Weibo SDK's sign-in page error (the Weibo SDK is not served).
 */
package com.sina.weibo.sdk;

public class WeiboDialogError extends Exception {
    public WeiboDialogError(String message) {
        super(message);
    }
}
