/*
 * Plain stand-in for the Weibo SDK's single sign-on (the Weibo SDK is not served, and there is no
 * Weibo app or service here): a sign-in is refused at once with a WeiboException, as when Weibo
 * cannot be reached.
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Intent;

public class SsoAuthHandler {
    private final AuthConfig config;

    public SsoAuthHandler(Activity activity, AuthConfig config) {
        this.config = config;
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available (app key " + config.appKey + ")"));
    }

    /** The result of a Weibo sign-in screen; none is ever started here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
