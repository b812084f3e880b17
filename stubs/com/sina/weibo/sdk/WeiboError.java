/*
 * Plain stand-in for the Weibo SDK's API error answer (the Weibo SDK is not served).
 */
package com.sina.weibo.sdk;

public class WeiboError extends Exception {
    public WeiboError(String message) {
        super(message);
    }
}
