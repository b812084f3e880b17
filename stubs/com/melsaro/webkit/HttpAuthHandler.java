// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

public class HttpAuthHandler {
    public boolean useHttpAuthUsernamePassword() {
        return false;
    }

    public void proceed(String username, String password) {
    }

    public void cancel() {
    }
}
