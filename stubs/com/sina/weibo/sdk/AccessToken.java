/*
 * Plain stand-in for the Weibo SDK's access token (the Weibo SDK is not served): a token and its
 * lifetime in seconds from when it was made.
 */
package com.sina.weibo.sdk;

import android.text.TextUtils;

public class AccessToken {
    private final String token;
    private final long expiresAt;

    public AccessToken(String token, String expiresIn) {
        this.token = token;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public String getToken() {
        return token;
    }

    /** A token is valid while it is not empty and has not expired. */
    public boolean isValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }
}
