/*
 * Plain stand-in for the Weibo SDK's set-up call (the Weibo SDK is not served): it keeps the
 * app settings that the share handler uses.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
