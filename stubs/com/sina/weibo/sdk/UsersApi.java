/*
 * Plain stand-in for the Weibo SDK's users API (the Weibo SDK is not served, and Weibo cannot be
 * reached): asking for a user's profile fails with an IOException.
 */
package com.sina.weibo.sdk;

import java.io.IOException;

public class UsersApi {
    public UsersApi(AccessToken token) {
    }

    public void show(long uid, RequestListener listener) {
        listener.onIOException(new IOException("Weibo cannot be reached (user " + uid + ")"));
    }
}
