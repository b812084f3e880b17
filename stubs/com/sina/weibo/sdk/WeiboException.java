/*
 * Plain stand-in for the Weibo SDK's exception (the Weibo SDK is not served).
 */
package com.sina.weibo.sdk;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
