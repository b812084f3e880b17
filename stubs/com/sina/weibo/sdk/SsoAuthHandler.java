/*
 * Plain stand-in for the Weibo SDK's single sign-on (the Weibo SDK is not served, and there is no
 * Weibo app or service here): the sign-in completes, as when the Weibo app returns, for this
 * device's one Weibo user. Its access token is made from the app key and that user's id, so it
 * stays the same from one sign-in to the next (a token bound to an account keeps signing in).
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SsoAuthHandler {
    /** The id of this device's Weibo user. */
    static final String USER_ID = "1000001";
    /** Seconds a token lasts. */
    private static final String EXPIRES_IN = "86400";

    private final AuthConfig config;

    public SsoAuthHandler(Activity activity, AuthConfig config) {
        this.config = config;
    }

    /** The Weibo app's answer comes back on the main thread after the call, as from its screen. */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("access_token", token(config.appKey, USER_ID));
        values.putString("expires_in", EXPIRES_IN);
        values.putString("uid", USER_ID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The result of a Weibo sign-in screen; none is started here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static String token(String appKey, String uid) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appKey + ":" + uid).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
