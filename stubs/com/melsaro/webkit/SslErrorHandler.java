// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

/** Takes the user's answer to an SSL prompt; the stand-in engine loads nothing either way. */
public class SslErrorHandler {
    public void proceed() {
    }

    public void cancel() {
    }
}
