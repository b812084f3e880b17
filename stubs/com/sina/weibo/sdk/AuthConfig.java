/*
 * Plain stand-in for the Weibo SDK's app settings (the Weibo SDK is not served): the app key and
 * the redirect address of its sign-in.
 */
package com.sina.weibo.sdk;

public class AuthConfig {
    final String appKey;
    final String redirectUrl;

    private AuthConfig(String appKey, String redirectUrl) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public static AuthConfig create(String appKey, String redirectUrl) {
        return new AuthConfig(appKey, redirectUrl);
    }
}
